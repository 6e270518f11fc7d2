/*
 * Holds a spline sample position and the unnormalized step vector to the next sample, both filled
 * by setup from two consecutive points.
 */
package com.zenneTia.math.bspline;

import com.zenneTia.math.Vec3D;

public class BSplinePt {

	public Vec3D vPos;
	public Vec3D vDir;

	public BSplinePt() {
		vPos = new Vec3D();
		vDir = new Vec3D();
	}

	public void free(){
		vPos = null;
		vDir = null;
	}
	
	public void reset() {
		vPos.set(0, 0, 0);
		vDir.set(0, 0, 0);
	}

	public void setup(float startdist, Vec3D currentPoint,
			Vec3D nextPoint) {
		vPos.set(currentPoint);
		vDir.x = nextPoint.x - currentPoint.x;
		vDir.y = nextPoint.y - currentPoint.y;
		vDir.z = nextPoint.z - currentPoint.z;
	}
}
