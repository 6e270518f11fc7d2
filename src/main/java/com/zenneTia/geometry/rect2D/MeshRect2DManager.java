package com.zenneTia.geometry.rect2D;

import com.zenneTia.geometry.buffer.VertArray;
import com.zenneTia.geometry.buffer.VertArraysOffsetInfo;
import com.zenneTia.utils.data_arrays.ArrayListMem;

import javax.microedition.khronos.opengles.GL10;

public class MeshRect2DManager
{
	/**
	 * One quad drawn as a triangle strip has four corners, with two floats each for position and
	 * for texture.
	 */
	protected final static int COORDS_COUNT = 4;
	protected final static int INDEX_COORDS_COUNT = 6;
	protected final static int VERTICES_COORDS_COUNT = COORDS_COUNT * 2;
	protected final static int TEXTURE_COORDS_COUNT = COORDS_COUNT * 2;

	/* array of all rect sprites */
	public final static ArrayListMem<MeshRect2DGeom.MeshRect2D> mMeshRects = new ArrayListMem<MeshRect2DGeom.MeshRect2D>(
			10);

	/* buffer coords for vertices */
	public static VertArray mVertsCoords = new VertArray(1, true, false);
	/* buffer texture coords (2d) */
	public static VertArray mTexCoords = new VertArray(2, true, false);

	/** Frees all rect sprites and coord buffers */
	public static final void free()
	{
		if (!MeshRect2DManager.mMeshRects.isEmpty())
		{
			MeshRect2DManager.mMeshRects.clear();
		}
		/* free everything */
		if (mVertsCoords != null)
			mVertsCoords.free();
		if (mTexCoords != null)
			mTexCoords.free();
		/* recreate for clear variable values */
		mVertsCoords = new VertArray(1, true, false);
		mTexCoords = new VertArray(2, true, false);
	}

	/**
	 * Marks all rect sprites stored in this manager for buffer update
	 */
	public static final void updateAllRects()
	{
		if (!mMeshRects.isEmpty())
		{
			/* mark rect sprites for update */
			final int lRectsCount = mMeshRects.size();

			MeshRect2DGeom.MeshRect2D lSprite;
			for (int k = 0; k < lRectsCount; k += 1)
			{
				lSprite = mMeshRects.getFast(k);
				// Skips empty slots in the list.
				if (lSprite != null)
					lSprite.mNeedUpdateBuffers = true;
			}
		}
	}

	/** set gl pointers to vertices and texture coords (call this while draw) */
	public static final void bindVertexTexturePointers(GL10 pGL)
	{
		// Skips binding while no rect has been added to the buffer. A stride of 0 means the
		// coordinates are tightly packed.
		if (MeshRect2DManager.mVertsCoords.mBuffByteLen > 0)
		{
			pGL.glVertexPointer(mVertsCoords.mCoordCountPerElem,
					mVertsCoords.mGLCoordType, /* stride */0, mVertsCoords.mBuff);
			pGL.glTexCoordPointer(mTexCoords.mCoordCountPerElem,
					mTexCoords.mGLCoordType, /* stride */0, mTexCoords.mBuff);
		}
	}

	/**
	 * Adds new rectangle sprite to the manager
	 * 
	 * @param pRect
	 *            - rect shape
	 * */
	public static final void add(MeshRect2DGeom.MeshRect2D pRect)
	{
		/* set coordinates info */
		pRect.setCoordsInfo(new VertArraysOffsetInfo(mVertsCoords, mTexCoords));
		// Appends this rect's arrays to the shared buffers, then flushes so they include the new
		// rect right away.
		mVertsCoords.add(pRect.vertCoords);
		mTexCoords.add(pRect.texCoords);
		mMeshRects.add(pRect);
		/* update buffers */
		MeshRect2DManager.mVertsCoords.flush();
		MeshRect2DManager.mTexCoords.flush();
	}

	/**
	 * Copy elements to buffer from arrays that are marked for backing up
	 */
	public static final void flush()
	{
		/* update buffers */
		MeshRect2DManager.mVertsCoords.flush();
		MeshRect2DManager.mTexCoords.flush();
	}

	/**
	 * Removes rect sprite from the manager
	 * 
	 * @param pRect
	 *            - shape to remove
	 * */
	public static final void remove(MeshRect2DGeom.MeshRect2D pRect)
	{
		// Only removes the rect from the list. Its buffer slot is released by MeshRect2D.free.
		mMeshRects.remove(pRect);
	}
}
