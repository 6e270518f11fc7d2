package com.zenneTia.scene.octree;

import com.zenneTia.math.Vec3D;

//this is a virtual calss, must be extended from
public abstract class OctreeChildBase
{

	public Vec3D	mPos;
	public Vec3D	mInitialPos;

	public OctreeChildBase()
	{
		mPos = new Vec3D();
		mInitialPos = new Vec3D();
	}

	public void setInitialPos(Vec3D pos)
	{
		mInitialPos.set(pos);
	}

	public void setPos(Vec3D pos)
	{
		mPos.set(pos);
	}


	/**
	 * Only mPos is cleared. setPos or any reader of mPos after this throws NullPointerException.
	 */
	public void free()
	{
		mPos = null;
	}


}
