package com.zenneTia.math;

/**
 * <p>
 * Collision Class that describes single triangle.
 * </p>
 */
public class CollTriangle {
	
	// *** temporal vectors ***
	private static final Vec3D tempV1 = new Vec3D ();
	/**
	 * Shared static scratch; tempV1 to tempV3 serve both precalc and IsPointInBaricentric, so
	 * calls must not interleave.
	 */
	private static final Vec3D tempV2 = new Vec3D ();
	private static final Vec3D tempV3 = new Vec3D ();
	private static final Vec3D tempV4 = new Vec3D ();
	private static final Vec3D tempV5 = new Vec3D ();
	private static final Vec3D tempV6 = new Vec3D ();
	
	// ============
	// *** DATA ***
	// ============
	/**
     * Triangle vertices.
     */
    public Vec3D v1,v2,v3;
    
    /**
     * *** Normalized Triangle Normal ***
     */
    public Vec3D vn;
    
    /**
     * *** D of the plane equation Ax+By+Cz+D ***
     */
    public float planedist; 
    
    /** *** Inverse denominator of the projected 2D triangle *** */
    public float invDenom;

    /**
     * 0, 1 or 2: the normal component (x, y or z) dropped when projecting to 2D.
     */
    public byte axis; //Projection axis
    
    /**
     * <p>
     * *** CONSTRUCTOR ***
     * <br>
     * Collision Triangle Constructor
     * </p>
     */
    public CollTriangle () {
    	// __define points vectors___
    	 v1 = new Vec3D ();
    	 v2 = new Vec3D ();
    	 v3 = new Vec3D ();
    	 vn = new Vec3D ();
    }
    
    /**
     * 
     * 
     * USE ONLY AFTER SETING VERTICES FOR THIS TRIANGLE.
     * 
     * PRECALCULATE INTERNAL TRIANGLE VALUES
     * USED TO SPEED UP COLLISION TESTING
     * 
     */
    public final void precalc_triangle_fast () {
    	// Needs the vertices set. A triangle with zero projected area gives an infinite or NaN
    	// invDenom.
    	Vec3D vntemp = tempV4;
    	Vec3D vtemp1 = tempV5;
    	Vec3D vtemp2 = tempV6;
    	
    	// ==========================
    	// *** Calculate Normals ***
    	// ==========================
    	Vec3D.sub(v2, v1, vtemp1);
    	Vec3D.sub(v3, v1, vtemp2);
    	Vec3D.cross(vtemp1,vtemp2,vntemp);
    	
    	vn.set(vntemp.x, vntemp.y, vntemp.z);
    	vn.normalize ();
    	
    	// get planedist
    	planedist = -Vec3D.dot(vn,v1);
    	
    	// *** Create 2D triangle projected on the dominant axis of the normal ***
    	Vec3D tv0 = tempV1;
    	Vec3D tv1 = tempV2;
    	Vec3D tv2 = tempV3;
    	
    	// Drops the largest normal component so the projected triangle keeps its largest area.
    	// Ties fall to the earlier axis, e.g. (0.7,0.7,0.14) gives axis 0.
    	if(Math.abs(vn.x) >= Math.abs(vn.y) && Math.abs(vn.x) >= Math.abs(vn.z)) axis = 0;
        else if(Math.abs(vn.y) >= Math.abs(vn.z)) axis = 1;
        else axis = 2;
        
        if(axis == 0) 
        {
        	tv0.x = v1.y;
        	tv0.y = v1.z;
        	
        	tv1.x = v2.y;
        	tv1.y = v2.z;
        	
        	tv2.x = v3.y;
        	tv2.y = v3.z;
        }
        else if(axis == 1) 
        {
        	tv0.x = v1.x;
        	tv0.y = v1.z;
        
        	tv1.x = v2.x;
        	tv1.y = v2.z;
        	
        	tv2.x = v3.x;
        	tv2.y = v3.z;
        }
        else 
        {
        	tv0.x = v1.x;
        	tv0.y = v1.y;
        	
        	tv1.x = v2.x;
        	tv1.y = v2.y;
        	
        	tv2.x = v3.x;
        	tv2.y = v3.y;
        }
        
        // One over the signed doubled projected area, e.g. (0,0),(2,0),(0,2) gives 1/4.
        invDenom = 1.0f / ((tv1.x - tv0.x) * (tv2.y - tv0.y) - (tv2.x - tv0.x) * (tv1.y - tv0.y));
        
    }
    
    /**
     * *** check if point is inside triangle (very precise) ***
     * 
     * @param p
     * @return true if point is inside triangle.
     */
    private final boolean IsPointInBaricentric (final Vec3D p)
    {
        Vec3D vt2 = tempV1;
    	Vec3D vt4 = tempV2;
    	Vec3D vt3 = tempV3;
        
        Vec3D.sub(v3, v1, vt2);
        Vec3D.sub(v2, v1, vt4);
        Vec3D.sub(p, v1, vt3);

        float dot00 = Vec3D.dot(vt2,vt2);
        float dot01 = Vec3D.dot(vt2,vt4);
        float dot02 = Vec3D.dot(vt2,vt3);
        float dot11 = Vec3D.dot(vt4,vt4);
        float dot12 = Vec3D.dot(vt4,vt3);

        // Strict inequalities exclude points on the edges.
        float invDenomt = 1 / (dot00 * dot11 - dot01 * dot01);
        float u = (dot11 * dot02 - dot01 * dot12) * invDenomt;
        float v = (dot00 * dot12 - dot01 * dot02) * invDenomt;

        return ((u > 0) && (v > 0)) && (u + v < 1);
    }
    
    /**
     * FAST ACCEPTABLE TRIANGLE POINT IN CHECK BUT 
     * ONLY FOR TRIANGLES with precalculated values 
     * (see : precalc_triangle_fast() )
     * THIS IS SLIGHTLY FASTER VERSION OF: IsPointInBaricentric
     * 
     * @param vI
     * @return true if point is in region.
     */
    public final boolean isPointIn_verfast (Vec3D vI) {
    	// Valid only after precalc_triangle_fast. Each weight must be within 0..1, so edges count
    	// as inside. Points off the plane that project inside also pass.
    	float vtempx, vtempy, vp2x, vp2y, vp3x, vp3y, uvwtemp;
    	
    	 //Project to axis
    	if(axis == 0) {
    		vtempx = vI.y;
    		vtempy = vI.z;
 
    		vp3x = vtempx - v1.y;
    		vp3y = vtempy - v1.z;
    		uvwtemp = ((v3.z - v1.z) * vp3x - (v3.y - v1.y) * vp3y) * invDenom;
    		if(uvwtemp < 0 || uvwtemp > 1) return false;
    		uvwtemp = ((v2.y - v1.y) * vp3y - (v2.z - v1.z) * vp3x) * invDenom;
    		if(uvwtemp < 0 || uvwtemp > 1) return false;
    		vp2x = v2.y - vtempx; 
    		vp2y = v2.z - vtempy; 
    		vp3x = v3.y - vtempx; 
    		vp3y = v3.z - vtempy;
    	}
    	else if(axis == 1) {
    		vtempx = vI.x;
    		vtempy = vI.z;
 
    		vp3x = vtempx - v1.x;
    		vp3y = vtempy - v1.z;
    		uvwtemp = ((v3.z - v1.z) * vp3x - (v3.x - v1.x) * vp3y) * invDenom;
    		if(uvwtemp < 0 || uvwtemp > 1) return false;
    		uvwtemp = ((v2.x - v1.x) * vp3y - (v2.z - v1.z) * vp3x) * invDenom;
    		if(uvwtemp < 0 || uvwtemp > 1) return false;
    		vp2x = v2.x - vtempx; 
    		vp2y = v2.z - vtempy; 
    		vp3x = v3.x - vtempx; 
    		vp3y = v3.z - vtempy;
    	}
    	else 
    	{
    		vtempx = vI.x;
    		vtempy = vI.y;
 
    		vp3x = vtempx - v1.x ;
    		vp3y = vtempy - v1.y;
    		uvwtemp = ((v3.y - v1.y) * vp3x - (v3.x - v1.x) * vp3y) * invDenom;
    		if(uvwtemp < 0 || uvwtemp > 1) return false;
    		uvwtemp = ((v2.x - v1.x) * vp3y - (v2.y - v1.y) * vp3x) * invDenom;
    		if(uvwtemp < 0 || uvwtemp > 1) return false;
    		vp2x = v2.x - vtempx; 
    		vp2y = v2.y - vtempy; 
    		vp3x = v3.x - vtempx; 
    		vp3y = v3.y - vtempy;
    	}
    	
    	// The third weight comes from the point's vectors to v2 and v3.
    	uvwtemp = (vp3y * vp2x - vp3x * vp2y) * invDenom;
    	if(uvwtemp < 0 || uvwtemp > 1) return false;

    	return true;
    }

}
