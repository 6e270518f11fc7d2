/*
 * Adds to a pixel rectangle its normalized texture coordinates inside the parent atlas and the
 * ratio of its shorter to its longer side.
 */
package com.zenneTia.gl.texture;

final public class GLTexAtlasInfoRect extends GLTexInfoRect
{
	public float	mTexClipX, mTexClipY, mTexClipW, mTexClipH;
	public float	scalePercentage	= 1f;
	public boolean	sizeNotEqual;

	/**
	 * Copies position, size, atlas size and clip coordinates, then recomputes sizeNotEqual and
	 * scalePercentage from the copied size.
	 */
	public void copy(GLTexAtlasInfoRect src)
	{
		this.mX = src.mX;
		this.mY = src.mY;
		this.mW = src.mW;
		this.mH = src.mH;
		this.mParentAtlasW = src.mParentAtlasW;
		this.mParentAtlasH = src.mParentAtlasH;
		this.mTexClipX = src.mTexClipX;
		this.mTexClipY = src.mTexClipY;
		this.mTexClipW = src.mTexClipW;
		this.mTexClipH = src.mTexClipH;
		this.sizeNotEqual = false;
		if (this.mW != this.mH)
		{
			this.sizeNotEqual = true;
			if (this.mW > this.mH)
			{
				this.scalePercentage = (float)this.mH / (float)this.mW;
			}
			else
			{
				this.scalePercentage = (float)this.mW / (float)this.mH;
			}
		}
	}

	final public void calculateTexCoords()
	{
		// Offsets by half a texel and shrinks by one texel so the span runs between texel centres;
		// e.g. x 0, width 64 in a 256-wide atlas gives 0.5 / 256 and 63 / 256.
		mTexClipX = (float)((mX + 0.5) / mParentAtlasW);
		mTexClipY = (float)((mY + 0.5) / mParentAtlasH);

		mTexClipW = (float)((mW - 1.0) / mParentAtlasW);
		mTexClipH = (float)((mH - 1.0) / mParentAtlasH);

		this.sizeNotEqual = false;
		if (this.mW != this.mH)
		{
			this.sizeNotEqual = true;
			if (this.mW > this.mH)
			{
				// E.g. a 64 x 32 rectangle gives 0.5.
				this.scalePercentage = (float)this.mH / (float)this.mW;
			}
			else
			{
				this.scalePercentage = (float)this.mW / (float)this.mH;
			}
		}
	}
}
