/*
 * Axis-aligned box used by the octree for containment and culling tests. It offers point tests,
 * classification of one box against another, a slab-method ray test that returns the entry point,
 * and a sphere overlap test by clamped distance. Bounds are public fields, and the tests read only
 * the mMin and mMax values. assignFrom copies bounds and sizes, then rebuilds the center and the
 * bounding-sphere radius from min plus size. No method checks that min does not exceed max.
 */
package com.zenneTia.scene.octree;

import com.zenneTia.math.Vec3D;

public class OctreeAABB
{
	/**
	 * Results of intersectsAABB, describing the argument box relative to this one.
	 */
	public final static int	AABB_INSIDE			= 0;
	public final static int	AABB_INTERSECT		= 1;
	public final static int	AABB_OUTSIDE		= 2;
	public float			mMinX, mMinY, mMinZ;
	public float			mMaxX, mMaxY, mMaxZ;
	/**
	 * Nothing here derives the sizes from min and max; assignFrom copies them. They must equal max
	 * minus min, or the rebuilt center and radius will not match the bounds.
	 */
	public float			mSizeX, mSizeY, mSizeZ;
	public float			mCenterX, mCenterY, mCenterZ;
	/**
	 * Half the box diagonal, so the sphere with this radius around the center encloses the box.
	 */
	public float			mRadius;
	public float			mRadiusSquared;

	public int				mID;
	public int				mDepth;

	/**
	 * Bounds are inclusive, so a point lying on a face counts as inside. The int coordinates are
	 * widened to float for the comparisons.
	 */
	public final boolean isPointInside(int x, int y, int z)
	{
		if (x > this.mMaxX)
			return false;
		if (x < this.mMinX)
			return false;

		if (y > this.mMaxY)
			return false;
		if (y < this.mMinY)
			return false;

		if (z > this.mMaxZ)
			return false;
		if (z < this.mMinZ)
			return false;
		return true;
	}

	public final boolean isPointInside(Vec3D v)
	{
		if (v.x > this.mMaxX)
			return false;
		if (v.x < this.mMinX)
			return false;

		if (v.y > this.mMaxY)
			return false;
		if (v.y < this.mMinY)
			return false;

		if (v.z > this.mMaxZ)
			return false;
		if (v.z < this.mMinZ)
			return false;
		return true;
	}

	/**
	 * Only X and Z are checked and height is ignored, so a point is inside when its ground
	 * projection falls within the box footprint.
	 */
	public final boolean isPointInside(int x, int z)
	{
		if (x > this.mMaxX)
			return false;
		if (x < this.mMinX)
			return false;

		if (z > this.mMaxZ)
			return false;
		if (z < this.mMinZ)
			return false;
		return true;
	}

	public void assignFrom(OctreeAABB sector)
	{
		this.mMinX = sector.mMinX;
		this.mMinY = sector.mMinY;
		this.mMinZ = sector.mMinZ;

		this.mMaxX = sector.mMaxX;
		this.mMaxY = sector.mMaxY;
		this.mMaxZ = sector.mMaxZ;

		this.mSizeX = sector.mSizeX;
		this.mSizeY = sector.mSizeY;
		this.mSizeZ = sector.mSizeZ;

		// Example: min X 0 with sizes 4,4,2 gives halves 2,2,1, center X 2, radius squared 4+4+1=9
		// and radius 3.
		float sXHalf = (this.mSizeX / 2);
		float sYHalf = (this.mSizeY / 2);
		float sZHalf = (this.mSizeZ / 2);

		this.mCenterX = this.mMinX + sXHalf;
		this.mCenterY = this.mMinY + sYHalf;
		this.mCenterZ = this.mMinZ + sZHalf;

		this.mRadiusSquared = (sXHalf * sXHalf) + (sYHalf * sYHalf) + (sZHalf * sZHalf);
		this.mRadius = (float) Math.sqrt(this.mRadiusSquared);

		this.mID = sector.mID;
		this.mDepth = sector.mDepth;
	}

	/**
	 * Each axis yields an entry and an exit parameter along the ray. The ray hits only if the
	 * latest entry comes before the earliest exit and that span overlaps t0..t1. On a hit it
	 * returns origin + direction*txmin, otherwise null.
	 */
	public Vec3D intersectsRay(Vec3D origin, Vec3D direction, float t0, float t1)
	{

		// A zero direction component gives an infinite reciprocal under float arithmetic rather
		// than throwing.
		Vec3D invDir = new Vec3D(1 / direction.x, 1 / direction.y, 1 / direction.z);

		boolean signDirX = (invDir.x < 0) ? true : false;
		boolean signDirY = (invDir.y < 0) ? true : false;
		boolean signDirZ = (invDir.z < 0) ? true : false;

		Vec3D min = new Vec3D(this.mMinX, this.mMinY, this.mMinZ);
		Vec3D max = new Vec3D(this.mMaxX, this.mMaxY, this.mMaxZ);

		// With a negative direction the ray enters through the max face, so the near and far
		// bounds swap on that axis.
		Vec3D bbox = signDirX ? max : min;
		float txmin = (bbox.x - origin.x) * invDir.x;
		bbox = signDirX ? min : max;
		float txmax = (bbox.x - origin.x) * invDir.x;
		bbox = signDirY ? max : min;
		float tymin = (bbox.y - origin.y) * invDir.y;
		bbox = signDirY ? min : max;
		float tymax = (bbox.y - origin.y) * invDir.y;

		// When the X and Y spans do not overlap, the ray passes beside the box.
		if ((txmin > tymax) || (tymin > txmax))
		{
			return null;
		}
		if (tymin > txmin)
			txmin = tymin;
		if (tymax < txmax)
			txmax = tymax;

		bbox = signDirZ ? max : min;
		float tzmin = (bbox.z - origin.z) * invDir.z;
		bbox = signDirZ ? min : max;
		float tzmax = (bbox.z - origin.z) * invDir.z;

		if ((txmin > tzmax) || (tzmin > txmax))
		{
			return null;
		}
		if (tzmin > txmin)
			txmin = tzmin;
		if (tzmax < txmax)
			txmax = tzmax;

		// Example: origin (-5,0,0), direction (1,0,0) and box -1..1 give an X span of 4..6, while
		// the Y and Z spans are infinite. With t0=0 and t1=100 the returned point is (-1,0,0).
		if ((txmin < t1) && (txmax > t0))
		{
			float i = txmin;
			Vec3D collPoint = new Vec3D();
			collPoint.set(direction);
			collPoint.scale(i);
			collPoint.add(origin);
			return collPoint;
		}
		return null;
	}

	/**
	 * Containment is tested first, and touching faces are allowed, so a box equal to this one is
	 * INSIDE. OUTSIDE needs a gap on at least one axis; every other case is INTERSECT.
	 */
	public final int intersectsAABB(OctreeAABB box)
	{
		if (((box.mMinX >= this.mMinX) && (box.mMaxX <= this.mMaxX)) && ((box.mMinY >= this.mMinY) && (box.mMaxY <= this.mMaxY))
				&& ((box.mMinZ >= this.mMinZ) && (box.mMaxZ <= this.mMaxZ)))
		{
			return AABB_INSIDE;
		}
		else if ((this.mMaxX < box.mMinX) || (this.mMinX > box.mMaxX) || (this.mMaxY < box.mMinY) || (this.mMinY > box.mMaxY)
				|| (this.mMaxZ < box.mMinZ) || (this.mMinZ > box.mMaxZ))
		{
			return AABB_OUTSIDE;
		}
		else
		{
			return AABB_INTERSECT;
		}
	}

	/**
	 * Adds up the squared distance from the center to the nearest box point, counting an axis only
	 * when the center lies beyond one of its faces, then compares the sum with r squared. A center
	 * inside the box gives d=0 and always intersects. Example: box 0..1 and center (3,0.5,0.5)
	 * with r=2 give d=4, which just touches and returns true.
	 */
	public final boolean intersectsSphere(Vec3D c, float r)
	{
		float d = 0;

		if (c.x < this.mMinX)
		{ // Corección a AABB coord X
			float s = (c.x - this.mMinX);
			d = s * s;
		}
		else if (c.x > this.mMaxX)
		{
			float s = (c.x - this.mMaxX);
			d += s * s;
		} // Corrección a AABB coord Y
		if (c.y < this.mMinY)
		{
			float s = (c.y - this.mMinY);
			d += s * s;
		}
		else if (c.y > this.mMaxY)
		{
			float s = (c.y - this.mMaxY);
			d += s * s;
		} // Corrección a AABB coord Z
		if (c.z < this.mMinZ)
		{
			float s = (c.z - this.mMinZ);
			d += s * s;
		}
		else if (c.z > this.mMaxZ)
		{
			float s = (c.z - this.mMaxZ);
			d += s * s;
		}
		return (d <= r * r);
	}
}
