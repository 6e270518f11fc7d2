/*
 * Mutable 2D float vector with in-place operations, static helpers that write into a result the
 * caller passes in, and a closest-point-on-segment query. dist and getClosestPointLine work in
 * static scratch vectors that every call shares and overwrites.
 */
package com.zenneTia.math;

public class Vec2D {
	
	private final static Vec2D vecTemp=new Vec2D();
	private final static Vec2D vecTemp1=new Vec2D();
	private final static Vec2D vecTemp2=new Vec2D();

	public float x,y;
	public Vec2D()
	{
		x=0;
		y=0;
	}
	public Vec2D copy() {
		return new Vec2D(x,y);
	}
	public Vec2D(float ax,float ay)
	{
		x=ax;
		y=ay;
	}
	public final void reset()
	{
		x=0;
		y=0;
	}
	public final void set(float ax,float ay)
	{
		x=ax;
		y=ay;
	}
	public final void set(Vec2D v)
	{
		x=v.x;
		y=v.y;
	}
	public final void scale(float v)
	{
		x*=v;
		y*=v;
	}
	public final void div(float v)
	{
		x/=v;
		y/=v;
	}

	public final void mul(Vec2D v)
	{
		x*=v.x;
		y*=v.y;
	}
	public static final float dot(Vec2D a,Vec2D b)
	{
		return a.x*b.x+a.y*b.y;
	}
	public final float lenght() {
		return (float)Math.sqrt(x*x+y*y);
	}
	
	public static final float dist(Vec2D a,Vec2D b) {
		
		vecTemp.x = a.x-b.x;
		vecTemp.y = a.y-b.y;
		return (float)Math.sqrt(vecTemp.x*vecTemp.x+vecTemp.y*vecTemp.y);
	}
	
	/**
	 * A zero vector is left unchanged rather than divided by zero.
	 */
	public final void normalize() {
		float l  = (float)Math.sqrt(x*x+y*y);
		if (l!=0) {
			l = 1/l;
			x *= l;
			y *= l;
		}
	}
	
	public static final void sub( Vec2D a, Vec2D b, Vec2D resVec) {
		resVec.x = a.x - b.x;
		resVec.y = a.y - b.y;
	}
	public static final void add( Vec2D a, Vec2D b, Vec2D resVec) {
		resVec.x = a.x + b.x;
		resVec.y = a.y + b.y;
	}
	public static final void cross( Vec2D a, Vec2D b, Vec2D resVec) {
		// Writes the difference a − b turned by −90°: a = (1,0) and b = (0,0) give (0,−1).
		resVec.x = a.y - b.y;
		resVec.y = -(a.x-b.x);
	}
	
	// Closest point to P on the segment AB, written into res
	public static Vec2D getClosestPointLine(Vec2D A,Vec2D B,Vec2D P,Vec2D res)
	{

		// Projects P − A onto the unit direction of AB, so tdist is the distance along AB, clamped
		// to A when ≤ 0 and to B when ≥ |AB|. Example: A = (0,0), B = (4,0), P = (1,3) give tdist
		// = 1 and res = (1,0). If A equals B, normalize leaves a zero direction, tdist is 0 and
		// res is A.
		vecTemp.set(P); sub( vecTemp, A, vecTemp );
		vecTemp2.set(B); sub( vecTemp2, A, vecTemp2 );
		float dist = vecTemp2.lenght();
		vecTemp2.normalize();
		float tdist = dot( vecTemp2, vecTemp);
		if( tdist <= 0 )
			res.set(A);
		else if( tdist >= dist )
			res.set(B);
		else
		{
			vecTemp1.set(vecTemp2);
			vecTemp1.scale( tdist );
			add(vecTemp1, A, vecTemp1 );
			res.set(vecTemp1);
		}
		
		return res;
	}
	
}
