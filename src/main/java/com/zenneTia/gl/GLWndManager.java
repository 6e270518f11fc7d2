/*
 * Serves as the GLSurfaceView wrapper that captures the GL10 context, probes its capabilities and
 * holds the 2D coordinate setup used for drawing. wrap stores the context, then reads the maximum
 * texture size, the API level and the extension flags into public static fields. Device size,
 * designed size and screen type feed calcProportions, which derives the factors used by the
 * screen-to-ortho converters and setOrtho2D. A pooled stack of clip rectangles keeps each pushed
 * rectangle inside the one below and exposes the top one through CLIP_RECT_*.
 */
package com.zenneTia.gl;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Build;
import android.util.Log;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.utils.data_arrays.StackMemSynch;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public final class GLWndManager implements GLSurfaceView.GLWrapper {
	private static final String TAG = "GLWrapper";
	
	/**
	 * Set only by checkExtensions during wrap, these stay false until a context is wrapped.
	 */
	public static boolean VBO_ENABLE;
	public static boolean GENERATE_MIPMAPS_ENABLED;
	public static boolean DRAW_TEXTURE_ENABLE;
	public static boolean IS_SOFTWARE_RENDERER;

	public final static int SCREEN_TYPE_NORMAL = 0;
	public final static int SCREEN_TYPE_PROPORTIONAL_PORTRAIT = 1;
	public final static int SCREEN_TYPE_PROPORTIONAL_LANDSCAPE = 2;
	
	/**
	 * The designed size kept as the base for portrait stretching, while ORTHO_DESIGNED_* may be
	 * stretched from it.
	 */
	private static int DESIGNED_2D_SCREEN_W = 480;
	private static int DESIGNED_2D_SCREEN_H = 320;
	private static int SCREEN_TYPE = SCREEN_TYPE_NORMAL;
	/**
	 * Starting at 1 keeps the divisions in calcProportions finite before setDeviceScreenSize is
	 * called.
	 */
	private static int DEVICE_SCREEN_W = 1;
	private static int DEVICE_SCREEN_H = 1;

	/**
	 * Multiplying device pixels by these gives ortho units; the pair below gives the inverse.
	 */
	private static float SCREEN_X_TO_ORTHO_PROPORTION_W = 1.0f;
	private static float SCREEN_Y_TO_ORTHO_PROPORTION_H = 1.0f;
	
	private static float ORTHO_X_TO_SCREEN_PROPORTION_W = 1.0f;
	private static float ORTHO_Y_TO_SCREEN_PROPORTION_H = 1.0f;
	
	private static int ORTHO_DESIGNED_SCREEN_W = DESIGNED_2D_SCREEN_W;
	private static int ORTHO_DESIGNED_SCREEN_H = DESIGNED_2D_SCREEN_H;
	
	private static GL10 mGL;
	/**
	 * The corners of the current clip, where X2 and Y2 are x + w and y + h rather than sizes.
	 */
	public static int CLIP_RECT_X1 = 0;
	public static int CLIP_RECT_Y1 = 0;
	public static int CLIP_RECT_X2 = 1;
	public static int CLIP_RECT_Y2 = 1;
	/**
	 * Popped GLClipRect2D objects are handed back through getPoolElem, so pushes reuse them.
	 */
	private final static StackMemSynch<GLClipRect2D> mClipStack = new StackMemSynch<GLClipRect2D>(
			20, true);
	public static int API_LEVEL;

	/**
	 * Remains true until wrap receives a non-null context.
	 */
	private static boolean mContextLost = true;

	public static final boolean isContextLost() {
		return mContextLost;
	}

	private GLWndManager() {
	}

	public static final GLWndManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public static final float getSCREEN_X_TO_ORTHO_PROPORTION_W() {
		return SCREEN_X_TO_ORTHO_PROPORTION_W;
	}

	public static final float getSCREEN_Y_TO_ORTHO_PROPORTION_H() {
		return SCREEN_Y_TO_ORTHO_PROPORTION_H;
	}

	/**
	 * Example: ortho 480 wide on a 960 device gives a factor of 0.5, so x = 301 becomes 150 after
	 * truncation.
	 */
	public static final int screenXtoOrthoX(int dispX) {
		return (int) (dispX * SCREEN_X_TO_ORTHO_PROPORTION_W);
	}

	public static final int screenYtoOrthoY(int dispY) {
		return (int) (dispY * SCREEN_Y_TO_ORTHO_PROPORTION_H);
	}

	public static final int orthoXtoScreenX(int orthoX) {
		return (int) (orthoX * ORTHO_X_TO_SCREEN_PROPORTION_W);
	}

	public static final int orthoYtoScreenY(int orthoY) {
		return (int) (orthoY * ORTHO_Y_TO_SCREEN_PROPORTION_H);
	}

	/**
	 * The first rectangle is clamped to the ortho screen and later ones to the rectangle on top.
	 * Example: on top (50,50,100,100), pushing (40,60,200,20) first gives x 50 and w 190, then w
	 * 100 to fit within 150, ending as (50,60,100,20).
	 */
	public static final void pushClipRect(int x, int y, int w, int h) {
		if (mClipStack.isEmpty()) {
			if (x < 0) {
				w += x;
				x = 0;
			}
			if (y < 0) {
				h += y;
				y = 0;
			}
			if (x + w > ORTHO_DESIGNED_SCREEN_W)
				w -= (x + w) - ORTHO_DESIGNED_SCREEN_W;

			if (y + h > ORTHO_DESIGNED_SCREEN_H)
				h -= (y + h) - ORTHO_DESIGNED_SCREEN_H;
		} else {
			GLClipRect2D prevClipRect = mClipStack.peek();
			if (x < prevClipRect.mX) {
				w -= prevClipRect.mX - x;
				x = prevClipRect.mX;
			}
			if (y < prevClipRect.mY) {
				h -= prevClipRect.mY - y;
				y = prevClipRect.mY;
			}
			if (x + w > prevClipRect.mX + prevClipRect.mW)
				w -= (x + w) - (prevClipRect.mX + prevClipRect.mW);

			if (y + h > prevClipRect.mY + prevClipRect.mH)
				h -= (y + h) - (prevClipRect.mY + prevClipRect.mH);
		}
		CLIP_RECT_X1 = x;
		CLIP_RECT_Y1 = y;
		CLIP_RECT_X2 = x + w;
		CLIP_RECT_Y2 = y + h;

		// A pooled object is reused when one is available; only an empty pool allocates.
		GLClipRect2D clipRect = mClipStack.getPoolElem();
		if (clipRect == null)
			clipRect = new GLClipRect2D();
		clipRect.set(x, y, w, h);

		mClipStack.push(clipRect);

	}

	/**
	 * After the pop, the globals describe the new top rectangle, or the whole ortho screen when
	 * none is left.
	 */
	public static final void popClipRect() {
		if (!mClipStack.isEmpty())
			mClipStack.pop();

		if (mClipStack.isEmpty()) {
			resetClipRect();
		} else {
			GLClipRect2D prevClipRect = mClipStack.peek();
			CLIP_RECT_X1 = prevClipRect.mX;
			CLIP_RECT_Y1 = prevClipRect.mY;
			CLIP_RECT_X2 = prevClipRect.mX + prevClipRect.mW;
			CLIP_RECT_Y2 = prevClipRect.mY + prevClipRect.mH;
		}
	}

	/**
	 * Also empties the stack, so calling this while rectangles are nested drops all of them.
	 */
	public static final void resetClipRect() {
		CLIP_RECT_X1 = 0;
		CLIP_RECT_Y1 = 0;
		CLIP_RECT_X2 = ORTHO_DESIGNED_SCREEN_W;
		CLIP_RECT_Y2 = ORTHO_DESIGNED_SCREEN_H;
		mClipStack.clear();
	}

	public static final int getOrthoScreenW() {
		return ORTHO_DESIGNED_SCREEN_W;
	}

	public static final int getOrthoScreenH() {
		return ORTHO_DESIGNED_SCREEN_H;
	}

	public static final int getDeviceScreenW() {
		return DEVICE_SCREEN_W;
	}

	public static final int getDeviceScreenH() {
		return DEVICE_SCREEN_H;
	}

	public static final void setDeviceScreenSize(int w, int h) {
		DEVICE_SCREEN_W = w;
		DEVICE_SCREEN_H = h;
		calcProportions();
	}

	public static final void setScreenType(int screenType) {
		SCREEN_TYPE = screenType;
		calcProportions();
	}

	/**
	 * Portrait stretches only the ortho height, computed from the designed size so repeated calls
	 * don't compound. Example: designed 320x480 on a 480x960 device gives ratios 1.5 and 2.0, so
	 * the height becomes 480 * 1.5 = 720 and both factors become 320/480. Landscape computes the
	 * same way as normal, and an unknown type leaves the factors unchanged.
	 */
	private static final void calcProportions() {
		switch (SCREEN_TYPE) {
		case SCREEN_TYPE_NORMAL:
			SCREEN_X_TO_ORTHO_PROPORTION_W = ((float) ORTHO_DESIGNED_SCREEN_W) / DEVICE_SCREEN_W;
			SCREEN_Y_TO_ORTHO_PROPORTION_H = ((float) ORTHO_DESIGNED_SCREEN_H) / DEVICE_SCREEN_H;
			ORTHO_X_TO_SCREEN_PROPORTION_W = ((float) DEVICE_SCREEN_W) / ORTHO_DESIGNED_SCREEN_W;
			ORTHO_Y_TO_SCREEN_PROPORTION_H = ((float) DEVICE_SCREEN_H) / ORTHO_DESIGNED_SCREEN_H;
			break;
		case SCREEN_TYPE_PROPORTIONAL_PORTRAIT:
			float propOrtho = ((float) DESIGNED_2D_SCREEN_H) / DESIGNED_2D_SCREEN_W;
			float propScreen = ((float) DEVICE_SCREEN_H) / DEVICE_SCREEN_W;
			ORTHO_DESIGNED_SCREEN_H = (int) (DESIGNED_2D_SCREEN_H * (1 + (propScreen - propOrtho)));
			// Refreshes CLIP_RECT_* for the new height only when no clip is nested.
			if (mClipStack.isEmpty())
				resetClipRect();
			SCREEN_X_TO_ORTHO_PROPORTION_W = ((float) ORTHO_DESIGNED_SCREEN_W) / DEVICE_SCREEN_W;
			SCREEN_Y_TO_ORTHO_PROPORTION_H = ((float) ORTHO_DESIGNED_SCREEN_H) / DEVICE_SCREEN_H;
			ORTHO_X_TO_SCREEN_PROPORTION_W = ((float) DEVICE_SCREEN_W) / ORTHO_DESIGNED_SCREEN_W;
			ORTHO_Y_TO_SCREEN_PROPORTION_H = ((float) DEVICE_SCREEN_H) / ORTHO_DESIGNED_SCREEN_H;
			break;
		case SCREEN_TYPE_PROPORTIONAL_LANDSCAPE:
			SCREEN_X_TO_ORTHO_PROPORTION_W = ((float) ORTHO_DESIGNED_SCREEN_W) / DEVICE_SCREEN_W;
			SCREEN_Y_TO_ORTHO_PROPORTION_H = ((float) ORTHO_DESIGNED_SCREEN_H) / DEVICE_SCREEN_H;
			ORTHO_X_TO_SCREEN_PROPORTION_W = ((float) DEVICE_SCREEN_W) / ORTHO_DESIGNED_SCREEN_W;
			ORTHO_Y_TO_SCREEN_PROPORTION_H = ((float) DEVICE_SCREEN_H) / ORTHO_DESIGNED_SCREEN_H;
			break;
		default:
			break;
		}
	}

	/**
	 * The factors are not recomputed here; they change only when setDeviceScreenSize or
	 * setScreenType runs next.
	 */
	public static final void setOrthoDesignedScreenSize(int w, int h) {
		ORTHO_DESIGNED_SCREEN_W = w;
		ORTHO_DESIGNED_SCREEN_H = h;
		DESIGNED_2D_SCREEN_W = w;
		DESIGNED_2D_SCREEN_H = h;
		resetClipRect();
	}

	public static final int getAPI() {
		// Also caches the value in API_LEVEL, which wrap logs.
		API_LEVEL = Integer.parseInt(Build.VERSION.SDK);
		return API_LEVEL;
	}

	public static int MAX_TEXTURE_SIZE = 256;

	/**
	 * Plain substring checks on the extension string; these flags are only ever switched on here.
	 * VBO needs the extension, a device outside the list and a renderer other than Pixelflinger.
	 */
	private final void checkExtensions() {
		String extensions = null;
		if (mGL != null)
			extensions = mGL.glGetString(GL10.GL_EXTENSIONS);

		if (extensions != null && extensions.contains("draw_texture"))
			DRAW_TEXTURE_ENABLE = true;

		if (extensions != null && extensions.contains("generate_mipmap"))
			GENERATE_MIPMAPS_ENABLED = true;

		if (extensions != null && extensions.contains("vertex_buffer_object")) {
			// VBO stays off on these devices and on the emulator
			if (Build.MODEL.contains("MB200")||Build.MODEL.contains("MB220")||Build.MODEL.contains("Behold 2")||Build.PRODUCT.contains("morrison")||Build.PRODUCT.contains("voles")||Build.PRODUCT.contains("umts_sholes")||Build.PRODUCT.contains("sdk")){
				VBO_ENABLE = false;
			} else if (mGL != null) {
				String isEmu = mGL.glGetString(GL10.GL_RENDERER);
				Log.i(TAG, "Renderer = " + isEmu);
				VBO_ENABLE = true;
				if (isEmu != null && isEmu.contains("Pixelflinger")) {
					IS_SOFTWARE_RENDERER = true;
					Log.i(TAG, "SOFTWARE RENDERER");
					VBO_ENABLE = false;
				}
			}
		}
	}

	/**
	 * Clamps the result: a value below 16, such as 0 from a failed query, becomes 512, and 2048
	 * becomes 1024.
	 */
	private final void checkMaxTexSize() {
		int texSize[] = new int[1];
		if (mGL != null) {
			mGL.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, texSize, 0);
			MAX_TEXTURE_SIZE = texSize[0];
			if (MAX_TEXTURE_SIZE < 16)
				MAX_TEXTURE_SIZE = 512;

			if (MAX_TEXTURE_SIZE > 1024)
				MAX_TEXTURE_SIZE = 1024;
		}
	}

	public synchronized static void nullGL() {
		mGL = null;
		mContextLost = true;
	}

	public static void setGL(GL gl) {
		mGL = (GL10) gl;
		if (mGL == null)
			mContextLost = true;
	}

	/**
	 * A null context found here also marks the context as lost.
	 */
	public static GL10 getGL() {
		if (mGL == null)
			mContextLost = true;

		return mGL;
	}

	private static class SingletonHolder {
		private static final GLWndManager INSTANCE = new GLWndManager();
	}

	/**
	 * gameMainResetLoading runs on every wrap, including when the context is lost. Capabilities
	 * are probed before the version check. If GL_VERSION reads null, the call re-enters with null,
	 * which marks the context lost and returns null to GLSurfaceView.
	 */
	@Override
	public GL wrap(GL gl) {
		mGL = (GL10) gl;
		mContextLost = mGL == null;
		AppManager.getIns().gameMainResetLoading();
		if (mContextLost) {
			Log.e(TAG, "gl wrap context lost");
			return gl;
		} else {
			Log.e(TAG, "GLERROR" + mGL.glGetError());
			checkMaxTexSize();
			getAPI();
			checkExtensions();
			if (mGL != null && mGL.glGetString(GL10.GL_VERSION) == null)
				return wrap(null);
			else {
				Log.i(TAG, "Version = " + mGL.glGetString(GL10.GL_VERSION));
				Log.i(TAG, "VBO is = " + (VBO_ENABLE ? "SUPPORTED" : "UNSUPORTED"));
				Log.i(TAG, "Draw texture is = "
						+ (DRAW_TEXTURE_ENABLE ? "SUPPORTED" : "UNSUPORTED"));
				Log.i(TAG, "API_LEVEL = " + API_LEVEL);
			}
			return gl;
		}
	}

	public static final void setOrtho2D(GL10 gl) {
		setOrtho2D(gl, 2, getOrthoScreenW(), getOrthoScreenH());
	}

	public static final void setOrtho2D(GL10 gl, float zFar) {
		setOrtho2D(gl, zFar, getOrthoScreenW(), getOrthoScreenH());
	}

	/**
	 * The y axis runs downward, with top 0 and bottom screenH. The translate to z -1 puts z = 0
	 * geometry on the near plane at distance 1, and shifts x and y by 0.375 units.
	 */
	public static final void setOrtho2D(GL10 gl, float zFar, int screenW,
			int screenH) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, screenW, screenH, 0, 1, zFar);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glTranslatef(0.375f, 0.375f, (-1f));
	}

	/**
	 * The aspect ratio comes from the device size, with the near plane at 0.1. Depth testing is
	 * switched back on here because setOrtho2D turns it off.
	 */
	public static final void setPerspective3D(GL10 gl, float fov, float zFar) {

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, fov, (float) getDeviceScreenW()
				/ getDeviceScreenH(), 0.1f, zFar);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL10.GL_DEPTH_TEST);
	}

	/**
	 * Covers the whole device surface in pixels, independent of the ortho size.
	 */
	public static final void setViewport(GL10 gl) {
		gl.glViewport(0, 0, getDeviceScreenW(), getDeviceScreenH());
	}
}
