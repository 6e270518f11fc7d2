package com.fensatec.billboard;

import com.zenneTia.geometry.buffer.VertArray;
import com.zenneTia.geometry.buffer.VertArraysOffsetInfo;
import com.zenneTia.utils.data_arrays.ArrayListMem;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/** group of billboards which are rendered from shared vertex arrays */
public final class Sprite3DManager {
	
	// ----------------------------------------------------------------------------------------------------------------------------
	// CONSTS: sizes of per-sprite coordinate arrays:
	// ----------------------------------------------------------------------------------------------------------------------------
	protected static final int COORDS_COUNT					=   4;
	/**
	 * Per quad, 4 vertices of xyz, 4 of uv and 4 of rgba: 12, 8 and 16 floats.
	 */
	protected static final int VERTICES_COORDS_COUNT = 3 * COORDS_COUNT;
	protected static final int TEXTURE_COORDS_COUNT = 2 * COORDS_COUNT;
	protected static final int COLOR_COORDS_COUNT		= 4 * COORDS_COUNT;
	protected static final int INDEX_COORDS_COUNT		= 6;
	
	
	public final ArrayListMem<Sprite3DBase>		mSprites					= new ArrayListMem<Sprite3DBase>(10);
	
	/**
	 * At most 200 active sprites. addActiveSprite has no bound check, so the 201st add throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final Sprite3DBase[]								mActiveSprites		= new Sprite3DBase[200];
	private int															mActiveSpritesCount;

	
	/** all vertices positions of billboards drawn by this manager */
	public VertArray mVertsCoords	= null;
	
	/** all texture positions of billboards drawn by this manager */
	public VertArray mTexCoords		= null;
	
	/** all colors of billboards drawn by this manager */
	public VertArray mColorCoords			= null;

	
	/** construktor */
	public Sprite3DManager()
	{
		mVertsCoords		= new VertArray(0, true, false);
		mTexCoords			= new VertArray(2, true, false);
		mColorCoords		= new VertArray(4, true, false);
	}
	
	/** for release all allocated memory for sprite-manager */
	public final void free()
	{
		// Deactivates first, while the shared arrays still exist. Then each sprite is freed.
		clearActiveSprites();
		
		if (!mSprites.isEmpty())
		{
			final int vertArraysSize = mSprites.size();
			for (int i = 0; i < vertArraysSize; ++i)
			{
				mSprites.getFast(i).free();
			}
			mSprites.clear();
		}
		
		if (mVertsCoords != null)
		{
			mVertsCoords.free();
			mVertsCoords = null;
		}
		
		if (mTexCoords != null)
		{
			mTexCoords.free();
			mTexCoords = null;
		}
		
		if (mColorCoords != null)
		{
			mColorCoords.free();
			mColorCoords = null;
		}
	}
	
	/** draw all active sprites */
	public final void draw(GL10 _gl)
	{
		if (_gl != null)
		{
			if (mActiveSpritesCount != 0)
			{
				// Needs a GL11 context, otherwise this throws ClassCastException.
				final GL11 gl11 = (GL11) _gl;
				
				// MODULATE makes the per-vertex color tint the texture. REPLACE is set again
				// afterwards.
				_gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
				
				// bind arrays to draw:
				_gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				_gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				_gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				
				// point to arrays which are filled from billboard manager:
				_gl.glVertexPointer(mVertsCoords.mCoordCountPerElem, mVertsCoords.mGLCoordType, 0, mVertsCoords.mBuff);
				_gl.glTexCoordPointer(mTexCoords.mCoordCountPerElem, mTexCoords.mGLCoordType, 0, mTexCoords.mBuff);
				_gl.glColorPointer(mColorCoords.mCoordCountPerElem, mColorCoords.mGLCoordType, 0, mColorCoords.mBuff);
				
				// turn off depth writes while drawing sprites:
				gl11.glDepthMask(false);

				// for each billboard in list:
				for (int i = 0; i < mActiveSpritesCount; ++i)
				{
					final Sprite3DBase spr = mActiveSprites[i];
					
					// Sprites without a texture are skipped. Each sprite is a separate draw call
					// because textures may differ.
					if (spr.mTexture != null)
					{
						// bind current object texture:
						spr.mTexture.bindTexture(_gl, false);
						
						// draw sprite quad:
						_gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, spr.mCoordsInfo.mIndicesCoordsOffset, 4);
					}
				}
				
				gl11.glDepthMask(true);
				
				_gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

				// on end disable arrays:
				_gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
				_gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				_gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			}
		}
	}
	
	/** sort and update all active sprites */
	public final void update(float _dt)
	{
		if (mActiveSpritesCount > 0)
		{
			// The sort uses distances from the previous update, since mCamDistSquared is refreshed
			// during update.
			sortActiveSprites();
			
			// update all billboards which are now managed by this manager:
			int i = mActiveSpritesCount;
			while (--i >= 0)
			{
				mActiveSprites[i].update(_dt, false);
			}
		}
	}
	
	/** add sprite to this manager and register its coordinate arrays */
	public final void add(Sprite3DBase sprite)
	{
		sprite.setParent(this);
		// The offset info is created before this sprite's arrays are appended.
		sprite.setCoordsInfo(new VertArraysOffsetInfo(mVertsCoords, mTexCoords, mColorCoords));
		
		mVertsCoords.add(sprite.mVertsCoords);
		mTexCoords.add(sprite.mTexCoords);
		mColorCoords.add(sprite.mColorCoords);
		mSprites.add(sprite);
	}
	
	public final void flush()
	{
		mVertsCoords.flush();
		mTexCoords.flush();
		mColorCoords.flush();
	}

	/** single pass ordering of active sprites by camera distance, farthest first */
	public final void sortActiveSprites()
	{
		// One bubble pass, run from the end, carries the farthest sprite to index 0. The rest
		// converge over later frames. Example: distances [1,2,3] become [1,3,2], then [3,1,2].
		if (mActiveSpritesCount != 0)
		{
			Sprite3DBase spri;
			Sprite3DBase spri1;
			int i;

			i = mActiveSpritesCount - 1;
			while (--i >= 0)
			{
				spri = mActiveSprites[i];
				spri1 = mActiveSprites[i + 1];
				
				if (spri1.mCamDistSquared > spri.mCamDistSquared)
				{
					// swap the two
					mActiveSprites[i] = spri1;
					mActiveSprites[i + 1] = spri;
				}
			}
		}
	}
	
	public final void clearActiveSprites()
	{
		// deactivate all active sprites, from last to first:
		int i = mActiveSpritesCount;
		// deactivate() calls removeActiveSprite, which shifts entries. Walking from the end means
		// each removal takes the last slot, so nothing is shifted. The count is zeroed even if
		// some entries were not removed.
		while (--i >= 0)
		{
			final Sprite3DBase spr = mActiveSprites[i];
			if (spr != null)
			{
				spr.deactivate();
			}
		}
		mActiveSpritesCount = 0;
	}
	
	/** add new active billboard */
	public final void addActiveSprite(Sprite3DBase sprite)
	{
		// No duplicate check here. activate() prevents duplicates through mActivated.
		mActiveSprites[mActiveSpritesCount] = sprite;
		mActiveSpritesCount++;
	}
	
	/** remove billboard from active list, keeping order of the rest */
	public final void removeActiveSprite(Sprite3DBase billboardToRemove)
	{
		int i;
		int index = -1;
		i = mActiveSpritesCount;
		// A sprite that is not in the list is ignored.
		while(--i >= 0)
		{
			if (mActiveSprites[i] == billboardToRemove)
			{
				index = i;
				break;
			}
		}
		
		if (index != -1)
		{
			mActiveSprites[index] = null;
			mActiveSpritesCount--;
			
			// Shifts left to keep the sorted order. Example: removing b from [a,b,c,d] gives
			// [a,c,d,null] with count 3.
			if (index != mActiveSpritesCount)
			{
				final int activeSpritesCnt = mActiveSpritesCount+1;
				for (i = index+1; i < activeSpritesCnt; ++i)
				{
					mActiveSprites[i-1] = mActiveSprites[i];
				}
				mActiveSprites[mActiveSpritesCount] = null;
			}
		}
	}
}
