/*
 * One snake segment that carries a mesh chosen by part type and follows a chain of body slots. The
 * caller sets the current and next slot, then calls update with a progress value t. Each update
 * moves the part either toward a point on the parent's path or along the straight line between the
 * two slot positions. It also blends the colour between the two slots and rebuilds the rotation
 * matrix from the slots' rotation axes, and draw then renders the mesh with that colour, position
 * and matrix. update reads both slots without null checks, so both must be set before the first
 * call. After free, update fails on the nulled vectors and draw does nothing.
 */
package com.fensatec.game.player;

import com.zenneTia.geometry.obj3d_aoi.ObjAnimPlayer;
import com.zenneTia.math.Matrix4x4;
import com.zenneTia.math.Quat3D;
import com.zenneTia.math.Vec3D;

import javax.microedition.khronos.opengles.GL10;

public final class SnakeBodyPart {	
	
	// tail, body, head
	public static final int BODY_PART_TYPE_TAIL = 0;
	public static final int BODY_PART_TYPE_CORPUS = 1;
	public static final int BODY_PART_TYPE_HEAD = 2;
	
	// thise body part have been rotated
	public boolean mRotated;
	
	/**
	 * Highest t passed to update since the last assignToNextSlots; getYRotAngleDegress uses it as
	 * the fraction of a 90-degree turn.
	 */
	private float currentT;
	
	private Vec3D mCurrentSlotPos;
	/**
	 * Unit direction from the current slot position to the next one, or the raw zero-length offset
	 * when the two positions coincide.
	 */
	private Vec3D mMoveDirNorm;
	private Vec3D mNextSlotPos;
	public Quat3D mCurrentRot;

	public SnakeBodySlot mNextSlot;
	public SnakeBodySlot mCurrentSlot;	
	
	/**
	 * Scratch vectors reused on every update so no objects are allocated per frame; vTmp receives
	 * the path point and tmp the offset toward it.
	 */
	Vec3D vTmp = new Vec3D();
	Vec3D prevDir = new Vec3D();
	Vec3D tmp = new Vec3D();
			
	public int mBodyPartType;	
	public ObjAnimPlayer mMesh;	
	public Vec3D mPos;	
	public Matrix4x4 mRotMatrix;	
	public SnakeObject mParent;
	
	public float colorR,colorG,colorB;
	
	/**
	 * Straight-line length between the two slot positions, set by tryBeginMove.
	 */
	private float mPointsDist;
	/**
	 * Gap to the path target measured on the previous update; update uses the change in this gap
	 * to adjust mCurrentSpeed.
	 */
	public float mPrevDistance;
	
	public float mCurrentSpeed;
	
    public SnakeBodyPart( SnakeObject parent, int bodyPartType )
    {            
    	mBodyPartType = bodyPartType;
    	
    	mMesh = null;
    	
    	mParent = parent;
    	
    	mPos = new Vec3D();
    	mCurrentSlotPos = new Vec3D();
    	mRotMatrix = new Matrix4x4();
    	mMoveDirNorm = new Vec3D();
    	mNextSlotPos = new Vec3D();
    	
    	mCurrentRot = new Quat3D();
    	
    	// Also serves as the mesh for any type value outside the three constants, because the
    	// default branch leaves it unchanged.
    	String meshName = "snake_body.oai";
    	
    	switch (bodyPartType)
    	{
    		case BODY_PART_TYPE_TAIL:
    			meshName = "snake_tail.oai";
    			break;
    			
    		case BODY_PART_TYPE_CORPUS:
    			meshName = "snake_body.oai";
    			break;
    			
    		case BODY_PART_TYPE_HEAD:	
    			meshName = "snake_head.oai";
    			break;	
    			
    		default:
    			break;
    	}        	       
        
    	// If loading fails, mMesh stays null and draw renders nothing for this part.
    	loadGeometryAnim(meshName);
    }
    
    /**
     * Builds a new part, which loads its own mesh, and copies values into the clone's own vectors.
     * Slots and parent are shared by reference. currentT and mRotated are not copied, so the
     * clone's turn progress starts at 0.
     */
    public SnakeBodyPart getClone()
    {
    	SnakeBodyPart bodyPartClone = new SnakeBodyPart(mParent, mBodyPartType);
    	
    	bodyPartClone.mRotMatrix.copy(mRotMatrix);
    	
    	bodyPartClone.mPos.x = mPos.x;
		bodyPartClone.mPos.y = mPos.y;
		bodyPartClone.mPos.z = mPos.z;
		
		bodyPartClone.mCurrentSlotPos.x = mCurrentSlotPos.x;
		bodyPartClone.mCurrentSlotPos.y = mCurrentSlotPos.y;
		bodyPartClone.mCurrentSlotPos.z = mCurrentSlotPos.z;
		
		bodyPartClone.mMoveDirNorm.x = mMoveDirNorm.x;
		bodyPartClone.mMoveDirNorm.y = mMoveDirNorm.y;
		bodyPartClone.mMoveDirNorm.z = mMoveDirNorm.z;
		
		bodyPartClone.mNextSlotPos.x = mNextSlotPos.x;
		bodyPartClone.mNextSlotPos.y = mNextSlotPos.y;
		bodyPartClone.mNextSlotPos.z = mNextSlotPos.z;
		
		bodyPartClone.mCurrentRot.x = mCurrentRot.x;
		bodyPartClone.mCurrentRot.y = mCurrentRot.y;
		bodyPartClone.mCurrentRot.z = mCurrentRot.z;
		bodyPartClone.mCurrentRot.w = mCurrentRot.w;
    	
		bodyPartClone.mNextSlot = mNextSlot;
		bodyPartClone.mCurrentSlot = mCurrentSlot;
		
		bodyPartClone.colorR = colorR;
		bodyPartClone.colorG = colorG;
		bodyPartClone.colorB = colorB;
		
		bodyPartClone.mPointsDist = mPointsDist;
		bodyPartClone.mPrevDistance = mPrevDistance;		
		
		bodyPartClone.mCurrentSpeed = mCurrentSpeed;
		
		return bodyPartClone;
    }
    
    /**
     * Same copy as getClone but into an existing part, so the target keeps its own mesh and part
     * type; currentT and mRotated are again left as they were.
     */
    public void copyDataInfoFrom(SnakeBodyPart bodyPartSrc)
    {
    	this.mPos.set(bodyPartSrc.mPos);
    	this.mCurrentSlotPos.set(bodyPartSrc.mCurrentSlotPos);
    	this.mRotMatrix.copy(bodyPartSrc.mRotMatrix);
    	this.mMoveDirNorm.set(bodyPartSrc.mMoveDirNorm);
    	this.mNextSlotPos.set(bodyPartSrc.mNextSlotPos);
    	this.mCurrentRot.set(bodyPartSrc.mCurrentRot);
		
		this.mNextSlot = bodyPartSrc.mNextSlot;
		this.mCurrentSlot = bodyPartSrc.mCurrentSlot;
		
		this.colorR = bodyPartSrc.colorR;
		this.colorG = bodyPartSrc.colorG;
		this.colorB = bodyPartSrc.colorB;
		
		this.mPointsDist = bodyPartSrc.mPointsDist;
		this.mPrevDistance = bodyPartSrc.mPrevDistance;		
		
		this.mCurrentSpeed = bodyPartSrc.mCurrentSpeed;
    }
    
    public void loadGeometryAnim(String objFileName)
    {
    	mMesh = new ObjAnimPlayer();
    	try{
    		mMesh.loadObjInfo(objFileName);  
    		mMesh.setAnimation(0);
    	}catch(Exception ex)
    	{
    		mMesh = null;
    	}
    }   
    
    public void draw(GL10 gl)
    {    	
    	if(mMesh != null)
    	{
    		gl.glColor4f(colorR, colorG, colorB, 1.0f);
    		
    		// The translate is issued before the rotation multiply, so vertices are rotated about
    		// the mesh origin first and then moved to mPos; the push/pop pair keeps this from
    		// affecting later draws.
    		gl.glPushMatrix();
				
    			// перемещаем в текущую точку
    			gl.glTranslatef(mPos.x, mPos.y, mPos.z);
 			   
 			 	// умножаем на матрицу поворота
     			gl.glMultMatrixf( mRotMatrix.m, 0 );
     		
     		mMesh.draw(gl);
     		
     		gl.glPopMatrix();
    	}
    }   
    
    /**
     * Nulls every reference so the part cannot be drawn or updated afterwards and the mesh
     * releases its own data.
     */
    public void free()
    {
    	this.mPos = null;
    	this.mCurrentSlotPos = null;
    	this.mMoveDirNorm = null;
    	this.mNextSlotPos = null;
    	this.mCurrentRot = null;
    	this.mNextSlot = null;
    	this.mCurrentSlot = null;    	
    	this.mParent = null;
    	this.mRotMatrix = null;
    	
    	if(mMesh != null)
    	{
    		mMesh.free();
    		mMesh = null;
    	}
    } 
    
    /**
     * Example: current (0,0,0) and next (3,0,4) give mPointsDist 5 and direction (0.6,0,0.8). The
     * threshold skips the division when the slots coincide, which leaves a zero vector.
     */
    private void tryBeginMove()
    {
    	// находим направление сегмента (из слота в слот)
    	mMoveDirNorm.x = mNextSlotPos.x - mCurrentSlotPos.x;
        mMoveDirNorm.y = mNextSlotPos.y - mCurrentSlotPos.y;
        mMoveDirNorm.z = mNextSlotPos.z - mCurrentSlotPos.z;
        
        // получаем длину отрезка
        mPointsDist = (float) Math.sqrt( mMoveDirNorm.x*mMoveDirNorm.x + mMoveDirNorm.y*mMoveDirNorm.y + mMoveDirNorm.z*mMoveDirNorm.z );
        
        // Guards the reciprocal below against a zero or near-zero length.
        if(mPointsDist > 0.00001)
        {
	        // нормализуем     	
			float tinv = 1.0f/mPointsDist;
			mMoveDirNorm.x *= tinv;
			mMoveDirNorm.y *= tinv;
			mMoveDirNorm.z *= tinv;     
        }
        
        prevDir.x = mMoveDirNorm.x;
		prevDir.y = mMoveDirNorm.y;
		prevDir.z = mMoveDirNorm.z;
    }    
    
    public Vec3D getMoveDirNorm()
    {
    	return mMoveDirNorm;
    }
    
    /**
     * Refreshes the cached target position and recomputes the direction. When null is passed, the
     * old mNextSlotPos is kept.
     */
    public void setNextSlot(SnakeBodySlot slot)
    {
    	mNextSlot = slot;
    	
    	if(mNextSlot != null)
    	{
    		mNextSlotPos.x = mNextSlot.pos_x;
    		mNextSlotPos.y = mNextSlot.pos_y;
    		mNextSlotPos.z = mNextSlot.pos_z;    	
    	
    		tryBeginMove();
    	}
    }
    
    /**
     * When both setters are called in turn, the first tryBeginMove can use the other slot's stale
     * position; the second call corrects it.
     */
    public void setCurrentSlot(SnakeBodySlot slot)
    {
    	mCurrentSlot = slot;
    	
    	if(mCurrentSlot != null)
    	{
	    	mCurrentSlotPos.x = mCurrentSlot.pos_x;
	    	mCurrentSlotPos.y = mCurrentSlot.pos_y;
	    	mCurrentSlotPos.z = mCurrentSlot.pos_z;  
	    	
	    	tryBeginMove();
    	}
    }    
    /**
     * Advances one slot along the chain and resets turn progress. It needs a non-null mNextSlot,
     * and the new next slot is whatever getNextBodySlot returns.
     */
    public void assignToNextSlots()
    {
    	currentT = 0.0f;
    	
    	setCurrentSlot(mNextSlot);
    	setNextSlot(mNextSlot.getNextBodySlot());
    }
    
    /**
     * Direction codes map to headings when straight: 1→0, 2→270, 3→180, 4→90. On a turn the angle
     * sweeps 90 degrees with currentT; for example, current 4 and next 1 at currentT 0.5 give 45,
     * and current 2 and next 1 give 315. Any other pair, or a missing slot, yields 0.
     */
    public float getYRotAngleDegress()
    {
    	float rotDist = 0.0f;
    	
    	if(mCurrentSlot != null && mNextSlot != null)
    	{    		
	    	rotDist = currentT * 90.0f;
	    	
	    	switch (mNextSlot.mMoveDirXZ)
	    	{
	    		case 1:
	    		{
	    			switch (mCurrentSlot.mMoveDirXZ)
			    	{
			    		case 1:
			    			
			    			return 0.0f;
			    			
	    				case 2:
			    			
	    					rotDist += 270.0f;
	    					
	    					return rotDist;
	    					
			    		case 4:
			    			
			    			rotDist = 90.0f - rotDist;
			    			
			    			return rotDist;
			    	}
	    			
	    			break;
	    		}
	    		
	    		case 2:
	    		{
	    			switch (mCurrentSlot.mMoveDirXZ)
			    	{	
	    				case 1:
	    					
	    					rotDist = -rotDist;
	    					
	    					return rotDist;
	    					
			    		case 2:
			    			
			    			return 270.0f;
			    			
	    				case 3:
			    			
	    					rotDist += 180.0f;
	    					
	    					return rotDist;			    			
			    	}
	    			
	    			break;
	    		}
	    		
	    		case 3:
	    		{
	    			switch (mCurrentSlot.mMoveDirXZ)
			    	{	
	    				case 2:
	    					
	    					rotDist = 270.0f - rotDist;
	    					
	    					return rotDist;
	    					
			    		case 3:
			    			
			    			return 180.0f;
			    			
	    				case 4:
			    			
	    					rotDist += 90.0f;
	    					
	    					return rotDist;			    			
			    	}
	    			
	    			break;
	    		}
	    		
	    		case 4:
	    		{
	    			switch (mCurrentSlot.mMoveDirXZ)
			    	{	
			    		case 1:
	    					
	    					return rotDist;
	    					
	    				case 3:
	    					
	    					rotDist = 180.0f - rotDist;
	    					
	    					return rotDist;
	    					
			    		case 4:
			    			
			    			return 90.0f;			    			
			    	}
	    			
	    			break;
	    		}
	    	}
	    	
	    	// неизвестное сочетание направлений
	    	rotDist = 0.0f;
    	} 
    	
    	return rotDist;
    }
    
    public void update(long dti, float t)
    {
    	// currentT only ever increases within a segment, so a smaller t cannot turn the heading
    	// back.
    	if(currentT < t)
    	{
    		currentT = t;
    	}
    	
    	if(mMesh != null)
    	{           
            mMesh.update(dti);
    	}    
        
        if(
        		mParent != null
    		)
        {        	
        	// Target point lies currDist + distToNext*t along the parent path from the current
        	// slot's start point.
        	mParent.mSnakePointPath.getOutPointAtDist(mCurrentSlot.startPoint, mCurrentSlot.currDist + mCurrentSlot.distToNext*t, vTmp);
        	
        	tmp.x = vTmp.x - mPos.x; 
        	tmp.y = vTmp.y - mPos.y;
        	tmp.z = vTmp.z - mPos.z;
        	        	
        	float currentDist = (float) Math.sqrt(tmp.x*tmp.x + tmp.y*tmp.y + tmp.z*tmp.z);
        	
        	// Speed grows by half the change in the gap: if the gap widens by 0.2, speed rises by
        	// 0.1, and a shrinking gap slows the part.
        	mCurrentSpeed += 0.5f*(currentDist - mPrevDistance);
        	
        	prevDir.x = tmp.x;
        	prevDir.y = tmp.y;
        	prevDir.z = tmp.z;
        	
        	float mCurrentSpeedNormalized = mCurrentSpeed;
        	
        	if(currentDist > 0.00001)
        	{        	
	        	 // Scaling the offset by speed/gap makes the step length equal to mCurrentSpeed;
	        	 // with a gap of 2 and speed 0.5, the part moves a quarter of the offset.
	        	 mCurrentSpeedNormalized = mCurrentSpeed/currentDist;	        	
        	} 
        	
        	tmp.x *= mCurrentSpeedNormalized; 
        	tmp.y *= mCurrentSpeedNormalized;
        	tmp.z *= mCurrentSpeedNormalized;        	
        	
        	mPos.x += tmp.x;
        	mPos.y += tmp.y;
        	mPos.z += tmp.z;        
        	        
        	mPrevDistance = currentDist;        	
        }
        else
        {
	        // t is a fraction of the segment here: t=0 gives the current slot, t=1 the next slot.
	        mPos.x = mCurrentSlotPos.x + (mNextSlotPos.x - mCurrentSlotPos.x)*t;
	        mPos.y = mCurrentSlotPos.y + (mNextSlotPos.y - mCurrentSlotPos.y)*t;
	        mPos.z = mCurrentSlotPos.z + (mNextSlotPos.z - mCurrentSlotPos.z)*t;
        }
    	
    	// Linear colour blend; at t 0.25 the result is 75% of the current slot's colour and 25% of
    	// the next.
    	final float oneMinT = 1.0f-t;
    	colorR = oneMinT*mCurrentSlot.mColorR + t*mNextSlot.mColorR;
    	colorG = oneMinT*mCurrentSlot.mColorG + t*mNextSlot.mColorG;
    	colorB = oneMinT*mCurrentSlot.mColorB + t*mNextSlot.mColorB;
    	
    	final int cD = mCurrentSlot.mMoveDirXZ;
    	final int cY = mCurrentSlot.mMoveDirY;
    	
    	final int nD = mNextSlot.mMoveDirXZ;
    	final int nY = mNextSlot.mMoveDirY;
    	
    	// прооверяем была ли она изгиба
    	mRotated = !(cD == nD && cY == nY );
    	
    	if(mRotated)
    	{
	    	// Вычисляем текущие угловые отклонения 	
	    	mCurrentSlot.mRotAxis.interpolateTo(mNextSlot.mRotAxis, t, mCurrentRot);
    	}   
    	
    	// Renormalised only for the pair of codes 4 and 1, whose straight headings are 90 and 0
    	// degrees.
    	if((cD == 4 && nD == 1) ||
    			(cD == 1 && nD == 4))
    	{
    		mCurrentRot.normalize();
    	}
    	
    	// The transposed form is what draw passes to glMultMatrixf.
    	mCurrentRot.toMatrixTransposed(mRotMatrix);
    }  
}
