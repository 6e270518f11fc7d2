/*
 * Keeps a camera's position and quaternion orientation and derives from them the view direction,
 * right vector, billboard axes, rotation matrix and a world-space box around the view volume.
 * Callers set mOrientation and mPos, then call update(), which fills mRight and mLookAt and
 * rebuilds rotMatrix and the sprite axes; applyCamToGL then hands that matrix and the inverse
 * translation to GL. The point tests read whatever update() last wrote into mLookAt, together with
 * the cosine and squared distance that setFov and setViewDistance keep in step.
 */
package com.zenneTia.scene;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.math.Matrix4x4;
import com.zenneTia.math.Quat3D;
import com.zenneTia.math.Vec3D;
import com.zenneTia.scene.octree.OctreeAABB;
import com.zenneTia.scene.octree.OctreeChildBase;

import javax.microedition.khronos.opengles.GL10;

/**
 * Camera.
 *
 */

public final class GLCamera extends OctreeChildBase
{
	/**
	 * Scratch values reused on every call, so their contents are overwritten by each method that
	 * touches them.
	 */
	public final Quat3D tmpQ0 = new Quat3D();
	public final Quat3D tmpQ1 = new Quat3D();
	public final Quat3D tmpQuatEuler_min_90 = new Quat3D();
	public final Vec3D tmpV0 = new Vec3D();
	
	/**
	 * Eight corners of the view box in camera-local space; mBBoxPointArrayOUT receives them
	 * rotated and moved to world space.
	 */
	private Vec3D [] mBBoxPointArray = null;
	private Vec3D [] mBBoxPointArrayOUT = null;
	/**
	 * upVecBase is the fixed local up axis; upVecTmp receives it rotated by the orientation in
	 * update().
	 */
	private Vec3D upVecBase = new Vec3D( 0.0f , 1.0f , 0.0f );
	private Vec3D upVecTmp = new Vec3D( 0.0f , 1.0f , 0.0f );
	/**
	 * Single instance returned by updateCameraBBox, so each call overwrites the box a caller may
	 * still hold.
	 */
	private OctreeAABB mCameraBBox = new OctreeAABB();
	
    public Matrix4x4 rotMatrixTransposed = new Matrix4x4();
    public Matrix4x4 rotMatrix = new Matrix4x4();
	
	public Quat3D mOrientation = new Quat3D(); 
	public Vec3D vSpriteRight=new Vec3D();
	public Vec3D vSpriteUp=new Vec3D();
	public Vec3D mRight;	// direction to the camera's right, derived from the orientation
	public Vec3D mLookAt;

	public float cosHalfFovInRadians;	// view cone threshold derived from half the field of view, used for culling

	public float mFov;
	public float mViewDistance;
	public  float mViewDistanceSquared;		// view distance squared for culling calculations

	public GLCamera()
	{
		super();

		tmpQuatEuler_min_90.eulerToQuat( 0.0f , -(float)(Math.PI / 2.0f ) , 0.0f );
		
		mRight = new Vec3D();
		mLookAt = new Vec3D();
		
		mFov = 90;
		// 0.017453292 is pi/180, turning degrees into radians; at 90 degrees this gives cos(45°) ≈
		// 0.7071.
		cosHalfFovInRadians = (float) Math.cos( 0.017453292f*(mFov*0.5f) );
		mViewDistance = 20;
		mViewDistanceSquared = mViewDistance*mViewDistance;
		
		 // The corners are only filled by updateBBoxPointArray, which runs from setFov or
		 // setViewDistance, so one of them must run before updateCameraBBox.
		 if ( mBBoxPointArray == null )
		 {
			 mBBoxPointArray = new Vec3D[8];
			 mBBoxPointArrayOUT = new Vec3D[8];
			 for (int i=0; i<mBBoxPointArray.length; i++) 
			 {
				 mBBoxPointArray[i] = new Vec3D();
				 mBBoxPointArrayOUT[i] = new Vec3D();
			 }
		 }
	}
	
	public void free()
	{
		// After free() the nulled fields make any further call on this camera throw a
		// NullPointerException.
		super.free();

		rotMatrixTransposed = null;
		rotMatrix = null;
		mOrientation = null;
		vSpriteRight = null;
		vSpriteUp = null;
		mRight = null;
		mLookAt = null;
		
		if  ( mBBoxPointArray != null )
		{
			for ( int i = 0 ; i < mBBoxPointArray.length ; i++ )
			{
				mBBoxPointArray[i] = null;
			}
			mBBoxPointArray = null;
		}
		
		if  ( mBBoxPointArrayOUT != null )
		{
			for ( int i = 0 ; i < mBBoxPointArrayOUT.length ; i++ )
			{
				mBBoxPointArrayOUT[i] = null;
			}
			mBBoxPointArrayOUT = null;
		}
		mCameraBBox = null;
	}
	
	/**
	 * Determines the size of the horizontal angle of the camera's view.
	 * @return the viewable angle of the camera's view
	 */
	public float getFov()
	{
		return mFov;
	}
	
	private void updateBBoxPointArray()
	{
		// Half-width is view distance times cos(fov/2): with fov 90 and distance 20 it is 20 ×
		// 0.7071 ≈ 14.14, giving x and y in ±14.14 and z from -20 to 0.
		float fovLen = (float) Math.cos( mFov/2.0f * 0.017453292f );
		float size = mViewDistance * fovLen;
		mBBoxPointArray[ 0 ].set( -size , -size , -mViewDistance );
		mBBoxPointArray[ 1 ].set( size , -size , -mViewDistance );
		mBBoxPointArray[ 2 ].set( size , size , -mViewDistance );
		mBBoxPointArray[ 3 ].set( -size , size , -mViewDistance );
		mBBoxPointArray[ 4 ].set( -size , -size , 0.0f );
		mBBoxPointArray[ 5 ].set( size , -size , 0.0f );
		mBBoxPointArray[ 6 ].set( size , size , 0.0f );
		mBBoxPointArray[ 7 ].set( -size , size , 0.0f );
	}

	/**
	 * Sets the size of the horizontal angle of the camera's view.
	 * @param fov (field of view) the viewable angle of the camera's view
	 */
	public void setFov(float fov)
	{
		mFov = fov;
		cosHalfFovInRadians = (float) Math.cos( 0.017453292f*(mFov*0.5f) );
		updateBBoxPointArray();
	}

	/**
	 * Returns the maximum view distance of the camera.
	 * @return the view distance of the camera
	 */
	public float getViewDistance()
	{
		return mViewDistance;
	}

	/**
	 * Sets the maximum view distance of the camera; should not be negative or exceed the clipping plane.
	 * @param viewDistance the maximum view distance of the camera
	 */
	public void setViewDistance(float viewDistance)
	{
		mViewDistance = viewDistance;
		mViewDistanceSquared = mViewDistance*mViewDistance;
		updateBBoxPointArray();
	}
	
    public void reset() 
    {
		mOrientation.reset();
		mPos.reset();
	    rotMatrix.loadIdentity(); 
    }    
    
    /**
     * rotMatrixTransposed ends up as a plain copy of rotMatrix.
     */
    public void updateRotMatrix()
    {
		mOrientation.toMatrix(rotMatrix);
        rotMatrixTransposed.copy(rotMatrix);
    }
    
    public OctreeAABB updateCameraBBox()
    {
    	// Seeded at ±1000 so the first rotated corner inside that range replaces each bound.
    	mCameraBBox.mMinX = 1000;
    	mCameraBBox.mMinY = 1000;
    	mCameraBBox.mMinZ = 1000;
    	mCameraBBox.mMaxX = -1000;
    	mCameraBBox.mMaxY = -1000;
    	mCameraBBox.mMaxZ = -1000;
    	for ( int i=0; i < mBBoxPointArray.length; i++) 
    	{
    		mOrientation.vec3DRotate( mBBoxPointArray[i] , mBBoxPointArrayOUT[i]);
    		// Rotate first, then add mPos, so corners turn about the camera itself before being
    		// placed in the world.
    		mBBoxPointArrayOUT[i].add( mPos );
    		if ( mCameraBBox.mMinX > mBBoxPointArrayOUT[i].x ) mCameraBBox.mMinX = mBBoxPointArrayOUT[i].x;
    		if ( mCameraBBox.mMinY > mBBoxPointArrayOUT[i].y ) mCameraBBox.mMinY = mBBoxPointArrayOUT[i].y;
    		if ( mCameraBBox.mMinZ > mBBoxPointArrayOUT[i].z ) mCameraBBox.mMinZ = mBBoxPointArrayOUT[i].z;
    		if ( mCameraBBox.mMaxX < mBBoxPointArrayOUT[i].x ) mCameraBBox.mMaxX = mBBoxPointArrayOUT[i].x;
    		if ( mCameraBBox.mMaxY < mBBoxPointArrayOUT[i].y ) mCameraBBox.mMaxY = mBBoxPointArrayOUT[i].y;
    		if ( mCameraBBox.mMaxZ < mBBoxPointArrayOUT[i].z ) mCameraBBox.mMaxZ = mBBoxPointArrayOUT[i].z;
    	}
    	return mCameraBBox;
    }
    
    public void update()
    {
    	// mLookAt must be filled before the normalize and cross products below, which depend on
    	// it.
    	calcXUnit();
    	calcZUnit();
    	
		mOrientation.toMatrix(rotMatrix);
        rotMatrixTransposed.copy(rotMatrix);
        
        //PRE-COMPUTE: right and up vectors used for sprites' billboarding
        mLookAt.normalize();
        mOrientation.vec3DRotate(upVecBase,upVecTmp);
        
        // Right vector :
		vSpriteRight.x=mLookAt.y*upVecTmp.z-mLookAt.z*upVecTmp.y;
		vSpriteRight.y=-(mLookAt.x*upVecTmp.z-mLookAt.z*upVecTmp.x);
		vSpriteRight.z=mLookAt.x*upVecTmp.y-mLookAt.y*upVecTmp.x;

		// Up vector :
		vSpriteUp.x=vSpriteRight.y*mLookAt.z-vSpriteRight.z*mLookAt.y;
		vSpriteUp.y=-(vSpriteRight.x*mLookAt.z-vSpriteRight.z*mLookAt.x);
		vSpriteUp.z=vSpriteRight.x*mLookAt.y-vSpriteRight.y*mLookAt.x;
		
		//RECOMPUTE RIGHT VECTOR: (orthogonal vectors)
        // Right vector :
		vSpriteRight.x=mLookAt.y*vSpriteUp.z-mLookAt.z*vSpriteUp.y;
		vSpriteRight.y=-(mLookAt.x*vSpriteUp.z-mLookAt.z*vSpriteUp.x);
		vSpriteRight.z=mLookAt.x*vSpriteUp.y-mLookAt.y*vSpriteUp.x;

    }
    
	public void applyCamToGL( GL10 gl )
	{
		GLWndManager.setPerspective3D( gl ,mFov , mViewDistance );
		// Loads the rotation, then translates by -mPos, so the view moves the world opposite to
		// the camera; rotMatrix must be current from update().
		gl.glLoadMatrixf( rotMatrix.m , 0 );
	 	gl.glTranslatef( -mPos.x , -mPos.y , -mPos.z );
	}
	
	public final float getPointDist( Vec3D point )
    {
    	tmpV0.x = mPos.x - point.x;
    	tmpV0.y = mPos.y - point.y;
    	tmpV0.z = mPos.z - point.z;
    	return (float)Math.sqrt( tmpV0.x*tmpV0.x + tmpV0.y*tmpV0.y + tmpV0.z*tmpV0.z );
    }
	
	public final boolean isPointInView( Vec3D point )
	{
		 // Uses the direction from the point to the camera, normalized, and compares its dot
		 // product with mLookAt against the half-fov cosine; with fov 90 a dot above 0.7071 counts
		 // as in view.
		 tmpV0.x = mPos.x - point.x;
		 tmpV0.y = mPos.y - point.y;
		 tmpV0.z = mPos.z - point.z;
		 tmpV0.normalize();
		 
		 return ( ( tmpV0.x * mLookAt.x + tmpV0.y * mLookAt.y + tmpV0.z * mLookAt.z ) > cosHalfFovInRadians );
	}
	
	public final boolean isPointInView( float px , float py , float pz )
	{
		 tmpV0.x = mPos.x - px;
		 tmpV0.y = mPos.y - py;
		 tmpV0.z = mPos.z - pz;
		 tmpV0.normalize();
		 
		 return ( ( tmpV0.x * mLookAt.x + tmpV0.y * mLookAt.y + tmpV0.z * mLookAt.z ) > cosHalfFovInRadians );
	}
	
	/**
	 * Skips the square root, so results compare directly with mViewDistanceSquared.
	 */
	public final float getPointDistSquared( Vec3D point )
    {
    	tmpV0.x = mPos.x - point.x;
    	tmpV0.y = mPos.y - point.y;
    	tmpV0.z = mPos.z - point.z;
    	return ( tmpV0.x*tmpV0.x + tmpV0.y*tmpV0.y + tmpV0.z*tmpV0.z );
    }
	
	public void calcXUnit()
	{
		// Combines the orientation with the precomputed -π/2 quaternion so the same axis formula
		// as calcZUnit yields the right vector.
		tmpQ0.set( mOrientation );
		tmpQ0.mul( tmpQuatEuler_min_90 );
		
		float W = tmpQ0.w;
		float X = tmpQ0.x;
		float Y = tmpQ0.y;
		float Z = tmpQ0.z;
    	mRight.x = 2*( X*Z - W*Y);
    	mRight.y = 2*( Y*Z + W*X);
    	mRight.z = 1 - 2*( X*X + Y*Y);
	}
	
	public void calcZUnit()
	{
		// Reads the direction straight from the quaternion components without a matrix; for the
		// identity (w=1, x=y=z=0) it gives (0, 0, 1).
		float W = mOrientation.w;
		float X = mOrientation.x;
		float Y = mOrientation.y;
		float Z = mOrientation.z;
    	mLookAt.x = 2*( X*Z - W*Y);
    	mLookAt.y = 2*( Y*Z + W*X);
    	mLookAt.z = 1 - 2*( X*X + Y*Y);
	}
}
