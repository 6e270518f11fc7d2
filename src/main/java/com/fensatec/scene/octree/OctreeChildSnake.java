/*
 * Lets a scene object claim cells of the shared GameWorld.mWorldArea grid and remember each
 * claimed position so it can clear them later. Position vectors are taken from and returned to a
 * static stack shared by all instances instead of allocating a new Vec3D for each claim. After
 * free, worldPositions is null and the set, put and remove methods do nothing.
 */
package com.fensatec.scene.octree;

import com.zenneTia.math.Vec3D;
import com.zenneTia.scene.octree.OctreeChildBase;
import com.fensatec.scene.world.GameWorld;

import java.util.ArrayList;
import java.util.Stack;

public abstract class OctreeChildSnake extends OctreeChildBase
	{
	public static final Stack< Vec3D > vectorBuff = new Stack< Vec3D >();

	public ArrayList< Vec3D > worldPositions;

	public boolean isDrawable = false;
	public boolean isPickable = false;
	public boolean isVisibleInRadar;
	public boolean isDynamic = false;

	public OctreeChildSnake()
		{
		super();

		worldPositions = new ArrayList< Vec3D >( 2 );
		}

	public void setInWorldArea()
		{
		if( worldPositions != null )
			{
			if( GameWorld.mWorldArea != null )
				{
				// A position is recorded only when the grid accepted this object, so removal later
				// touches only cells it claimed.
				if( GameWorld.mWorldArea.setFieldObjectIfNull( mInitialPos.x, mInitialPos.y, mInitialPos.z, this ) )
					{
					Vec3D vp;
					if( vectorBuff.isEmpty() )
						{
						vp = new Vec3D();
						}
					else
						{
						vp = vectorBuff.pop();
						}
					vp.set( mInitialPos );
					worldPositions.add( vp );
					}
				}
			}
		}

	public void putInWorldArea( Vec3D v )
		{
		if( worldPositions != null )
			{
			if( GameWorld.mWorldArea != null )
				{
				if( GameWorld.mWorldArea.setFieldObjectIfNull( v.x, v.y, v.z, this ) )
					{
					Vec3D vp;
					if( vectorBuff.isEmpty() )
						{
						vp = new Vec3D();
						}
					else
						{
						vp = vectorBuff.pop();
						}
					vp.set( v );
					worldPositions.add( vp );
					}
				}
			}
		}

	public void removeFromWorldArea()
		{
		if( worldPositions != null )
			{
			if( !worldPositions.isEmpty() )
				{
				if( GameWorld.mWorldArea != null )
					{
					for( int i = worldPositions.size(); --i >= 0; )
						{
						Vec3D v = worldPositions.get( i );
						// Clears a cell only if this object is still in it, then recycles the
						// vector into the shared stack.
						GameWorld.mWorldArea.clearFieldIfObjectIn( v.x, v.y, v.z, this );

						vectorBuff.push( v );
						}
					}
				worldPositions.clear();
				}
			}
		}

	@Override
	public void free()
		{
		super.free();
		if( worldPositions != null )
			{
			for( int i = worldPositions.size(); --i >= 0; )
				{
				vectorBuff.push( worldPositions.get( i ) );
				}
			worldPositions.clear();
			worldPositions = null;
			}
		}
	}
