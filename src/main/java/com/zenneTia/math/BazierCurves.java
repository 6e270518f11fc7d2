/*
 * Evaluates a quadratic Bezier curve through three 3D control points: set caches the points and
 * their edge differences, and getPointAt, which needs set called first, returns a new vector each
 * call.
 */
package com.zenneTia.math;

/**
 * Basic 3D Bezier curves cacluator.
 */
public class BazierCurves {
	
	private Vec3D v1, v2, v3;
	private Vec3D vDir12 = new Vec3D (), vDir23 = new Vec3D ();
	
	public void set (Vec3D V1,Vec3D V2,Vec3D V3) {
		v1 = V1;
		v2 = V2;
		v3 = V3;
		
		vDir12.x = v2.x - v1.x;
		vDir12.y = v2.y - v1.y;
		vDir12.z = v2.z - v1.z;
		
		vDir23.x = v3.x - v2.x;
		vDir23.y = v3.y - v2.y;
		vDir23.z = v3.z - v2.z;
	}
	
	public Vec3D getPointAt (float t) {
		Vec3D tv1 = new Vec3D ();
		Vec3D tv2 = new Vec3D ();
		Vec3D res = new Vec3D ();
		
		tv1.x = vDir12.x * t;
		tv1.y = vDir12.y * t;
		tv1.z = vDir12.z * t;
		
		tv2.x = vDir23.x * t;
		tv2.y = vDir23.y * t;
		tv2.z = vDir23.z * t;
		
		// Expands to v1 + 2t(v2-v1) + t²(v3-2v2+v1); t=0 gives v1 and t=1 gives v3.
		res.x = v1.x + 2 * tv1.x + ( tv2.x - tv1.x ) * t;
		res.y = v1.y + 2 * tv1.y + ( tv2.y - tv1.y ) * t;
		res.z = v1.z + 2 * tv1.z + ( tv2.z - tv1.z ) * t;
		
		return res;
	}

}
