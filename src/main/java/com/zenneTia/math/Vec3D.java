/*
 * A mutable 3D float vector: add, scale and normalize change the vector in place, sub(Vec3D) and
 * getScaled return new vectors, and the static add, sub and cross write into a result vector the
 * caller passes in.
 */
package com.zenneTia.math;

public class Vec3D {

	public float x,y,z;
	public Vec3D()
	{
		x=0;
		y=0;
		z=0;
	}
	public Vec3D(float ax,float ay,float az)
	{
		x=ax;
		y=ay;
		z=az;
	}
	public Vec3D(Vec3D v)
	{
		x=v.x;
		y=v.y;
		z=v.z;
	}
	public final void reset()
	{
		x=0;
		y=0;
		z=0;
	}
	public final void zero()
	{
		reset();
	}
	public final void set(float ax,float ay,float az)
	{
		x=ax;
		y=ay;
		z=az;
	}
	public final void set(Vec3D v)
	{
		x=v.x;
		y=v.y;
		z=v.z;
	}
	/**
	 * Adds v in place and returns this vector.
	 */
	public final Vec3D add(Vec3D v)
	{
		x+=v.x;
		y+=v.y;
		z+=v.z;
		return this;
	}
	/**
	 * Returns a new vector this - v; this vector is left unchanged.
	 */
	public final Vec3D sub(Vec3D v)
	{
		return new Vec3D(x-v.x,y-v.y,z-v.z);
	}
	public final void sub(Vec3D b,Vec3D resVec)
	{
		// Computes this - b into resVec; resVec may be this or b, because each component is read
		// before it is written.
		sub(this,b,resVec);
	}
	public final void scale(float v)
	{
		x*=v;
		y*=v;
		z*=v;
	}
	public final Vec3D getScaled(float v)
	{
		return new Vec3D(x*v,y*v,z*v);
	}
	public final float dot(Vec3D b)
	{
		return dot(this,b);
	}
	public static final float dot(Vec3D a,Vec3D b)
	{
		return a.x*b.x+a.y*b.y+a.z*b.z;
	}
	public final float magSquared()
	{
		return x*x+y*y+z*z;
	}
	public final float lenght()
	{
		return (float)Math.sqrt(x*x+y*y+z*z);
	}
	public final float lenght_fast()
	{
		return lenght();
	}
	public final float distanceTo(Vec3D b)
	{
		// Takes the exact square root of the summed squared differences; from (0,0,0) to (3,4,0)
		// it gives 5.
		return dist_fast(this,b);
	}
	public static final float dist_fast(Vec3D a,Vec3D b)
	{
		float dx = a.x-b.x;
		float dy = a.y-b.y;
		float dz = a.z-b.z;
		return (float)Math.sqrt(dx*dx+dy*dy+dz*dz);
	}
	/**
	 * A zero vector stays zero.
	 */
	public final void normalize()
	{
		float l = lenght();
		if (l!=0) {
			// One reciprocal is multiplied into each component; for (3,4,0) the length is 5, l
			// becomes 0.2, and the vector becomes (0.6,0.8,0).
			l = 1/l;
			x *= l;
			y *= l;
			z *= l;
		}
	}
	public final void normalize_fast()
	{
		normalize();
	}
	public static final void add(Vec3D a,Vec3D b,Vec3D resVec)
	{
		resVec.x = a.x + b.x;
		resVec.y = a.y + b.y;
		resVec.z = a.z + b.z;
	}
	public static final void sub(Vec3D a,Vec3D b,Vec3D resVec)
	{
		resVec.x = a.x - b.x;
		resVec.y = a.y - b.y;
		resVec.z = a.z - b.z;
	}
	/**
	 * resVec = a x b; resVec must not be a or b.
	 */
	public static final void cross(Vec3D a,Vec3D b,Vec3D resVec)
	{
		// resVec.x is written here and then read as a.x or b.x by the y and z lines, so an aliased
		// resVec would give a wrong result.
		resVec.x = a.y*b.z - a.z*b.y;
		resVec.y = a.z*b.x - a.x*b.z;
		resVec.z = a.x*b.y - a.y*b.x;
	}
}
