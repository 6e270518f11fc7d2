// Stand-in for the phone: what GLSurfaceView's GL thread and the touch screen do on a device.
// It starts the launcher activity through Robolectric with the real lifecycle (so the game thread
// runs), gives its window focus, hands the GL stand-in to GLWndManager as GLSurfaceView's GLWrapper
// would, and then calls the view's onSurfaceCreated, onSurfaceChanged (480x320) and one onDrawFrame
// a frame, all on the view's own GL thread through queueEvent. Between frames it idles the main
// looper, moving Robolectric's clock (SystemClock, Handler delays) on by a frame. The game's own
// clock (GLTimer and the rest read System.currentTimeMillis, which Robolectric leaves alone in the
// app's classes) is the wall clock, so a frame also takes at least 1/30 s of real time, as on a
// phone. Taps and keys go in through the activity's touch and key handlers. leave() and comeBack()
// take the app off the screen and back as Home does (pause, focus, surface, stop; restart, resume,
// a new GL context, focus). describe() tells what the screen holds.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fensatec.Snake3DRevengeFull;
import com.zenneTia.appframe.AppManager;
import com.zenneTia.appframe.FrameGameMain;
import com.zenneTia.appframe.base.BaseGLSurfaceWindow;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.gl.font.GLFontString;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.utils.synch_objects.UpdateRenderSynchObj;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.microedition.khronos.opengles.GL11;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public final class Device {
	public static final int SCREEN_W = 480;
	public static final int SCREEN_H = 320;
	public static final int FRAME_MS = 33;
	/** A GL thread or game thread that does not answer in this time is stuck. */
	private static final long STALL_MS = 20000;

	public final ActivityController<Snake3DRevengeFull> controller;
	public final Snake3DRevengeFull activity;
	private final BaseGLSurfaceWindow mView;
	private final GL11 mGL = GLStandIn.create();

	/** Starts the game from its launcher activity: the licence check comes first. */
	public static Device start() {
		return new Device(null);
	}

	/** Tests only: starts behind the licence check, handing the game this first screen. */
	public static Device start(Supplier<FrameGameMain> firstScreen) {
		return new Device(firstScreen);
	}

	private Device(Supplier<FrameGameMain> firstScreen) {
		controller = Robolectric.buildActivity(Snake3DRevengeFull.class).create();
		activity = controller.get();
		if (firstScreen != null)
			AppManager.getIns().setGameMainClass(firstScreen.get());
		controller.start().resume().visible();
		mView = activity.getView();
		surfaceCreated();
		controller.windowFocusChanged(true);
	}

	/** A new surface and GL context, as GLSurfaceView's GL thread makes them. */
	private void surfaceCreated() {
		onGLThread(() -> {
			GLWndManager.getInstance().wrap(mGL);
			mView.onSurfaceCreated(mGL, null);
			mView.onSurfaceChanged(mGL, SCREEN_W, SCREEN_H);
		});
	}

	/**
	 * The app leaves the screen (Home, a call): the activity pauses and its window loses focus,
	 * its surface goes with the GL context, and it stops.
	 */
	public void leave() {
		controller.pause();
		controller.windowFocusChanged(false);
		mView.surfaceDestroyed(mView.getHolder());
		controller.stop();
	}

	/**
	 * The app comes back after leave(): the activity restarts and resumes, a new surface brings a
	 * new GL context (the surface callbacks again), and the window regains focus.
	 */
	public void comeBack() {
		controller.restart().resume();
		surfaceCreated();
		controller.windowFocusChanged(true);
	}

	/** Ends the activity as the system would and lets its game thread go. */
	public void close() {
		Thread gameThread = (Thread) field(com.zenneTia.appframe.FrameMainActivity.class, "mGameThread", activity);
		controller.pause().stop().destroy();
		// The game thread waits for one more frame before it sees that it was stopped.
		AppManager.getIns().mUpdateRenderSynchObject.setRenderingFinished();
		if (gameThread != null) {
			try {
				gameThread.join(STALL_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void frame() {
		Instant start = Instant.now();
		onGLThread(() -> mView.onDrawFrame(mGL));
		awaitUpdate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		long left = FRAME_MS - Duration.between(start, Instant.now()).toMillis();
		if (left > 0) {
			try {
				Thread.sleep(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++)
			frame();
	}

	public void waitSeconds(double seconds) {
		frames((int) Math.round(seconds * 1000 / FRAME_MS));
	}

	/** Runs frames until the condition holds; false if it still does not after maxFrames. */
	public boolean waitUntil(BooleanSupplier condition, int maxFrames) {
		for (int i = 0; i < maxFrames; i++) {
			if (condition.getAsBoolean())
				return true;
			frame();
		}
		return condition.getAsBoolean();
	}

	/** A tap at device pixels (the screen is 480x320): down, a frame, up, a frame. */
	public void tap(int x, int y) {
		long down = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		activity.dispatchTouchEvent(ev);
		ev.recycle();
		frame();
		ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		activity.dispatchTouchEvent(ev);
		ev.recycle();
		frame();
	}

	/** Taps the centre of the active window's visible control with this name or text. */
	public void tap(String nameOrText) {
		GLControl c = find(nameOrText);
		if (c == null)
			throw new AssertionError("no control \"" + nameOrText + "\" on the screen:\n" + describe());
		tap(c);
	}

	/** Taps the centre of a control. */
	public void tap(GLControl c) {
		tap(GLWndManager.orthoXtoScreenX(c.mX + c.mW / 2), GLWndManager.orthoYtoScreenY(c.mY + c.mH / 2));
	}

	/** A key press: down, a frame, up, a frame. */
	public void key(int keyCode) {
		long down = SystemClock.uptimeMillis();
		activity.onKeyDown(keyCode, new KeyEvent(down, down, KeyEvent.ACTION_DOWN, keyCode, 0));
		frame();
		activity.onKeyUp(keyCode, new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
		frame();
	}

	public FrameGameMain screen() {
		return AppManager.getIns().getActiveGameMainClass();
	}

	public GLBaseMenuScreen window() {
		GLWndScreensManager man = AppManager.getIns().getActiveWndScreenManager();
		return man == null ? null : man.getActiveWindow();
	}

	public String windowName() {
		GLBaseMenuScreen w = window();
		return w == null ? null : w.getName();
	}

	/** The active window's visible controls, depth first. */
	/** True while the active window has this name. */
	public boolean shows(String window) {
		return window.equals(windowName());
	}

	public List<GLControl> controls() {
		List<GLControl> list = new ArrayList<GLControl>();
		GLBaseMenuScreen w = window();
		if (w != null)
			addVisible(w, list);
		return list;
	}

	public GLControl find(String nameOrText) {
		for (GLControl c : controls())
			if (nameOrText.equalsIgnoreCase(c.getName()) || nameOrText.equals(text(c)))
				return c;
		return null;
	}

	/**
	 * The text a control shows, if it keeps one: the nearest mText field of its class, or, where a
	 * number or a clock was set as glyphs alone (one line of mGLText that mText does not match),
	 * those glyphs read back as printable ASCII.
	 */
	public static String text(GLControl c) {
		String text = null;
		for (Class<?> k = c.getClass(); k != null; k = k.getSuperclass()) {
			try {
				Field f = k.getDeclaredField("mText");
				if (f.getType() == String.class) {
					f.setAccessible(true);
					text = (String) f.get(c);
					break;
				}
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		GLFontString shown = c.mGLText;
		GLFont font = c.getFont();
		if (shown == null || font == null || shown.mW != 0 || shown.mH != 0 || shown.mRealCharsPerLine == null
				|| shown.mRealCharsPerLine.size() != 1)
			return text;
		int[] glyphs = Arrays.copyOf(shown.mCharIndices, shown.mRealCharsPerLine.get(0));
		GLFontString asText = text == null ? null : font.convertStringToGLString(text, null);
		if (asText != null && Arrays.equals(glyphs, Arrays.copyOf(asText.mCharIndices, text.length())))
			return text;
		StringBuilder ascii = new StringBuilder();
		for (char ch = ' '; ch < 127; ch++)
			ascii.append(ch);
		GLFontString asciiGlyphs = font.convertStringToGLString(ascii.toString(), null);
		if (asciiGlyphs == null)
			return text;
		StringBuilder b = new StringBuilder();
		for (int g : glyphs) {
			int i = 0;
			while (i < ascii.length() && asciiGlyphs.mCharIndices[i] != g)
				i++;
			b.append(i < ascii.length() ? ascii.charAt(i) : '?');
		}
		return b.toString();
	}

	/** Intents the activity has started since the last call. */
	public List<Intent> startedIntents() {
		List<Intent> list = new ArrayList<Intent>();
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;)
			list.add(i);
		return list;
	}

	public String describe() {
		StringBuilder b = new StringBuilder();
		FrameGameMain gm = screen();
		b.append("screen ").append(gm == null ? "none" : gm.getClass().getSimpleName());
		if (gm != null && gm.isLoadingScreenVisible())
			b.append(" loading ").append(gm.getLoadingStatus()).append('%');
		b.append(" window ").append(windowName());
		if (activity.isFinishing())
			b.append(" finishing");
		b.append('\n');
		GLBaseMenuScreen w = window();
		if (w != null)
			describe(w, 1, b);
		return b.toString();
	}

	private static void describe(GLControl parent, int depth, StringBuilder b) {
		for (int i = 0; i < parent.mChildrens.size(); i++) {
			GLControl c = parent.mChildrens.get(i);
			if (c == null || !c.isVisible())
				continue;
			for (int d = 0; d < depth; d++)
				b.append("  ");
			b.append(c.getClass().getSimpleName());
			if (c.getName() != null)
				b.append(" name=").append(c.getName());
			b.append(" id=").append(c.getID());
			b.append(" rect=").append(c.mX).append(',').append(c.mY).append(' ').append(c.mW).append('x').append(c.mH);
			if (c.isFocused())
				b.append(" focused");
			if (c.isSelected())
				b.append(" selected");
			if (!c.isEnable())
				b.append(" disabled");
			String t = text(c);
			if (t != null)
				b.append(" \"").append(t.replace("\n", "\\n")).append('"');
			b.append('\n');
			describe(c, depth + 1, b);
		}
	}

	private static void addVisible(GLControl parent, List<GLControl> list) {
		for (int i = 0; i < parent.mChildrens.size(); i++) {
			GLControl c = parent.mChildrens.get(i);
			if (c != null && c.isVisible()) {
				list.add(c);
				addVisible(c, list);
			}
		}
	}

	/** Runs r on the view's GL thread and waits for it; what it throws is thrown here. */
	private void onGLThread(Runnable r) {
		CountDownLatch done = new CountDownLatch(1);
		Throwable[] thrown = new Throwable[1];
		mView.queueEvent(() -> {
			try {
				r.run();
			} catch (Throwable t) {
				thrown[0] = t;
			} finally {
				done.countDown();
			}
		});
		try {
			if (!done.await(STALL_MS, TimeUnit.MILLISECONDS))
				throw new IllegalStateException("the GL thread is stuck\n" + threads());
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		if (thrown[0] instanceof RuntimeException)
			throw (RuntimeException) thrown[0];
		if (thrown[0] instanceof Error)
			throw (Error) thrown[0];
		if (thrown[0] != null)
			throw new IllegalStateException(thrown[0]);
	}

	/**
	 * Waits until the game thread has made the update that the frame released, so that what a
	 * frame brings about is done when frame() returns.
	 */
	private void awaitUpdate() {
		UpdateRenderSynchObj sync = AppManager.getIns().mUpdateRenderSynchObject;
		Instant end = Instant.now().plusMillis(STALL_MS);
		synchronized (sync) {
			while (!(Boolean) field(UpdateRenderSynchObj.class, "mUpdateFinished", sync)) {
				long left = Duration.between(Instant.now(), end).toMillis();
				if (left <= 0)
					throw new IllegalStateException("the game thread is stuck\n" + threads());
				try {
					sync.wait(left);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static Object field(Class<?> k, String name, Object o) {
		try {
			Field f = k.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String threads() {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			b.append(e.getKey().getName()).append('\n');
			for (StackTraceElement s : e.getValue())
				b.append("    at ").append(s).append('\n');
		}
		return b.toString();
	}
}
