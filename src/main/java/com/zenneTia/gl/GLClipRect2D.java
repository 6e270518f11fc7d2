package com.zenneTia.gl;

/**
 * Rectangle (x, y, w, h) in ortho or atlas pixels.
 */
public class GLClipRect2D
{
	public int mX, mY, mW, mH;

	public GLClipRect2D()
	{
	}

	public void set(int x, int y, int w, int h)
	{
		this.mX = x;
		this.mY = y;
		this.mW = w;
		this.mH = h;
	}

	public void copy(GLClipRect2D r)
	{
		set(r.mX, r.mY, r.mW, r.mH);
	}
}
