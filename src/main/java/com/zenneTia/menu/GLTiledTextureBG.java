/*
 * Draws a stretchable framed background from one texture. loadTexture cuts the texture into a 3x3
 * grid of tile meshes. onRender draws the four corner tiles at the rect's corners, repeats the
 * edge tiles along each side and the centre tile across the body, clipping each run to its band.
 * onRender draws nothing until loadTexture has succeeded, and free drops the tiles and texture.
 */
package com.zenneTia.menu;

import com.zenneTia.geometry.rect2D.MeshRect2DGeom;
import com.zenneTia.gl.GLTextureStates;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexInfoRect;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.m_welder.WelderClips;
import com.zenneTia.menu.base.TouchRect;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class GLTiledTextureBG extends TouchRect
{
	public static final float STATIC_ALPHA_VALUE_FOR_TILED_BG = 1.00f;
	
	public GLTextureStates glState = new GLTextureStates();
	
	protected GLTex mTexture;
	/**
	 * Indexed as [column][row]: the first index runs across the width and the second down the
	 * height.
	 */
	protected MeshRect2DGeom[ /*w*/ ][ /*h*/ ] mTexRects;
	
	private int mRectW, mRectH;
	private int mRectsPerW, mRectsPerH;
	
	/**
	 * Default to the tile size and are replaced by the first clip of the clips file when one
	 * loads.
	 */
	public int mBorderX, mBorderY, mBorderW, mBorderH;
	public float alpha;
	
	public GLTiledTextureBG() 
	{
		glState.useBlend(true);
		glState = GLTextureStates.addState(glState);
		alpha = 1.0f;
	}
	
	public void free()
	{
		// Loop bounds come from mRectsPerW and mRectsPerH, which loadTexture sets to match the
		// array's dimensions.
		if (mTexRects != null)
		{
			for (int j = 0; j < mRectsPerH; ++j)
			{
				for (int i = 0; i < mRectsPerW; ++i)
				{
					mTexRects[i][j].free();
					mTexRects[i][j] = null;
				}
			}
		}
		mTexRects = null;
		mTexture = null;
	}
	
	// splits the texture into a 3x3 grid of tiles (corners, edges, body)
	public void loadTexture(String texFileName, String clipsFileName)
	{
		try 
		{
			mTexture = GLTexManager.getIns().loadGLTexture(texFileName, true, false);
			if (mTexture == null)
				return;
			
			mRectsPerW = 3; mRectsPerH = 3;
			// Integer division: a 100-pixel-wide texture gives 33-pixel tiles, and the last pixel
			// column is never sampled.
			mRectW = mTexture.mW / 3;
			mRectH = mTexture.mH / 3;
			
			mTexRects = new MeshRect2DGeom[mRectsPerW][mRectsPerH];
			for (int j = 0; j < mRectsPerH; ++j)
			{
				for (int i = 0; i < mRectsPerW; ++i)
				{
					GLTexInfoRect texRect = new GLTexInfoRect();
					// Offsets are relative to the texture's position inside its parent atlas; with
					// 33x33 tiles, tile (2,1) starts at mX+66, mY+33.
					texRect.mX = mTexture.mX + mRectW*i;
					texRect.mY = mTexture.mY + mRectH*j;
					texRect.mW = mRectW; texRect.mH = mRectH;
					texRect.mParentAtlasW = mTexture.mParentAtlasW; texRect.mParentAtlasH = mTexture.mParentAtlasH;
					mTexRects[i][j] = MeshRect2DGeom.newRect(false);
					mTexRects[i][j].setTexClipRect(texRect);
				}			
			}
			
			mBorderX = mRectW;
			mBorderY = mRectH;
			mBorderW = mRectW;
			mBorderH = mRectH;

			if (clipsFileName != null)
			{
				try
				{
					WelderClips clips = new WelderClips();
					clips.loadClipsFileCPL(clipsFileName);
					if (clips.mClips != null)
					{
						// Only the first clip is read, and any exception while loading clips is
						// swallowed, leaving the tile-size defaults in place.
						mBorderX = clips.mClips[0].mX;
						mBorderY = clips.mClips[0].mY;
						mBorderW = clips.mClips[0].mW;
						mBorderH = clips.mClips[0].mH;
					}
					clips.free();
				} catch (Exception e) {}
			}
		} 
		catch (IllegalAccessException e) { e.printStackTrace(); free(); }
		catch (IOException e) { e.printStackTrace(); free(); }
	}
	
	public void onRender(GL10 gl)
	{
		if (gl == null || mTexture == null || mTexRects == null)
			return;
		
		// Above 0.99 the texture is bound normally; for example, at 0.5 it uses the blend state
		// and a modulated colour so the tiles fade.
		if (alpha > (STATIC_ALPHA_VALUE_FOR_TILED_BG - 0.01f) )
			mTexture.bindTexture(gl, false);
		else
		{
			mTexture.bindTextureNoStateSet(gl, false);
			glState.setGLState(gl);
			gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE );
			gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
		}
		// The size is raised permanently to at least two tiles plus one pixel so the middle bands
		// never get a zero or negative size; with 33-pixel tiles, mW becomes at least 67.
		if (mW < (mRectW << 1) + 1)
			mW = (mRectW << 1) + 1;
		if (mH < (mRectH << 1) + 1)
			mH = (mRectH << 1) + 1;
		
		renderRect(gl, 0					, 0					, mX			, mY		);
		renderRect(gl, mRectsPerW - 1	, 0					, mX + mW - mRectW	, mY		);
		renderRect(gl, 0					, mRectsPerH - 1	, mX			, mY + mH - mRectH	);
		renderRect(gl, mRectsPerW - 1	, mRectsPerH - 1	, mX + mW-mRectW	, mY + mH-mRectH	);
		
		GLWndManager.pushClipRect(mX, mY + mRectH, mW, mH - (mRectH << 1));
		// The tile count over-covers the band and the clip trims the excess: mY=10, mH=200,
		// mRectH=33 gives (10+200-66)/33+1 = 5 tiles.
		int rectPerHSideLR = ((Math.abs(mY)+mH-(mRectH << 1))/mRectH)+1;
		int renderY = mY + mRectH;
		for (int i = 0; i < rectPerHSideLR; ++i)
		{
			// Columns 0 and 2 are the left and right edges only because the grid is fixed at 3x3.
			renderRect(gl, 0					, 1, mX, renderY);
			renderRect(gl, 2					, 1, mX + mW - mRectW, renderY);
			renderY += mRectH;
		}
		GLWndManager.popClipRect();
		
		GLWndManager.pushClipRect(mX + mRectW, mY, mW - (mRectW << 1), mH);
		int rectPerWSideTB = ((Math.abs(mX)+mW-(mRectW << 1))/mRectW)+1;
		int renderX = mX + mRectW;
		for (int i = 0; i < rectPerWSideTB; ++i)
		{
			renderRect(gl, 1, 0					, renderX, mY);
			renderRect(gl, 1, 2					, renderX, mY + mH -mRectH);
			renderX += mRectW;
		}
		GLWndManager.popClipRect();
		
		GLWndManager.pushClipRect(mX + mRectW, mY + mRectH, mW - (mRectW << 1), mH - (mRectH << 1));
		renderY = mY + mRectH;
		rectPerWSideTB = ((Math.abs(mX)+mW-(mRectW << 1))/mRectW)+1; 
		rectPerHSideLR = ((Math.abs(mY)+mH-(mRectH << 1))/mRectH)+1; 
		for (int j = 0; j < rectPerHSideLR; ++j)
		{
			renderX = mX + mRectW;
			for (int i = 0; i < rectPerWSideTB; ++i)
			{
				renderRect(gl, 1, 1					, renderX, renderY);//middle part
				renderX += mRectW;
			}
			renderY += mRectH;
		}
		GLWndManager.popClipRect();
		
		// Restores a white colour and replace mode so later drawing is not tinted by this alpha.
		if (alpha < (STATIC_ALPHA_VALUE_FOR_TILED_BG - 0.01f))
		{
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE );
		}
	}
	
	private void renderRect(GL10 gl, int rectXID, int rectYID, int x, int y)
	{
		// Each tile mesh is shared by every position it is drawn at, so its bounds are reset
		// before each draw.
		mTexRects[rectXID ][rectYID].setDispBounds(x, y, mRectW, mRectH);
		mTexRects[rectXID ][rectYID].draw(gl, false);
	}
}
