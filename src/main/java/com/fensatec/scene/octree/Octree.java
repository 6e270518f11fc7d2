/*
 * Builds a spatial tree over an integer box, files mesh triangles into per-atlas index buffers,
 * and walks the tree against a camera box to collect buffers for drawing. prepareTree splits nodes
 * into eight children per level until a side would fall below eight units. The insert methods
 * place each object's triangles in opaque, transparent or water lists of the nodes whose box holds
 * its center, and reach only children that prepareTree already created. The root never holds
 * geometry and is never tested itself. free releases buffers down the whole tree.
 */
package com.fensatec.scene.octree;

import com.zenneTia.geometry.mesh_geometry.Mesh3DIndexBuffer;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.math.Vec3D;
import com.zenneTia.scene.GLCamera;
import com.zenneTia.scene.octree.OctreeAABB;
import com.zenneTia.scene.octree.OctreeVisibility;
import com.fensatec.scene.scene_loader.MapObj3DBox;
import com.fensatec.scene.scene_loader.MapTriangle;

import java.util.ArrayList;

public final class Octree extends OctreeAABB
	{
	// AABB child tree nodes
	private final static int CHILDS_COUNT = 8;

	/**
	 * Smallest side length a node may have and still be split by prepareTree; it is compared with
	 * node sizes, not with any count.
	 */
	private static final int MIN_OBJ_CNT_PER_SECTOR = 8;

	/**
	 * Per-child corner multipliers: bit 0 of the index selects the upper half in x, bit 1 in z,
	 * bit 2 in y; e.g. index 6 = (0,1,1) is low x, high y, high z.
	 */
	private static final Vec3D[] mOffsets =
		{
				new Vec3D( 0, 0, 0 ),
				new Vec3D( 1, 0, 0 ),
				new Vec3D( 0, 0, 1 ),
				new Vec3D( 1, 0, 1 ),
				new Vec3D( 0, 1, 0 ),
				new Vec3D( 1, 1, 0 ),
				new Vec3D( 0, 1, 1 ),
				new Vec3D( 1, 1, 1 ), };

	// parent ptr
	public Octree mParentPtr;

	// child array
	public Octree[] childs;
	// Object List
	public ArrayList< Mesh3DIndexBuffer > mIndexBuffers;
	public ArrayList< Mesh3DIndexBuffer > mIndexBuffersTransparent;
	public ArrayList< Mesh3DIndexBuffer > mIndexBuffersWater;
	/**
	 * Distance from the root set by prepareTree (root 0), kept apart from mDepth, which the
	 * constructor sets.
	 */
	public int level;

	public Octree()
		{
		mIndexBuffers = new ArrayList< Mesh3DIndexBuffer >();
		mIndexBuffersTransparent = new ArrayList< Mesh3DIndexBuffer >();
		mIndexBuffersWater = new ArrayList< Mesh3DIndexBuffer >();
		}

	public Octree( Octree parentPtr, int _min_x, int _min_y, int _min_z, int _max_x, int _max_y, int _max_z )
		{
		super();
		mIndexBuffers = new ArrayList< Mesh3DIndexBuffer >();
		mIndexBuffersTransparent = new ArrayList< Mesh3DIndexBuffer >();
		mIndexBuffersWater = new ArrayList< Mesh3DIndexBuffer >();
		mMinX = _min_x;
		mMinY = _min_y;
		mMinZ = _min_z;
		mMaxX = _max_x;
		mMaxY = _max_y;
		mMaxZ = _max_z;
		mSizeX = Math.abs( mMaxX - mMinX );
		mSizeY = Math.abs( mMaxY - mMinY );
		mSizeZ = Math.abs( mMaxZ - mMinZ );
		// Centers sit half the extent past the min corner, e.g. min 10 and max 20 give center 15.
		mCenterX = mMinX + mSizeX / 2.0f;
		mCenterY = mMinY + mSizeY / 2.0f;
		mCenterZ = mMinZ + mSizeZ / 2.0f;
		mParentPtr = parentPtr;
		if( mParentPtr != null )
			{
			mDepth = mParentPtr.mDepth + 1;
			}
		}

	public void splitAABB()
		{
		// An already split node keeps its children and their contents.
		if( childs != null )
			{
			return;
			}

		// split the node to 8 childs ( if allready child nodes not exist )
		childs = new Octree[ CHILDS_COUNT ];

		// Sizes are truncated to int before halving, so an odd extent gives the lower children the
		// smaller half: size 9 gives sW 4 and eW 5, so children span min..min+4 and min+4..min+9
		// with no gap.
		int halfX = (int) mSizeX >> 1;
		int halfY = (int) mSizeY >> 1;
		int halfZ = (int) mSizeZ >> 1;

		int sW = halfX;
		int sH = halfY;
		int sL = halfZ;

		int eW = (int) mSizeX - sW;
		int eH = (int) mSizeY - sH;
		int eL = (int) mSizeZ - sL;

		for( int i = 0; i < CHILDS_COUNT; i++ )
			{
			// create child node
			int x = (int) mMinX + (int) ( mOffsets[ i ].x * sW );
			int y = (int) mMinY + (int) ( mOffsets[ i ].y * sH );
			int z = (int) mMinZ + (int) ( mOffsets[ i ].z * sL );

			int ex = x + ( mOffsets[ i ].x > 0 ? eW : sW );
			int ey = y + ( mOffsets[ i ].y > 0 ? eH : sH );
			int ez = z + ( mOffsets[ i ].z > 0 ? eL : sL );

			childs[ i ] = new Octree( this, x, y, z, ex, ey, ez );
			// Child IDs are parent*8+index, e.g. child 5 of the node with ID 3 gets ID 29.
			childs[ i ].mID = mID * 8 + i;
			}
		}

	/**
	 * Adds buffers from nodes matched by the camera box to result; the root only forwards to its
	 * children. Recursive callers ignore the returned value.
	 */
	public final int getCameraSectors( GLCamera cam, OctreeAABB camSector, OctreeVisibility result )
		{
		if( mParentPtr != null )
			{
			final int collRes = camSector.intersectsAABB( this );

			switch( collRes )
				{
				// Result 0: this node's three lists all go to result, and its children are not
				// visited.
				case 0:
					{
					for( int i = mIndexBuffers.size(); --i >= 0; )
						{
						result.addIB( mIndexBuffers.get( i ) );
						}
					for( int i = mIndexBuffersTransparent.size(); --i >= 0; )
						{
						result.addTransIB( mIndexBuffersTransparent.get( i ) );
						}
					for( int i = mIndexBuffersWater.size(); --i >= 0; )
						{
						result.addWaterIB( mIndexBuffersWater.get( i ) );
						}
					return 0;
					}
				case 1:
					{
					// Result 1 on a leaf adds its lists; on an inner node only the children are
					// visited and the node's own buffers are not added.
					if( childs == null )
						{
						for( int i = mIndexBuffers.size(); --i >= 0; )
							{
							result.addIB( mIndexBuffers.get( i ) );
							}
						for( int i = mIndexBuffersTransparent.size(); --i >= 0; )
							{
							result.addTransIB( mIndexBuffersTransparent.get( i ) );
							}
						for( int i = mIndexBuffersWater.size(); --i >= 0; )
							{
							result.addWaterIB( mIndexBuffersWater.get( i ) );
							}
						return 2;
						}
					else
						{
						for( int i = CHILDS_COUNT; --i >= 0; )
							{
							childs[ i ].getCameraSectors( cam, camSector, result );
							}
						}
					}
				// Any other result adds nothing from this node or below.
				case 2:
					{
					return 2;
					}
				}
			}
		else
			{
			if( childs == null )
				{
				return 2;
				}
			for( int i = CHILDS_COUNT; --i >= 0; )
				{
				childs[ i ].getCameraSectors( cam, camSector, result );
				}
			}
		return 2;
		}

	public boolean prepareTree()
		{
		boolean res = false;
		int mXCnt = (int) mSizeX;
		int mYCnt = (int) mSizeY;
		int mZCnt = (int) mSizeZ;

		// Stops when any side is under 8, e.g. a 64-unit cube splits at 64, 32, 16 and 8, and the
		// 4-unit leaves stop here.
		if( mXCnt < MIN_OBJ_CNT_PER_SECTOR || mYCnt < MIN_OBJ_CNT_PER_SECTOR || mZCnt < MIN_OBJ_CNT_PER_SECTOR )
			{
			return false;
			}

		level = 0;

		if( mParentPtr != null )
			{
			level = mParentPtr.level + 1;
			}

		splitAABB();
		for( int i = 0; i < CHILDS_COUNT; i++ )
			{
			childs[ i ].prepareTree();
			}
		res = true;

		return res;
		}

	public boolean insertGeomBox( MapObj3DBox box )
		{
		if( mParentPtr != null )
			{
			// Only nodes whose box holds the box center get triangles; since recursion still
			// enters every child, the triangles are filed in a matching node at each depth, not
			// only in the deepest leaf.
			if( isPointInside( box.mvCenter ) )
				{
				final int trisCnt = box.getTrisCount();
				for( int j = 0; j < trisCnt; j++ )
					{
					MapTriangle t = box.getTris( j );

					int atlasID = -1;
					// Buffers are matched to the triangle's atlas by reference, so a node keeps at
					// most one buffer per atlas object in each list.
					for( int k = mIndexBuffers.size(); --k >= 0; )
						{
						if( mIndexBuffers.get( k ).mAtlas == box.trisAtlases[ j ] )
							{
							atlasID = k;
							break;
							}
						}

					if( atlasID == -1 )
						{
						// create buffer, add triangle and insert to buffers list
						Mesh3DIndexBuffer ib = new Mesh3DIndexBuffer( false, GLWndManager.VBO_ENABLE );
						ib.mAtlas = box.trisAtlases[ j ];
						ib.add( t.getIndexBuff() );
						mIndexBuffers.add( ib );
						}
					else
						{
						mIndexBuffers.get( atlasID ).add( t.getIndexBuff() );
						}
					}
				}
			}

		if( childs != null )
			{
			for( int i = 0; i < CHILDS_COUNT; i++ )
				{
				childs[ i ].insertGeomBox( box );
				}
			}
		return true;
		}

	public boolean insertTransparentGeomBox( MapObj3DBox box, float alphaTransparency )
		{
		if( mParentPtr != null )
			{
			if( isPointInside( box.mvCenter ) )
				{
				final int trisCnt = box.getTrisCount();
				for( int j = 0; j < trisCnt; j++ )
					{
					MapTriangle t = box.getTris( j );

					int atlasID = -1;
					for( int k = mIndexBuffersTransparent.size(); --k >= 0; )
						{
						if( mIndexBuffersTransparent.get( k ).mAtlas == box.trisAtlases[ j ] )
							{
							atlasID = k;
							break;
							}
						}

					if( atlasID == -1 )
						{
						// create buffer, add triangle and insert to buffers list
						Mesh3DIndexBuffer ib = new Mesh3DIndexBuffer( false, GLWndManager.VBO_ENABLE );
						// Alpha is set only when the buffer is created; later boxes sharing the
						// atlas append without changing it.
						ib.mAlphaTransparency = alphaTransparency;
						ib.mAtlas = box.trisAtlases[ j ];
						ib.add( t.getIndexBuff() );
						mIndexBuffersTransparent.add( ib );
						}
					else
						{
						mIndexBuffersTransparent.get( atlasID ).add( t.getIndexBuff() );
						}
					}
				}
			}

		if( childs != null )
			{
			for( int i = 0; i < CHILDS_COUNT; i++ )
				{
				childs[ i ].insertTransparentGeomBox( box, alphaTransparency );
				}
			}
		return true;
		}

	public boolean insertWaterGeomBox( MapObj3DBox box, float alphaTransparency )
		{
		if( mParentPtr != null )
			{
			if( isPointInside( box.mvCenter ) )
				{
				final int trisCnt = box.getTrisCount();
				for( int j = 0; j < trisCnt; j++ )
					{
					MapTriangle t = box.getTris( j );

					int atlasID = -1;
					for( int k = mIndexBuffersWater.size(); --k >= 0; )
						{
						if( mIndexBuffersWater.get( k ).mAtlas == box.trisAtlases[ j ] )
							{
							atlasID = k;
							break;
							}
						}

					if( atlasID == -1 )
						{
						// create buffer, add triangle and insert to buffers list
						Mesh3DIndexBuffer ib = new Mesh3DIndexBuffer( false, GLWndManager.VBO_ENABLE );
						// As with transparent buffers, the first box's alpha for an atlas stays
						// for that node.
						ib.mAlphaTransparency = alphaTransparency;
						ib.mAtlas = box.trisAtlases[ j ];
						ib.add( t.getIndexBuff() );
						mIndexBuffersWater.add( ib );
						}
					else
						{
						mIndexBuffersWater.get( atlasID ).add( t.getIndexBuff() );
						}
					}
				}
			}

		if( childs != null )
			{
			for( int i = 0; i < CHILDS_COUNT; i++ )
				{
				childs[ i ].insertWaterGeomBox( box, alphaTransparency );
				}
			}
		return true;
		}

	/**
	 * Prunes only when all eight direct children have empty lists; their own descendants are then
	 * freed with them, whatever those contain.
	 */
	public void removeUnnededNodes()
		{
		int nullCnt = 0;
		if( childs != null )
			{
			for( int i = 0; i < CHILDS_COUNT; i++ )
				{
				if( childs[ i ].mIndexBuffers.size() == 0 && childs[ i ].mIndexBuffersTransparent.size() == 0 && childs[ i ].mIndexBuffersWater.size() == 0 )
					{
					nullCnt++;
					}
				}
			if( nullCnt == CHILDS_COUNT )
				{
				for( int i = 0; i < CHILDS_COUNT; i++ )
					{
					childs[ i ].free();
					childs[ i ] = null;
					}
				childs = null;
				}
			}
		}

	/**
	 * Flushes every buffer in this node, then recurses into each descendant.
	 */
	public void flushGeom()
		{
		if( !mIndexBuffers.isEmpty() )
			{
			for( Mesh3DIndexBuffer k : mIndexBuffers )
				{
				k.flush();
				}
			}
		if( !mIndexBuffersTransparent.isEmpty() )
			{
			for( Mesh3DIndexBuffer k : mIndexBuffersTransparent )
				{
				k.flush();
				}
			}
		if( !mIndexBuffersWater.isEmpty() )
			{
			for( Mesh3DIndexBuffer k : mIndexBuffersWater )
				{
				k.flush();
				}
			}
		if( childs != null )
			{
			for( int i = CHILDS_COUNT; --i >= 0; )
				{
				childs[ i ].flushGeom();
				}
			}
		}

	/**
	 * Afterwards the three lists and childs are null, so the node cannot take further inserts or
	 * queries.
	 */
	private void freeChilds()
		{
		if( mIndexBuffers != null )
			{
			for( Mesh3DIndexBuffer k : mIndexBuffers )
				{
				k.free();
				}
			mIndexBuffers.clear();
			mIndexBuffers = null;
			}
		if( mIndexBuffersTransparent != null )
			{
			for( Mesh3DIndexBuffer k : mIndexBuffersTransparent )
				{
				k.free();
				}
			mIndexBuffersTransparent.clear();
			mIndexBuffersTransparent = null;
			}
		if( mIndexBuffersWater != null )
			{
			for( Mesh3DIndexBuffer k : mIndexBuffersWater )
				{
				k.free();
				}
			mIndexBuffersWater.clear();
			mIndexBuffersWater = null;
			}
		if( childs != null )
			{
			for( int i = 0; i < CHILDS_COUNT; i++ )
				{
				childs[ i ].freeChilds();
				// free calls freeChilds again, which finds the lists and children already null and
				// does nothing.
				childs[ i ].free();
				childs[ i ] = null;
				}
			childs = null;
			}
		}

	public void free()
		{
		freeChilds();
		}
	}
