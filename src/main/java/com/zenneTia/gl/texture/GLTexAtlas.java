/*
 * Packs many GLTex images into one OpenGL ES texture and owns its id, format, filtering and wrap
 * state. A packer chosen at construction places each added image, which is then uploaded straight
 * to GL or, with mipmapping, into a CPU copy of the whole atlas that becomes mip levels on the
 * next non-forced bindTexture. resetLoading marks the atlas and every sub-image unloaded so that
 * reload recreates the texture and re-uploads them. Sub-images are addressed by list index, which
 * shifts on removal, and removing the last one frees the whole atlas.
 */
package com.zenneTia.gl.texture;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.util.Log;

import com.zenneTia.gl.GLTextureStates;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.texture.packer.GLTexPackerBase;
import com.zenneTia.gl.texture.packer.GLTexPackerQuadTree;
import com.zenneTia.gl.texture.packer.GLTexPackerTreeRect;
import com.zenneTia.math.MathLib;
import com.zenneTia.utils.data_arrays.ArrayListMemSynch;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

final public class GLTexAtlas extends GLTexInfoRect
{
	/**
	 * Values for texFormat; reloadAtlasTexture maps each to a GL format and pixel type, and
	 * RGBA_8888 takes 4 bytes per pixel while the other three take 2.
	 */
	public final static int				TEXTURE_FORMAT_RGBA_8888	= 0;
	public final static int				TEXTURE_FORMAT_RGB_565		= 1;
	public final static int				TEXTURE_FORMAT_RGBA_5551	= 2;
	public final static int				TEXTURE_FORMAT_RGBA_4444	= 3;
	private final static String			TAG							= "GLTexAtlas: ";
	/**
	 * -1 means no GL texture exists; setFiltering, setClaping and bindTexture do nothing in that
	 * case.
	 */
	protected int						mTexID						= -1;																		// GL10.glBindTexture,
	// GL10.glTexImage2D,
	// GL10.glTexSubImage2D,
	// GL10.glDeleteTextures
	public int							mGLInternalFormat			= GL10.GL_RGBA;
	/**
	 * Pixel type sent with mGLInternalFormat, which serves as both internal and client format in
	 * every upload.
	 */
	public int							mGLBitsPerPixel				= GL10.GL_UNSIGNED_SHORT_5_6_5;
	/**
	 * Images placed in this atlas; a list index here is the id returned by getGLTexID.
	 */
	private ArrayListMemSynch<GLTex>	mSubTextures	= new ArrayListMemSynch<GLTex>();
	public boolean						mIsFromAssets;
	public GLTextureStates				glState			= new GLTextureStates();
	protected int						mTexFormat;
	/**
	 * Number of upcoming flush calls that only count down instead of uploading.
	 */
	public int							mDelayGLTexFlushCounter;
	/**
	 * Packing tree that assigns each sub-image its mX and mY; null after free.
	 */
	private GLTexPackerBase				mAtlas;
	/**
	 * Native-order CPU copy of the whole atlas, row-major with mW pixels per row, allocated only
	 * when mipmapping; source for mip generation and getPixelRGBA_8888.
	 */
	private ByteBuffer					mRGBData;
	/**
	 * Set when mRGBData has changed or storage is still missing; the next non-forced bindTexture
	 * rebuilds the mips and clears it.
	 */
	private boolean						mNeedUpdateMipMaps;
	public boolean						mIsUnloaded;
	public boolean						mFilterLinear;
	public boolean						mUseMipMapping;
	public boolean						mIsTiled;

	/**
	 * Mipmapping uses GLTexPackerQuadTree, otherwise GLTexPackerTreeRect; the GL texture is
	 * created at once, so without a GL instance IllegalAccessException is thrown.
	 */
	public GLTexAtlas(int atlasW, int atlasH, int texFormat, boolean isTiled, boolean useMipMapping) throws IllegalAccessException
	{
		super(0, 0, atlasW, atlasH);
		mUseMipMapping = useMipMapping;
		if (mUseMipMapping)
		{
			mAtlas = new GLTexPackerQuadTree(0, 0, atlasW, atlasH);
		}
		else
		{
			mAtlas = new GLTexPackerTreeRect(0, 0, atlasW, atlasH);
		}
		mW = atlasW;
		mH = atlasH;
		mIsTiled = isTiled;
		mTexFormat = texFormat;
		mNeedUpdateMipMaps = false;
		reloadAtlasTexture();
	}

	public void setIsUnloaded(boolean isUnloaded)
	{
		mIsUnloaded = isUnloaded;
	}

	/**
	 * Marks the atlas and all sub-images unloaded without any GL call, so the next reload
	 * recreates the texture and re-uploads each image.
	 */
	public void resetLoading()
	{
		mIsUnloaded = true;
		GLTex iT = null;
		for (int i = 0; i < mSubTextures.size(); ++i)
		{
			iT = mSubTextures.get(i);
			iT.mIsUnloaded = true;
		}
	}

	/**
	 * Creates a new GL texture id and configures it; without mipmapping it also allocates storage,
	 * with mipmapping storage is created only when mips are generated.
	 */
	public boolean reloadAtlasTexture() throws IllegalAccessException
	{
		GL10 gl = GLWndManager.getGL();
		if (gl == null)
		{
			Log.e(TAG, "gl instance is null in createAtlasTexture");
			throw new IllegalAccessException("OpenGL instance is null in createAtlasTexture");
		}
		// Preset to -1 so a call that writes no id is caught below.
		int[] texList = { -1 };
		gl.glGenTextures(1, texList, 0);
		mTexID = texList[0];
		if (mTexID == -1)
			throw new IllegalAccessException("Can't generate a texture ID for atlas");

		// Defaults are GL_RGBA with the 5_6_5 type; each known format overrides one, e.g. RGB_565
		// becomes GL_RGB with 5_6_5 and RGBA_8888 GL_RGBA with GL_UNSIGNED_BYTE, while an unknown
		// format keeps both defaults.
		mGLInternalFormat = GL10.GL_RGBA;
		mGLBitsPerPixel = GL10.GL_UNSIGNED_SHORT_5_6_5;
		switch (mTexFormat)
		{
			case TEXTURE_FORMAT_RGBA_8888:
				mGLBitsPerPixel = GL10.GL_UNSIGNED_BYTE;
				break;
			case TEXTURE_FORMAT_RGB_565:
				mGLInternalFormat = GL10.GL_RGB;
				break;
			case TEXTURE_FORMAT_RGBA_5551:
				mGLBitsPerPixel = GL10.GL_UNSIGNED_SHORT_5_5_5_1;
				break;
			case TEXTURE_FORMAT_RGBA_4444:
				mGLBitsPerPixel = GL10.GL_UNSIGNED_SHORT_4_4_4_4;
				break;
		}
		// A forced bind always binds and skips mipmap generation, so the parameters below apply
		// to this texture.
		bindTexture(gl, true);
		// mFilterLinear holds the last stored choice (false for a new atlas), so a reload keeps
		// the earlier filtering.
		setFiltering(mFilterLinear);
		setClaping(!mIsTiled);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		if (!mUseMipMapping)
		{
			// Null data reserves uninitialised storage for the whole atlas, filled later by
			// copyImage.
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, mGLInternalFormat, mW, mH, 0, mGLInternalFormat, mGLBitsPerPixel, null);
		}
		else
		{
			// Storage is created by generateMipMapping on the next non-forced bind.
			mNeedUpdateMipMaps = true;
		}
		setIsUnloaded(false);

		// RGBA_8888 and RGBA_4444 turn blending on, RGB_565 turns both flags off, RGBA_5551 sets
		// useAlpha without blending.
		switch (mTexFormat)
		{
			case TEXTURE_FORMAT_RGBA_8888:
			case TEXTURE_FORMAT_RGBA_4444:
				glState.useAlpha(false);
				glState.useBlend(true);
				break;
			case TEXTURE_FORMAT_RGB_565:
				glState.useAlpha(false);
				glState.useBlend(false);
				break;
			case TEXTURE_FORMAT_RGBA_5551:
				glState.useAlpha(true);
				glState.useBlend(false);
				break;
		}
		// The state returned by addState replaces the local one, and bindTexture applies it.
		glState = GLTextureStates.addState(glState);
		// The CPU copy is allocated only if missing, so after a reload the earlier pixels are kept
		// and feed the mip rebuild.
		createTexBuffer();
		return true;
	}

	/**
	 * Recreates the atlas texture only if it is unloaded, then reloads and re-uploads each
	 * sub-image still marked unloaded; an exception from one sub-image ends the loop.
	 */
	public boolean reload() throws IOException, IllegalAccessException
	{
		if (mIsUnloaded)
		{
			reloadAtlasTexture();
		}
		GLTex t = null;
		for (int i = 0; i < mSubTextures.size(); i++)
		{
			t = mSubTextures.get(i);
			if (t != null && t.mIsUnloaded)
			{
				t.reload();
				t.update();
			}
		}
		return true;
	}

	/**
	 * Allocates mW * mH * 4 bytes for RGBA_8888 and mW * mH * 2 otherwise, e.g. 524288 bytes for a
	 * 512 x 512 RGB_565 atlas; does nothing without mipmapping or when the buffer exists.
	 */
	private final void createTexBuffer()
	{
		if (mUseMipMapping)
		{
			if (mRGBData == null)
			{
				if (mTexFormat == TEXTURE_FORMAT_RGBA_8888)
				{
					mRGBData = ByteBuffer.allocateDirect(mW * mH * 4); // 4 byte
					// per
					// pixel
					mRGBData.order(ByteOrder.nativeOrder());
					mRGBData.position(0);
				}
				else
				{
					mRGBData = ByteBuffer.allocateDirect(mW * mH * 2); // 2 byte
					// per
					// pixel
					mRGBData.order(ByteOrder.nativeOrder());
					mRGBData.position(0);
				}
			}
		}
	}

	// if x or y is outside of texture, or mipmapping is off, it returns 255.
	public final int getPixelRGBA_8888(int x, int y)
	{
		// Pixel (x, y) is element mW * y + x of the int or short view, e.g. (3, 2) in a 256-wide
		// atlas is element 515.
		if (mUseMipMapping && !(x < 0 || x > mW - 1 || y < 0 || y > mH - 1))
		{
			if (mTexFormat == TEXTURE_FORMAT_RGBA_8888)
			{

				IntBuffer img = mRGBData.asIntBuffer();
				img.position((mW * y) + x);
				return img.get();
			}
			else
			{
				int color = 0;
				ShortBuffer img = mRGBData.asShortBuffer();
				img.position((mW * y) + x);
				short color16 = img.get();

				switch (mTexFormat)
				{
					case TEXTURE_FORMAT_RGB_565:
						color = MathLib.rgb565_to_rgba8888(color16);
						break;
					case TEXTURE_FORMAT_RGBA_5551:
						color = MathLib.rgba5551_to_rgba8888(color16);
						break;
					case TEXTURE_FORMAT_RGBA_4444:
						color = MathLib.rgba4444_to_rgba8888(color16);
						break;
				}
				// 16-bit pixels are expanded by MathLib and then get their lowest 8 bits set to
				// 0xFF.
				return color | 0x000000FF;
			}
		}
		return 255;
	}

	/**
	 * Writes a placed sub-image's pixels at its mX, mY: with mipmapping into mRGBData, reaching GL
	 * only when mips are rebuilt, otherwise uploaded at once. Returns silently without a GL
	 * instance or with a null image.
	 */
	public void copyImage(GLTex tex)
	{
		GL10 gl = GLWndManager.getGL();
		if (gl == null || tex == null)
		{
			return;
		}
		if (mUseMipMapping)
		{
			createTexBuffer();
			int[] rgbInt = tex.getARGBDataInt();
			short[] rgbShort = tex.getARGBDataShort();
			// Nothing is copied if the image holds neither pixel array.
			if (rgbShort == null && rgbInt == null)
			{
				return;
			}
			if (mTexFormat == TEXTURE_FORMAT_RGBA_8888)
			{
				IntBuffer mRGBDataInt = mRGBData.asIntBuffer();
				// An image covering the whole atlas is copied in one put; otherwise row by row.
				if (!(tex.mX == this.mX && tex.mY == this.mY && tex.mW == this.mW && tex.mH == this.mH))
				{
					final int yStart = tex.mY;
					final int yStop = tex.mY + tex.mH;
					int pos = 0;
					for (int y = yStart; y < yStop; ++y)
					{
						// Row y starts at tex.mX + y * mW; e.g. an image at (10, 20) that is 4
						// wide copies 4 values per row starting at 10 + 20 * mW, and pos advances
						// by 4 in the source.
						mRGBDataInt.position(tex.mX + y * mW);
						mRGBDataInt.put(rgbInt, pos, tex.mW);
						pos += tex.mW;
					}
				}
				else
				{
					mRGBDataInt.put(rgbInt);
				}
				mRGBDataInt.position(0);
			}
			else
			{
				ShortBuffer mRGBDataShort = mRGBData.asShortBuffer();
				if (!(tex.mX == this.mX && tex.mY == this.mY && tex.mW == this.mW && tex.mH == this.mH))
				{
					final int yStart = tex.mY;
					final int yStop = tex.mY + tex.mH;
					int pos = 0;
					for (int y = yStart; y < yStop; ++y)
					{
						mRGBDataShort.position(tex.mX + y * mW);
						mRGBDataShort.put(rgbShort, pos, tex.mW);
						pos += tex.mW;
					}
				}
				else
				{
					mRGBDataShort.put(rgbShort);
				}
				mRGBDataShort.position(0);
			}
			// The new pixels reach GL only through the next non-forced bindTexture.
			mNeedUpdateMipMaps = true;
		}
		else
		{
			// A forced bind issues glBindTexture whatever the recorded last bind, so the upload
			// targets this texture.
			bindTexture(gl, true);
			ByteBuffer rgbData = null;
			if (mTexFormat == TEXTURE_FORMAT_RGBA_8888)
			{
				// The buffer is atlas-sized, but only tex.mW * tex.mH pixels are filled from its
				// start and read by glTexSubImage2D.
				rgbData = ByteBuffer.allocateDirect(mW * mH * 4); // 4 byte per
				// pixel
				rgbData.order(ByteOrder.nativeOrder());
				rgbData.position(0);

				rgbData.asIntBuffer().put(tex.getARGBDataInt());
				rgbData.position(0);
				// Unpack alignment equals the pixel size, so rows of any width are read without
				// padding.
				gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 4);
				gl.glPixelStorei(GL10.GL_PACK_ALIGNMENT, 4);
				gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, tex.mX, tex.mY, tex.mW, tex.mH, mGLInternalFormat, mGLBitsPerPixel, rgbData);
			}
			else
			{
				rgbData = ByteBuffer.allocateDirect(mW * mH * 2); // 2 byte per
				// pixel
				rgbData.order(ByteOrder.nativeOrder());
				rgbData.position(0);

				rgbData.asShortBuffer().put(tex.getARGBDataShort());
				rgbData.position(0);
				gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2);
				gl.glPixelStorei(GL10.GL_PACK_ALIGNMENT, 2);
				gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, tex.mX, tex.mY, tex.mW, tex.mH, mGLInternalFormat, mGLBitsPerPixel, rgbData);
			}
			if (rgbData != null)
			{
				rgbData.clear();
			}
		}
	}

	public void setDelayGLTexFlushCounter(int delayGLTexFlushCounter)
	{
		mDelayGLTexFlushCounter = delayGLTexFlushCounter;
	}

	/**
	 * While the counter is above zero each call only decrements it; at zero all of mRGBData is
	 * sent with glTexSubImage2D when a GL instance exists, mipmapping is off and mRGBData is
	 * allocated.
	 */
	final public void flush()
	{
		if (mDelayGLTexFlushCounter > 0)
		{
			--mDelayGLTexFlushCounter;
		}
		else
		{
			GL10 gl = GLWndManager.getGL();
			if (!(gl == null || mUseMipMapping || mRGBData == null))
			{
				bindTexture(gl, true);
				if (mTexFormat == TEXTURE_FORMAT_RGBA_8888)
				{
					mRGBData.position(0);
					gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 4);
					gl.glPixelStorei(GL10.GL_PACK_ALIGNMENT, 4);
					gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, mX, mY, mW, mH, mGLInternalFormat, mGLBitsPerPixel, mRGBData);
				}
				else
				{
					mRGBData.position(0);
					gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2);
					gl.glPixelStorei(GL10.GL_PACK_ALIGNMENT, 2);
					gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, mX, mY, mW, mH, mGLInternalFormat, mGLBitsPerPixel, mRGBData);
				}
			}
		}
	}

	/**
	 * Uploads mRGBData as the full mip chain of this texture, either through scaled Bitmaps or by
	 * letting GL derive the levels while level 0 is uploaded; does nothing without mipmapping.
	 */
	public void generateMipMapping(GL10 gl)
	{
		if (mUseMipMapping)
		{
			bindTexture(gl, true);
			if (!GLWndManager.GENERATE_MIPMAPS_ENABLED)
			{
				// OpenGL 1.1 subset way, no built in mipmaps in GLES, need to
				// manually regenerate when textures are changed.
				Bitmap bitmap = null;
				switch (mTexFormat)
				{
					case TEXTURE_FORMAT_RGBA_8888:
						bitmap = Bitmap.createBitmap(mW, mH, Bitmap.Config.ARGB_8888);
						break;
					case TEXTURE_FORMAT_RGB_565:
						bitmap = Bitmap.createBitmap(mW, mH, Bitmap.Config.RGB_565);
						break;
					case TEXTURE_FORMAT_RGBA_4444:
						bitmap = Bitmap.createBitmap(mW, mH, Bitmap.Config.ARGB_4444);
						break;
					case TEXTURE_FORMAT_RGBA_5551:
						bitmap = Bitmap.createBitmap(mW, mH, Bitmap.Config.RGB_565);
						break;
				}
				// The Bitmap copy reads from the buffer position, so it is reset before and after.
				mRGBData.position(0);
				bitmap.copyPixelsFromBuffer(mRGBData);
				mRGBData.position(0);
				int level = 0;
				int height = mH;
				int width = mW;
				Bitmap bmp2 = null;
				// Each pass uploads one level and halves both sides, stopping after a level whose
				// width or height is 1; e.g. 256 x 128 uploads 8 levels, ending at 2 x 1.
				while (height >= 1 || width >= 1)
				{
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bitmap, 0);
					if (height == 1 || width == 1)
						break;
					level++;
					height /= 2;
					width /= 2;
					bmp2 = Bitmap.createScaledBitmap(bitmap, width, height, true);
					// Each replaced Bitmap is recycled at once so its pixels are released before
					// the next level.
					bitmap.recycle();
					bitmap = bmp2;
				}
				bitmap.recycle();
			}
			else
			{
				// Set before glTexImage2D so that uploading level 0 also builds the lower levels.
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
				if (mTexFormat == TEXTURE_FORMAT_RGBA_8888)
				{
					mRGBData.position(0);
					gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 4);
					gl.glPixelStorei(GL10.GL_PACK_ALIGNMENT, 4);
				}
				else
				{
					mRGBData.position(0);
					gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2);
					gl.glPixelStorei(GL10.GL_PACK_ALIGNMENT, 2);
				}
				gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, mGLInternalFormat, mW, mH, 0, mGLInternalFormat, mGLBitsPerPixel, mRGBData);

			}
		}
	}

	/**
	 * Linear search by getTextureName; the index returned stays valid only until an earlier image
	 * is removed.
	 */
	public int getGLTexID(String imageResName)
	{
		if (mSubTextures.isEmpty() || imageResName == null)
		{
			return -1;
		}
		GLTex tex;
		for (int i = 0; i < mSubTextures.size(); i++)
		{
			tex = mSubTextures.get(i);
			if (tex.getTextureName().compareTo(imageResName) == 0)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Matches by reference, not by name.
	 */
	public int getGLTexID(GLTex tex)
	{
		if (mSubTextures.isEmpty() || tex == null)
		{
			return -1;
		}
		GLTex t = null;
		for (int i = 0; i < mSubTextures.size(); i++)
		{
			t = mSubTextures.get(i);
			if (t == tex)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * id is a list index from getGLTexID; a negative id or an empty list gives null.
	 */
	public GLTex getImageFromID(int id)
	{
		if (mSubTextures.isEmpty() || id < 0)
		{
			return null;
		}
		return mSubTextures.get(id);
	}

	/**
	 * set filtering quality for texture<br>
	 * 
	 * @param filterLinear
	 *            if true use GL_TEXTURE_MAG_FILTER == GL_LINEAR or false use
	 *            GL_TEXTURE_MAG_FILTER == GL_NEAREST.<br>
	 *            Without mipmapping GL_TEXTURE_MIN_FILTER gets the same value,
	 *            with mipmapping it is GL_NEAREST_MIPMAP_NEAREST.<br>
	 *            <br>
	 */
	public void setFiltering(boolean filterLinear)
	{
		GL10 gl = GLWndManager.getGL();
		if (mTexID == -1 || gl == null)
		{
			return;
		}
		// Forced bind so the parameters reach this texture; mFilterLinear is stored only once this
		// point is reached.
		bindTexture(gl, true);
		mFilterLinear = filterLinear;

		if (mUseMipMapping)
		{
			if (mFilterLinear)
			{
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST_MIPMAP_NEAREST);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			}
			else
			{
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST_MIPMAP_NEAREST);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			}
		}
		else
		{
			if (mFilterLinear)
			{
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			}
			else
			{
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			}
		}
	}

	/**
	 * 
	 * @param clampToEdge
	 *            if true use GL_TEXTURE_WRAP_S == GL_CLAMP_TO_EDGE and
	 *            GL_TEXTURE_WRAP_T == GL_CLAMP_TO_EDGE.<br>
	 *            if false use GL_TEXTURE_WRAP_S == GL_REPEAT and
	 *            GL_TEXTURE_WRAP_T == GL_REPEAT.<br>
	 * <br>
	 */
	public void setClaping(boolean clampToEdge)
	{
		GL10 gl = GLWndManager.getGL();
		if (mTexID == -1 || gl == null)
		{
			return;
		}
		// Forced bind so the wrap mode reaches this texture.
		bindTexture(gl, true);

		if (clampToEdge)
		{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		}
		else
		{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
		}
	}

	/**
	 * A non-forced bind first rebuilds pending mip levels. It then skips glBindTexture when this
	 * id was the last one recorded. A forced bind always binds and also records its id.
	 */
	public void bindTexture(GL10 gl, boolean forceBind)
	{
		if (gl == null)
		{
			Log.e(TAG, "gl instance == null in bind");
			return;
		}

		if (mNeedUpdateMipMaps && !forceBind)
		{
			generateMipMapping(gl);
			mNeedUpdateMipMaps = false;
		}

		if (mTexID == -1)
		{
			Log.e(TAG, " mTexID == -1 in bind");
			return;
		}

		// glState is applied only together with an actual bind, and
		// GLTexManager.mLastBindedTexture is one record shared by all atlases.
		if (forceBind || GLTexManager.mLastBindedTexture != mTexID)
		{
			glState.setGLState(gl);
			GLTexManager.mLastBindedTexture = mTexID;
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexID);
		}
	}

	final public void log()
	{
		for (int i = 0; i < mSubTextures.size(); i++)
		{
			Log.i("tex id " + i, "tex " + this.mTexID + " " + mSubTextures.get(i).mTextureName);
		}
	}

	/**
	 * 
	 * @return true if tex added to atlas, false if not
	 */
	public boolean addGLTexture(GLTex tex)
	{
		if (tex != null)
		{
			// Only INSERT_TEXTURE_OK means the packer placed the texture and set its mX and mY.
			if (mAtlas.insertImage(tex) == GLTexPackerBase.INSERT_TEXTURE_OK)
			{
				tex.setParentAtlas(this);
				boolean update = tex.update();
				// A failed upload undoes the packer placement, detaches the image and frees it; it
				// never enters the list.
				if (!update)
				{
					mAtlas.removeImage(tex);
					tex.setParentAtlas(null);
					tex.free();
					return false;
				}
				mSubTextures.add(tex);
				return true;
			}
		}
		return false;
	}

	/**
	 * A null or unknown image changes nothing, but if the list is empty at the end the whole atlas
	 * is freed, GL texture included.
	 */
	public void removeGLTexture(GLTex tex)
	{
		if (tex != null)
		{
			int texID = getGLTexID(tex);
			if (texID != -1)
			{
				mAtlas.removeImage(tex);
				// Indexes of all later images drop by one.
				mSubTextures.remove(texID);
				tex.setParentAtlas(null);
				tex.free();
			}
		}
		if (mSubTextures.isEmpty())
		{
			free(true);
		}
	}

	public int getGLTexCount()
	{
		return mSubTextures.size();
	}

	/**
	 * Releases the packer, the state, every sub-image and, when removeGLTexture is true, the GL
	 * texture id; mAtlas and glState are null afterwards.
	 */
	public void free(boolean removeGLTexture)
	{
		if (mAtlas != null)
		{
			mAtlas.free();
			mAtlas = null;
		}

		if (glState != null)
		{
			glState = null;
		}

		GLTex t = null;
		for (int i = 0; i < mSubTextures.size(); i++)
		{
			t = mSubTextures.get(i);
			if (t != null)
			{
				t.setParentAtlas(null);
				t.free();
			}
		}
		mSubTextures.clear();

		if (mTexID != -1 && removeGLTexture)
		{
			GL10 gl = GLWndManager.getGL();
			// An unloaded atlas, or one freed while no GL instance exists, drops its id without
			// glDeleteTextures.
			if (gl != null && !mIsUnloaded)
			{
				int[] tmp_mTexID = { mTexID };
				gl.glDeleteTextures(1, tmp_mTexID, 0);
				mTexID = -1;
			}
			else
			{
				mTexID = -1;
			}
		}
	}
}
