/*
 * Holds many sub-lightmaps packed into one square RGB_565 image read from a ResourceLoader,
 * storing each sub-lightmap's rectangle as four ints. Once the image sits in an atlas,
 * convertUVtoTexUV maps a sub-lightmap's local UV into atlas texture coordinates.
 */
package com.zenneTia.gl.texture;

import com.zenneTia.resource.ResourceLoader;

import java.io.IOException;

public class GLTexLightmap extends GLTex
{
	private int										mID;
	/**
	 * Flat x, y, w, h per sub-lightmap; entry n starts at n << 2, e.g. entry 3 at index 12.
	 */
	private int[]									mSubLightmaps;

	final public static int							LIGHTMAP_COORD_X	= 0;
	final public static int							LIGHTMAP_COORD_Y	= 1;
	final public static int							LIGHTMAP_COORD_W	= 2;
	final public static int							LIGHTMAP_COORD_H	= 3;

	public GLTexLightmap()
	{
	}

	public int getID()
	{
		return mID;
	}

	public void setID(int iD)
	{
		mID = iD;
	}

	public int getSubLightmapX(int subLightmapIndex)
	{
		return mSubLightmaps[(subLightmapIndex << 2) + LIGHTMAP_COORD_X];
	}

	public int getSubLightmapY(int subLightmapIndex)
	{
		return mSubLightmaps[(subLightmapIndex << 2) + LIGHTMAP_COORD_Y];
	}

	public int getSubLightmapW(int subLightmapIndex)
	{
		return mSubLightmaps[(subLightmapIndex << 2) + LIGHTMAP_COORD_W];
	}

	public int getSubLightmapH(int subLightmapIndex)
	{
		return mSubLightmaps[(subLightmapIndex << 2) + LIGHTMAP_COORD_H];
	}

	@Override
	public boolean reload() throws IOException
	{
		// Nothing is reread; reload succeeds only while the pixel array is still held.
		return mRGBDataShort != null;
	}

	@Override
	public boolean loadFromResources(String imageName, boolean freeRGBArrOnAddToAtlas, boolean useMipMapping) throws IOException
	{
		// A lightmap cannot be loaded by resource name, so this always reports failure.
		return false;
	}

	/**
	 * Maps u and v in 0..1 from the first to the last texel centre of the sub-lightmap; e.g. a
	 * sub-lightmap at x 10, width 17, image at mX 0 and u 1 gives 26.5 / mParentAtlasW, the centre
	 * of texel 26.
	 */
	final public void convertUVtoTexUV(float[] uv, int uvoffset, int subLightmapID)
	{
		float u, v;
		u = uv[uvoffset];
		v = uv[uvoffset + 1];
		float cX = mX + this.getSubLightmapX(subLightmapID) + 0.5f;
		float cY = mY + this.getSubLightmapY(subLightmapID) + 0.5f;
		float cW = u * (this.getSubLightmapW(subLightmapID) - 1);
		float cH = v * (this.getSubLightmapH(subLightmapID) - 1);

		u = (cX + cW) / mParentAtlasW;
		v = (cY + cH) / mParentAtlasH;

		uv[uvoffset] = u;
		uv[uvoffset + 1] = v;
	}

	public void loadLightmapsFromFile(ResourceLoader resLoader) throws IOException
	{
		this.mFreeRGBArrOnAddToAtlas = false;
		this.mWhereIsFrom = GLTex.TEXTURE_LOAD_SOURCE.OTHER_SOURCE;
		this.mTextureName = "";
		this.mDrawableResID = 0;
		this.mIsTiled = false;
		this.mIsUnloaded = false;
		this.mTextureFormat = GLTexAtlas.TEXTURE_FORMAT_RGB_565;
		
		// The image is square; its side is the first word read.
		mH = mW = resLoader.getWord();
		mEqualsPowerOfTwo = (equalPowerOfTwo(mW) && equalPowerOfTwo(mH));
		mRGBDataShort = new short[mW * mH];

		int lightmapsCount = resLoader.getWord();

		mSubLightmaps = new int[lightmapsCount << 2];

		short[] subLightmap;
		int x, y, w, h, pos;

		// each sub-lightmap: x, y (word), w, h (byte), then w * h colors
		// (smallInt), copied into the lightmap at x, y
		for (int m = 0; m < lightmapsCount; ++m)
		{
			pos = m << 2;
			x = resLoader.getWord();
			y = resLoader.getWord();
			w = resLoader.getByte(); // 255 max
			h = resLoader.getByte(); // 255 max

			// Rejects any entry that would write outside the square image.
			if (x < 0 || y < 0 || w < 0 || h < 0 || x + w > mW || y + h > mH)
			{
				throw new IOException("Sub-lightmap " + m + " lies outside the lightmap");
			}

			mSubLightmaps[pos + LIGHTMAP_COORD_X] = x;
			mSubLightmaps[pos + LIGHTMAP_COORD_Y] = y;
			mSubLightmaps[pos + LIGHTMAP_COORD_W] = w;
			mSubLightmaps[pos + LIGHTMAP_COORD_H] = h;

			subLightmap = new short[w * h];

			for (int a = 0; a < w * h; ++a)
			{
				subLightmap[a] = resLoader.getSmallInt();
			}

			int srcPos;
			for (int j = 0; j < h; ++j)
			{
				for (int i = 0; i < w; ++i)
				{
					// Texel (i, j) of the sub-lightmap goes to (x + i, y + j) of the image, whose
					// rows are mW long.
					pos = x + i + ((y + j) * mW);
					srcPos = i + j * w;
					mRGBDataShort[pos] = subLightmap[srcPos];
				}
			}
		}
	}
}
