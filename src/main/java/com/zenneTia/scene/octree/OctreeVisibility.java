/*
 * Per-frame collector of what is visible. It holds fixed-size arrays for sprites and for solid,
 * transparent and water index buffers, and each add method appends at its running count. reset
 * only zeroes the counts and leaves old references in the arrays, so readers must use the counts
 * rather than the array length or nulls.
 */
package com.zenneTia.scene.octree;

import com.zenneTia.geometry.mesh_geometry.Mesh3DIndexBuffer;

public final class OctreeVisibility
{
	/**
	 * These capacities are hard limits. The add methods do no bounds check, so adding past a limit
	 * before reset throws ArrayIndexOutOfBoundsException.
	 */
	public static final int	MAX_VISIBLE_SPRITES_COUNT		= 60;
	public static final int	MAX_VISIBLE_SOLID_IB_COUNT		= 150;
	public static final int	MAX_VISIBLE_TRANSPARENT_IB_COUNT	= 150;

	public OctreeChildBase[]	mSprites;
	public int					mSprites3DCount;

	public Mesh3DIndexBuffer[]	mIndexBuffers;
	public int					mIndexBuffersCount;

	public Mesh3DIndexBuffer[]	mIndexBuffersTrans;
	public int					mIndexBuffersTransCount;
	
	public Mesh3DIndexBuffer[]	mIndexBuffersWater;
	public int					mIndexBuffersWaterCount;

	public OctreeVisibility()
	{
		mSprites = new OctreeChildBase[MAX_VISIBLE_SPRITES_COUNT];
		mSprites3DCount = 0;

		mIndexBuffers = new Mesh3DIndexBuffer[MAX_VISIBLE_SOLID_IB_COUNT];
		mIndexBuffersCount = 0;

		mIndexBuffersTrans = new Mesh3DIndexBuffer[MAX_VISIBLE_TRANSPARENT_IB_COUNT];
		mIndexBuffersTransCount = 0;
		
		// The water list uses the transparent capacity.
		mIndexBuffersWater = new Mesh3DIndexBuffer[MAX_VISIBLE_TRANSPARENT_IB_COUNT];
		mIndexBuffersWaterCount = 0;		
	}

	public void reset()
	{
		mSprites3DCount = 0;
		mIndexBuffersCount = 0;
		mIndexBuffersTransCount = 0;
		mIndexBuffersWaterCount=0;
	}

	public void addSprite(OctreeChildBase sprite)
	{
		mSprites[mSprites3DCount] = sprite;
		mSprites3DCount++;
	}

	public void addIB(Mesh3DIndexBuffer ib)
	{
		mIndexBuffers[mIndexBuffersCount] = ib;
		mIndexBuffersCount++;
	}

	public void addTransIB(Mesh3DIndexBuffer ib)
	{
		mIndexBuffersTrans[mIndexBuffersTransCount] = ib;
		mIndexBuffersTransCount++;
	}
	public void addWaterIB(Mesh3DIndexBuffer ib)
	{
		mIndexBuffersWater[mIndexBuffersWaterCount] = ib;
		mIndexBuffersWaterCount++;
	}	

	/**
	 * After free, the counts are reset and the sprite, solid and transparent arrays are dropped,
	 * so adding to any of those throws NullPointerException.
	 */
	public void free()
	{
		reset();
		mSprites = null;

		mIndexBuffers = null;

		mIndexBuffersTrans = null;
	}
}
