package com.zenneTia.math;

import com.zenneTia.utils.data_arrays.ArrayListMemSynch;

/**
 * <p>
 * Collision Mesh that holds Collision Triangles for collision testing.
 * This class is used by various collision testing method like sphere-triangle
 * collision.
 * </p>
 */
public class CollMesh {
	
	// *** temporal vectors ***
	private static final Vec3D tempVec1 = new Vec3D ();
	/**
	 * Shared static scratch vectors, so these methods are not reentrant. A vector returned from
	 * tempVec3 is overwritten by the next call.
	 */
	private static final Vec3D tempVec2 = new Vec3D ();
	private static final Vec3D tempVec3 = new Vec3D ();
	private static final Vec3D tempVec4 = new Vec3D ();
	private static final Vec3D tempVec5 = new Vec3D ();
	private static final Vec3D tempVec6 = new Vec3D ();
	private static final Vec3D tempVec7 = new Vec3D ();
	
	/**
	 * Triangles list.
	 */
	public ArrayListMemSynch<CollTriangle> mTrisList = new ArrayListMemSynch<CollTriangle> ();
	
	
	/**
	 * Precalculate all triangles for faster collision testing.
	 * Call it after all vertices are specified for all triangles.
	 * 
	 */
	public final void precalcTriangles () {
		// Must run after all vertices are set, because the inside tests depend on each triangle's
		// axis and invDenom.
		int trisCnt = mTrisList.size();
		int i;
		for (i = 0 ; i < trisCnt ; i++) {
			mTrisList.get(i).precalc_triangle_fast();
		}
	}
	
	/**
	 * ADD COLLISION TRIANGLE TO COLLISION MESH
	 * 
	 * @param tris
	 */
	public void addTris (CollTriangle tris ) {
		// A null triangle is ignored.
		if (tris != null) mTrisList.add(tris);
	}
	
	/**
	 * Set vertex of this triangles. Use only before calling
	 * precalcTriangles. Use this to build your collision system.
	 * 
	 * @param trisI
	 * @param vertI
	 * @param vx
	 * @param vy
	 * @param vz
	 */
	public void setTris (int trisI,int vertI,float vx,float vy, float vz) {
		CollTriangle tris = mTrisList.get(trisI);
		
		
		// A vertex index other than 0, 1 or 2 changes nothing.
		switch (vertI) {
		case 0:
			tris.v1.x = vx;
			tris.v1.y = vy;
			tris.v1.z = vz;
		break;
		case 1:
			tris.v2.x = vx;
			tris.v2.y = vy;
			tris.v2.z = vz;
		break;
		case 2:
			tris.v3.x = vx;
			tris.v3.y = vy;
			tris.v3.z = vz;
		break;
		}
	}
	
	/**
	 * 
	 * <br>
	 * *** CHECK IF RAY IS COLLIDING WITH COLL MESH AND SIMULATE BLOCKED RAY (FLOOR SURFACES ETC)
	 * <br>
	 *  <br>
	 * 
	 * <p>
	 * This checks for collision for a ray and returns collision point generated 
	 * by a ray during bouncing it from floor surface.
	 * </p>
	 * 
	 * 
	 * @param rayS - ray start.
	 * @param rayE - ray end.
	 * @param vr - vector of returned ray.
	 * 
	 * @return true if ray is colliding with floor surface.
	 */

	public boolean isRayColliding (final Vec3D rayS,final Vec3D rayE,Vec3D vr) {
		// get direction vector
		Vec3D dir = tempVec6;
		// The direction is normalized, so t in trisRayCollBarim is a distance along the ray in
		// world units.
		dir.x = rayE.x - rayS.x;
		dir.y = rayE.y - rayS.y;
		dir.z = rayE.z - rayS.z;
		dir.normalize_fast();
		
		// get other collision vars
		Vec3D resI = tempVec7;
		// Zeroed first so a miss leaves vr at zero.
		vr.x = 0.0f;
		vr.y = 0.0f;
		vr.z = 0.0f;
		
		// perform triangle colision
		CollTriangle t;
		
		// Any exception is printed and treated as no hit.
		try {
		
			int i;
			// The first hit in list order is returned, not the nearest one.
			for (i = 0 ; i < mTrisList.size() ; i++) {
				t = mTrisList.get(i);
				
				// get real collision
				if (trisRayCollBarim(t, rayS, rayE, dir, resI)) {
					// get reflection vector
					vr.x = ((resI.x - rayS.x) * -t.vn.x) * 2.0f; 
					vr.y = ((resI.y - rayS.y) * -t.vn.y) * 2.0f; 
					vr.z = ((resI.z - rayS.z) * -t.vn.z) * 2.0f; 
					
					// collision found
					return true;
				}   
			}
			
		} catch (Exception e) {
			e.printStackTrace();	
		};
		
		return false;
	}
	
	/**
	 * triangle to line collision. Returns intersection point
	 * 
	 * 
	 * @param vT
	 * @param vLineS
	 * @param vLineE
	 * @param dir
	 * @param vI
	 * @return
	 */
	private final boolean trisRayCollBarim(CollTriangle vT,Vec3D vLineS,Vec3D vLineE,Vec3D dir,Vec3D vI) {
		// check Dist lenghts towards plane
		float numerator1 = ( vT.vn.x * vLineS.x ) + ( vT.vn.y * vLineS.y ) + ( vT.vn.z * vLineS.z ) + vT.planedist;
		// These are the endpoints' signed plane distances. A product of zero or more means no
		// crossing, e.g. 2 and -1 give -2, which crosses.
		float numerator2 = ( vT.vn.x * vLineE.x ) + ( vT.vn.y * vLineE.y ) + ( vT.vn.z * vLineE.z ) + vT.planedist;
		
		// check if on same side 
		if (numerator1 * numerator2 >= 0.0f) return false; 
	
		// calculate collision point
		numerator1 = -numerator1; 
		numerator2 = Vec3D.dot(vT.vn,dir);
		
		// If the ray is parallel to the plane (dot 0), t stays 0 and the start point is tested.
		float t = 0.0f;
		if (numerator2 != 0.0f) t = numerator1 / numerator2;
	
		// Calculate the intersection point
		vI.x = vLineS.x + dir.x * t;    
		vI.y = vLineS.y + dir.y * t;    
		vI.z = vLineS.z + dir.z * t;  
	
		// check if point is in triangle
		return vT.isPointIn_verfast(vI);
	}
	
	/**
	 * *** SPHERE TRIANGLE COLLISION METHOD ***
	 * 
	 * @param vT - Collision Triangle.
	 * @param vCenter - Center Sphere.
	 * @param radius - Radius of sphere.
	 * @param vI - Vector Intersection.
	 * @return true if sphere is intersectiong with triangle
	 */
	public final boolean trisSphereCollBarim(CollTriangle vT,Vec3D vCenter,float radius, Vec3D vI) {
		// On a hit vI returns an offset along the normal, not a point; on a miss it is zeroed.
		boolean collides = false;
		
		//
		// *** shortest distance from sphere center to plane***
		//
		float dist = ( vT.vn.x * vCenter.x ) + ( vT.vn.y * vCenter.y ) + ( vT.vn.z * vCenter.z ) + vT.planedist;

        // check if not colliding due sphere too far
        if ( Math.abs( dist ) > radius ) {
        	return false;
        }

        // store the plane intersection point
        Vec3D vdist = tempVec1;

        // vI is first a probe for the inside test and is overwritten below.
        vI.x = vCenter.x - vT.vn.x * dist;
        vI.y = vCenter.y - vT.vn.y * dist;
        vI.z = vCenter.z - vT.vn.z * dist;
        
        // *** collision with plane _ check if point inside triangle ***
        if (vT.isPointIn_verfast(vI)) {
        	// get offsets
        	vdist = GetCollisionOffset(vT.vn, radius, dist);
        	
        	vI.x = vdist.x;
        	vI.y = vdist.y;
        	vI.z = vdist.z;
        	
        	collides = true;
        } else {
        	// check edges
        	if (edgeSphereColl (vCenter,vT,radius,vI)) {

        		// get offset and remove it from radius
        		Vec3D.sub(vI, vCenter, vdist);
        		dist = vdist.lenght ();
        		
        		// check and get offset
        		if (dist > 0.0f) {
        			// A length is never negative, so the else branch runs only at zero and gives
        			// -radius along the normal. e.g. radius 1, dist 0.25 gives an offset of 0.75.
        			float distanceOver = radius - dist;
        			vdist.x = vT.vn.x * distanceOver;
        			vdist.y = vT.vn.y * distanceOver;
        			vdist.z = vT.vn.z * distanceOver;         
        		} else {
        			float distanceOver = radius + dist;
        			vdist.x = vT.vn.x * -distanceOver;
        			vdist.y = vT.vn.y * -distanceOver;
        			vdist.z = vT.vn.z * -distanceOver;
        		}
 
        		// return intersection point
        		vI.x = vdist.x;
        		vI.y = vdist.y;
        		vI.z = vdist.z;
        		
        		// collision found
        		collides = true;
        	} else {
        		// return empty vector
        		vI.x = 0.f;
        		vI.y = 0.f;
        		vI.z = 0.f;    
        	}
        }
        
        return collides;
	}
	
	/**
	 * Get closest point on line AB to P
	 * 
	 * @param vA
	 * @param vB
	 * @param vP
	 * @param resVec
	 */
	public final static void closestPointOnLine (Vec3D vA,Vec3D vB,Vec3D vP,Vec3D resVec) {
		// *** get vectors ***
		Vec3D vAP = tempVec4;
		// resVec is set to the nearer end point when the projection falls at or beyond either end.
		Vec3D vAB = tempVec5;
		Vec3D.sub(vP, vA, vAP);
		Vec3D.sub(vB, vA, vAB);
		
	    float dist = vAB.lenght_fast(); 
	    vAB.normalize_fast();
	    
	    // Projection length along AB, e.g. A=(0,0,0), B=(4,0,0), P=(1,2,0) gives 1 and the result
	    // (1,0,0).
	    float tdist = Vec3D.dot(vAP, vAB);
	    
	    // check if its beyond line segments
	    if(tdist <= 0.0f) {
	    	resVec.set(vA.x, vA.y, vA.z);
	    	return;
	    }
	    if(tdist >= dist) {
	    	resVec.set(vB.x, vB.y, vB.z);
	    	return;
	    }
	    
	    // scale it
	    vAB.x *= tdist;
	    vAB.y *= tdist;
	    vAB.z *= tdist;
	    
	    // final output
	    Vec3D.add(vA, vAB, resVec);
	}
	
	/**
	 * Check if sphere collides with edges. Returns collision point
	 * closest to edge if happen.
	 * 
	 * @param vCenter -Center sphere.
	 * @param tris - collision triangle.
	 * @param radius - Radius of Sphere.
	 * @param out vcp - closest point outside triangle inside sphere.
	 * @return
	 */
	public static final boolean edgeSphereColl (Vec3D vCenter,CollTriangle tris,float radius, Vec3D vcp) {
		//*** edges of triangle ***
		Vec3D resVec = tempVec2;
		
		// Edges are tested in order and the first within the radius (strict less-than) is
		// returned.
		closestPointOnLine(tris.v1,tris.v2,vCenter,resVec);
	    
	    //*** test for collision ***
		float dist = Vec3D.dist_fast(resVec,vCenter);
		if(dist < radius) {
			// go out - point found
			vcp.set(resVec.x, resVec.y, resVec.z);
			return true;
		}
		
		closestPointOnLine(tris.v2,tris.v3,vCenter,resVec);
		
		//*** test for collision ***
		if(Vec3D.dist_fast(resVec,vCenter) < radius) {
			// go out - point found
			vcp.set(resVec.x, resVec.y, resVec.z);
			return true;
		}
		
		closestPointOnLine(tris.v3,tris.v1,vCenter,resVec);
		
		//*** test for collision ***
		if(Vec3D.dist_fast(resVec,vCenter) < radius) {
			// go out - point found
			vcp.set(resVec.x, resVec.y, resVec.z);
			return true;
		}
		
		// no collision
		return false;
	}
	
	/** Get offset of collision for dist. */
	Vec3D GetCollisionOffset (Vec3D vNormal,float radius,float distance) {
		// Returns shared tempVec3, so copy it before the next call. e.g. distance -0.25, radius 1
		// gives an offset of -0.75 times the normal.
		Vec3D vOffset = tempVec3;
		
		// check if sphere is going through lev surface
		if (distance > 0.0f) {
			float distanceOver = radius - distance;
			vOffset.x = vNormal.x * distanceOver;
			vOffset.y = vNormal.y * distanceOver;
			vOffset.z = vNormal.z * distanceOver;
		} else {
			float distanceOver = radius + distance;
			vOffset.x =  vNormal.x * -distanceOver;
			vOffset.y =  vNormal.y * -distanceOver;
			vOffset.z =  vNormal.z * -distanceOver;
		}

		return vOffset;
	}

}
