/*
 * Describes a plane by a point and a unit normal, and measures a point against it: a three-way
 * side test with a small tolerance, and the distance from the plane.
 */
package com.zenneTia.math;

public class Plane3D  
{
	public static final int ON_PLANE = 0;
	public static final int PLANE_BACK = 1;
	public static final int PLANE_FRONT = -1;
	
	public static final Plane3D XY  = new Plane3D(new Vec3D(), new Vec3D( 0.0f, 0.0f, 1.0f ) );
	public static final Plane3D XZ = new Plane3D(new Vec3D(),  new Vec3D( 0.0f, 1.0f, 0.0f ) );
	public static final Plane3D YZ = new Plane3D(new Vec3D(),  new Vec3D( 1.0f, 0.0f, 0.0f ) );
	
	public Vec3D normal;
	public Vec3D planeV;
	
	public Plane3D( Vec3D origin, Vec3D norm )
	{
		normal = new Vec3D();
		planeV = new Vec3D();
		
		planeV.set( origin );
		normal.set( norm );
		normal.normalize();
	}
	
	public int classifyPoint(Vec3D p)
	{
		float d = planeV.sub( p ).dot( normal );
		// The tolerance is the float machine epsilon, so points within rounding noise of the plane
		// count as ON_PLANE.
		if (d < -1.1920929e-07f ) 
			return PLANE_FRONT;
		else if (d > 1.1920929e-07f ) 
			return PLANE_BACK;
		else return ON_PLANE;
	}
	
	//find the shortest distance from the plane to the point
	public float getDistanceToPoint( Vec3D p)
	{
		float sn = -normal.dot( p.sub( planeV ) ); 
		// Equals 1 while the normal keeps its constructor normalization, but dividing keeps the
		// projection right if it is changed.
		float sd = normal.magSquared();

		float sb = sn / sd;

		// pc is the foot of the perpendicular on the plane, so the result is the absolute signed
		// distance.
		Vec3D pc = p.add( normal.getScaled( sb )  );
		return pc.distanceTo( p );
		
		
	}
	
}
