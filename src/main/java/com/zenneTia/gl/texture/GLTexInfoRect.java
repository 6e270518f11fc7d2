/*
 * Pixel rectangle of an image inside an atlas, plus the atlas size used to turn pixels into
 * texture coordinates.
 */
package com.zenneTia.gl.texture;

import com.zenneTia.gl.GLClipRect2D;

public class GLTexInfoRect extends GLClipRect2D
{
	public GLTexInfoRect()
	{

	}

	public GLTexInfoRect(int x, int y, int w, int h)
	{
		super();
		set(x, y, w, h);
	}

	public void copy(GLTexInfoRect t)
	{
		this.mX = t.mX;
		this.mY = t.mY;
		this.mW = t.mW;
		this.mH = t.mH;
		this.mParentAtlasW = t.mParentAtlasW;
		this.mParentAtlasH = t.mParentAtlasH;
	}

	/**
	 * Always builds a plain GLTexInfoRect, so fields of a subclass are not copied.
	 */
	@Override
	public GLTexInfoRect clone()
	{
		GLTexInfoRect r = new GLTexInfoRect();
		r.mX = mX;
		r.mY = mY;
		r.mW = mW;
		r.mH = mH;
		r.mParentAtlasW = mParentAtlasW;
		r.mParentAtlasH = mParentAtlasH;
		return r;

	}

	@Override
	public void set(int x, int y, int w, int h)
	{
		this.mX = x;
		this.mY = y;
		this.mW = w;
		this.mH = h;
	}

	public int	mParentAtlasW, mParentAtlasH;
}
