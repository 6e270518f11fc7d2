/*
 * Holds fog settings and pushes them to OpenGL ES fog state only when enable() is called; the
 * setters just store values, so changes apply on the next enable(). enable() also sets the clear
 * color to the fog color, and disable() turns fog off and restores an opaque black clear color.
 */
package com.zenneTia.scene;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.scene.octree.OctreeChildBase;

import javax.microedition.khronos.opengles.GL10;

public final class GLFog extends OctreeChildBase
{
    public enum FogMode 
    {
		FOG_LINEAR, FOG_EXP, FOG_EXP2
    }
	
	private FogMode mFogMode = FogMode.FOG_LINEAR;
	/**
	 * Java zero-fills this, so until setColor runs the fog color is black with alpha 0.
	 */
	private float[] mColorRGBA = new float[4];
	private float mDensity;
	private float mStart;
	private float mEnd;
	private boolean mMaxQuality;
	
	public GLFog()
	{	
		super();
		GL10 gl = GLWndManager.getGL();
		// Without a GL context the defaults are not assigned, leaving density, start and end at 0
		// and quality off.
		if ( gl != null )
		{
			mDensity = 0.35f;
			mStart = 5;
			mEnd = 15;
			mMaxQuality = true;
			gl.glFogf( GL10.GL_FOG_DENSITY, mDensity );
			gl.glHint( GL10.GL_FOG_HINT, GL10.GL_NICEST );
			gl.glFogf( GL10.GL_FOG_START, mStart );
			gl.glFogf( GL10.GL_FOG_END, mEnd );
		}
	}
	
	public void free()
	{
		super.free();
		mColorRGBA = null;
	}

	public void setColor( float r , float g , float b )
	{
		mColorRGBA[ 0 ] = r;
		mColorRGBA[ 1 ] = g;
		mColorRGBA[ 2 ] = b;
		mColorRGBA[ 3 ] = 1.0f;
	}
	
	public void setMode(FogMode mode)
	{
		mFogMode = mode;
	}
	
	public void setFogQualityMax( GL10 gl , boolean maxQuality ) 
	{
		mMaxQuality = maxQuality;
	}
	
	public float getDensity() { return mDensity; }
	public void setDensity(float d) { mDensity = d; }
	public float getStart() { return mStart; }
	public void setStart(float startDist) { mStart = startDist; }
	public float getEnd() { return mEnd; }
	public void setEnd(float endDist)  { mEnd = endDist; }
	
	public void enable( GL10 gl )
	{
		if ( gl != null )
		{
			gl.glEnable( GL10.GL_FOG );
			// Linear is set first, then the switch overrides it with the chosen mode.
			gl.glFogf( GL10.GL_FOG_MODE , GL10.GL_LINEAR );
			switch ( mFogMode )
			{
			case FOG_LINEAR:
				gl.glFogf( GL10.GL_FOG_MODE , GL10.GL_LINEAR );
				break;
			case FOG_EXP:
				gl.glFogf( GL10.GL_FOG_MODE , GL10.GL_EXP );
				break;
			case FOG_EXP2:
				gl.glFogf( GL10.GL_FOG_MODE , GL10.GL_EXP2 );
				break;
			default:
				break;
			}
			gl.glHint( GL10.GL_FOG_HINT, mMaxQuality ? GL10.GL_NICEST : GL10.GL_DONT_CARE );
			gl.glFogf( GL10.GL_FOG_DENSITY, mDensity );
			gl.glFogf( GL10.GL_FOG_START, mStart );
			gl.glFogf( GL10.GL_FOG_END, mEnd );
			if ( mColorRGBA != null ) 
			{
				gl.glFogfv( GL10.GL_FOG_COLOR , mColorRGBA , 0 );
				// Clearing to the fog color lets the background match distant fogged geometry.
				gl.glClearColor( mColorRGBA[ 0 ], mColorRGBA[ 1 ], mColorRGBA[ 2 ], 1.0f );
			}
		}
	}
	
	public void disable( GL10 gl )
	{
		if ( gl != null )
		{
			gl.glDisable( GL10.GL_FOG );
			gl.glClearColor( 0 , 0 , 0 , 1.0f );
		}
	}
}
