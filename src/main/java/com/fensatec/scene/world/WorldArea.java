/*
 * Keeps a 3D grid of cells for collision, color and occupancy. Each cell is one packed int holding
 * an object type in the low 8 bits and an RGB565 color in the high 16 bits, and it has a matching
 * slot for an OctreeChildSnake reference. The grid is stored as one PlaneXYArea per Z level, and
 * each plane is a flat array indexed x + y * mSizeX. Methods that take float world coordinates
 * subtract the min corner and cut to int; the "FromPixel" methods take cell indices directly.
 * createArea or createAreaFromAABB must run before any other call.
 */
package com.fensatec.scene.world;

import android.util.Log;

import com.zenneTia.math.MathLib;
import com.zenneTia.resource.ResourceLoader;
import com.zenneTia.scene.octree.OctreeAABB;
import com.fensatec.scene.octree.OctreeChildSnake;

import java.io.IOException;

public final class WorldArea {

	/**
	 * Selects the object type code in the low 8 bits; setFieldFlag clears exactly these bits
	 * before adding a new type.
	 */
	static public final int MASK_FIELD_OBJ_TYPE = 0x000000FF;
	static public final int FLAG_OBJ_TYPE_NONE = 0x00000000; //default value
	static public final int FLAG_OBJ_TYPE_BOX = 0x00000001;
	/**
	 * isFieldColidable and isFieldColidableFromPixel return true only for FLAG_OBJ_TYPE_BOX, so a
	 * cell of this type reads as not collidable.
	 */
	static public final int FLAG_OBJ_TYPE_UNCOLLIDABLE_BOX = 0x00000002;

	/**
	 * Bit offset of the color field. A 16-bit color shifted by 16 fills bits 16 to 31.
	 */
	static public final int SHIFT_FIELD_COLOR_565 = 16;
	/**
	 * The high 16 bits hold an RGB565 color. The getters read it with an unsigned shift.
	 */
	static public final int MASK_FIELD_COLOR_565 = 0xFFFF0000;

	// World data, which determines world type, width, height and element color

	public static final class PlaneXYArea {
		/**
		 * Packed cell values for one Z level, mSizeX * mSizeY entries, stored row by row along X.
		 */
		public int[] area;
		/**
		 * Occupancy references parallel to area, with the same index. null means the cell is free.
		 */
		public OctreeChildSnake[] obj_area;

		public PlaneXYArea(
				final int size) {
			area = new int[size];
			obj_area = new OctreeChildSnake[size];
		}

		/**
		 * Drops both arrays, so the plane cannot be used afterwards.
		 */
		public void free() {
			area = null;
			if (obj_area != null) {
				for (int i = obj_area.length - 1; i >= 0; --i) {
					obj_area[i] = null;
				}
				obj_area = null;
			}
		}

	}

	/**
	 * One plane per Z level, indexed by z, with length mSizeZ.
	 */
	public PlaneXYArea[] pixelArea;

	/**
	 * World-space corner of cell (0,0,0). Subtracting it turns world coordinates into cell
	 * indices.
	 */
	public float mMinX;
	public float mMinY;
	public float mMinZ;

	public int mSizeX;
	public int mSizeY;
	public int mSizeZ;
	/**
	 * Set by calculateMapSize. The grid methods here do not read it.
	 */
	public float mSize;


	/**
	 * Takes 70% of the diagonal of the grid after shrinking each axis by 4, with a floor of 1. For
	 * sizes 14,14,14 the terms are 10 each, giving sqrt(300) ≈ 17.32, then 12.12. For sizes 4,4,4
	 * the result is 0, which is raised to 1.
	 */
	public void calculateMapSize() {
		float x = mSizeX - 4;
		float y = mSizeY - 4;
		float z = mSizeZ - 4;

		mSize = (float) (Math.sqrt(x * x + y * y + z * z)) * 70.f / 100.0f;
		if (mSize < 1.f) {
			mSize = 1.f;
		}
	}

	/**
	 * The file gives its own three dimensions, then one color per cell with z changing fastest,
	 * then y, then x. The grid must already exist. Only the color bits are replaced, so object
	 * types stay as they were.
	 */
	public void loadMapColorsFromFile(final ResourceLoader f)
			throws IOException {
		final int mSX = f.getWord();
		final int mSY = f.getWord();
		final int mSZ = f.getWord();
		int cl;
		for (int x = 0; x < mSX; x++) {
			for (int y = 0; y < mSY; y++) {
				for (int z = 0; z < mSZ; z++) {
					cl = f.getSmallInt();
					setFieldColor565FromPixel(x, y, z, cl);
				}
			}
		}
	}

	/**
	 * Clears only the reference slots in every cell. Packed types and colors stay.
	 */
	public void clearObjectsInFields() {
		for (int x = 0; x < mSizeX; x++) {
			for (int y = 0; y < mSizeY; y++) {
				for (int z = 0; z < mSizeZ; z++) {
					final int pos = x + y * mSizeX;
					pixelArea[z].obj_area[pos] = null;
				}
			}
		}
	}

	/**
	 * Does no clamping, so the caller must pass indices inside the grid.
	 */
	public OctreeChildSnake getFieldObjectFromPixel(final int x,
			final int y, final int z) 
	{
		return pixelArea[z].obj_area[x + y * mSizeX];
	}
	
	/**
	 * Each axis is checked on its own, and an out-of-range axis falls back to 0. For example, cell
	 * offsets (-3, 5, 2) read cell (0, 5, 2). The int cast truncates toward zero, so an offset of
	 * -0.5 also maps to 0.
	 */
	public OctreeChildSnake getFieldObject(final float aX, final float aY, final float aZ) 
	{
		int x = (int) (aX - mMinX);
		int y = (int) (aY - mMinY);
		int z = (int) (aZ - mMinZ);

		if (x < 0 || x >= mSizeX)
			x = 0;
		if (y < 0 || y >= mSizeY)
			y = 0;
		if (z < 0 || z >= mSizeZ)
			z = 0;
		return pixelArea[z].obj_area[x + y * mSizeX];
	}
	
	/**
	 * Compares by reference identity, so a cell claimed by a different object is left alone.
	 * Clamping matches getFieldObject.
	 */
	public void clearFieldIfObjectIn(final float aX, final float aY, final float aZ, final OctreeChildSnake obj) 
	{
		int x = (int) (aX - mMinX);
		int y = (int) (aY - mMinY);
		int z = (int) (aZ - mMinZ);

		if (x < 0 || x >= mSizeX)
			x = 0;
		if (y < 0 || y >= mSizeY)
			y = 0;
		if (z < 0 || z >= mSizeZ)
			z = 0;
		final int pos = x + y * mSizeX; 
		if (pixelArea[z].obj_area[pos] == obj)
			pixelArea[z].obj_area[pos] = null;
	}
	
	/**
	 * Claims a cell only if it is empty. It returns false when the cell is occupied, even when obj
	 * itself already holds it.
	 */
	public boolean setFieldObjectIfNull(final float aX, final float aY, final float aZ, final OctreeChildSnake obj) 
	{
		int x = (int) (aX - mMinX);
		int y = (int) (aY - mMinY);
		int z = (int) (aZ - mMinZ);

		if (x < 0 || x >= mSizeX)
			x = 0;
		if (y < 0 || y >= mSizeY)
			y = 0;
		if (z < 0 || z >= mSizeZ)
			z = 0;
		final int pos = x + y * mSizeX; 
		if (pixelArea[z].obj_area[pos] == null)
		{
			pixelArea[z].obj_area[pos] = obj;
			return true;
		}else
		{
			return false; 
		}
	}
	
	/**
	 * Skips all range checks. The coordinates must lie inside the grid, or the array access can
	 * throw.
	 */
	public void setFieldObjectFast(final float aX, final float aY, final float aZ, final OctreeChildSnake obj) 
	{
		pixelArea[(int) (aZ - mMinZ)].obj_area[(int) (aX - mMinX) + (int) (aY - mMinY) * mSizeX] = obj; 
	}
	
	/**
	 * Scans every cell of every plane and logs how many hold this exact reference, at error level.
	 */
	public void printObjPositions(final OctreeChildSnake obj)
	{
		int cnt = 0;
		for (int i = 0; i < pixelArea.length; i++)
		{
			for (int j = 0; j < pixelArea[i].obj_area.length; j++)
			{
				if (pixelArea[i].obj_area[j] == obj)
					cnt++;
			}
		}
		Log.e("mTaskObj " + obj, "" + cnt);
	}

	/**
	 * Overwrites the whole packed int, both type and color, in the clamped cell.
	 */
	public void setFieldValue(final float aX, final float aY, final float aZ,
			final int newValue) 
	{
		int x = (int) (aX - mMinX);
		int y = (int) (aY - mMinY);
		int z = (int) (aZ - mMinZ);

		if (x < 0 || x >= mSizeX)
			x = 0;
		if (y < 0 || y >= mSizeY)
			y = 0;
		if (z < 0 || z >= mSizeZ)
			z = 0;
		pixelArea[z].area[x + y * mSizeX] = newValue;
	}

	/**
	 * Clamps indices the same way the world-coordinate setters do.
	 */
	public void setFieldValueFromPixel(int x, int y, int z,
			final int newValue) 
	{
		if (x < 0 || x >= mSizeX)
			x = 0;
		if (y < 0 || y >= mSizeY)
			y = 0;
		if (z < 0 || z >= mSizeZ)
			z = 0;

		pixelArea[z].area[x + y * mSizeX] = newValue;
	}

	/**
	 * Replaces only the type byte. For example, field 0xABCD0002 with FLAG_OBJ_TYPE_BOX becomes
	 * 0xABCD0001. flag is ORed in without masking, so callers pass one of the FLAG_OBJ_TYPE_*
	 * values.
	 */
	public void setFieldFlag(final float aX, final float aY, final float aZ,
			final int flag) 
	{
		int x = (int) (aX - mMinX);
		int y = (int) (aY - mMinY);
		int z = (int) (aZ - mMinZ);

		if (x < 0 || x >= mSizeX)
			x = 0;
		if (y < 0 || y >= mSizeY)
			y = 0;
		if (z < 0 || z >= mSizeZ)
			z = 0;
		int field = pixelArea[z].area[x + y * mSizeX];

		field = field & (~MASK_FIELD_OBJ_TYPE); // clear obj_type
		pixelArea[z].area[x + y * mSizeX] = field | flag;
	}

	/**
	 * Same type replacement as setFieldFlag, but with no clamping of indices.
	 */
	public void setFieldFlagFromPixel(final int x, final int y, final int z,
			final int flag) {

		int field = pixelArea[z].area[x + y * mSizeX];
		field = field & (~MASK_FIELD_OBJ_TYPE); // clear obj_type

		pixelArea[z].area[x + y * mSizeX] = field | flag; // set flags
	}

	/**
	 * Has no bounds check, and only the BOX type counts as solid.
	 */
	public final boolean isFieldColidableFromPixel(int x, int y, int z) {

		final int t = pixelArea[z].area[x + y * mSizeX] & 0x000000FF;
		if (t == FLAG_OBJ_TYPE_BOX) {
			return true;
		}
		return false;
	}

	/**
	 * Unlike the other world-coordinate methods, this treats any point outside the grid as solid
	 * instead of clamping it. This keeps movement checks from passing through the edges. Offsets
	 * between -1 and 0 truncate to 0 and count as inside.
	 */
	public final boolean isFieldColidable(final float aX, final float aY,
			final float aZ)
	{
		final int x = (int) (aX - mMinX);
		final int y = (int) (aY - mMinY);
		final int z = (int) (aZ - mMinZ);

		if (x < 0 || x >= mSizeX) return true;
		if (y < 0 || y >= mSizeY) return true;
		if (z < 0 || z >= mSizeZ) return true;

		final int t = pixelArea[z].area[x + y * mSizeX] & 0x000000FF;
		if (t == FLAG_OBJ_TYPE_BOX) {
			return true;
		}
		return false;
	}

	/**
	 * The unsigned shift matters because a color with its top bit set makes the int negative. For
	 * example, 0xF8000001 yields 0xF800, not a sign-extended value.
	 */
	public final int getFieldColor565(final float aX, final float aY,
			final float aZ) 
	{
		final int field = getField(aX, aY, aZ);
		return (field & MASK_FIELD_COLOR_565) >>> SHIFT_FIELD_COLOR_565;
	}

	public final int getFieldColor565FromPixel(final int x, final int y,
			final int z) {
		final int field = getFieldFromPixel(x, y, z);
		return (field & MASK_FIELD_COLOR_565) >>> SHIFT_FIELD_COLOR_565;
	}

	/**
	 * For example, field 0x12340001 with cl 0xF800 becomes 0xF8000001. Reading and writing use the
	 * same clamping, so the same cell is updated.
	 */
	public final void setFieldColor565(final float aX, final float aY,
			final float aZ, final int cl) {

		// keep the low 16 bits, replace the color bits
		int field = (getField(aX, aY, aZ) & (~MASK_FIELD_COLOR_565))
				| ((cl << SHIFT_FIELD_COLOR_565) & MASK_FIELD_COLOR_565);
		setFieldValue(aX, aY, aZ, field);
	}

	/**
	 * The read does not clamp, so x, y and z must be inside the grid even though the write would
	 * clamp them.
	 */
	public final void setFieldColor565FromPixel(final int x, final int y, final int z,
			final int cl) {

		// keep the low 16 bits, replace the color bits
		int field = (getFieldFromPixel(x, y, z) & (~MASK_FIELD_COLOR_565))
				| ((cl << SHIFT_FIELD_COLOR_565) & MASK_FIELD_COLOR_565);
		setFieldValueFromPixel(x, y, z, field);
	}

	/**
	 * The int arguments are widened to float and passed to getField, so they are world
	 * coordinates, not cell indices. The result is the type code, not an object reference.
	 */
	public final int getFieldObject(final int tX, final int tY,
			final int tZ) {

		int field = getField(tX, tY, tZ);
		return field & MASK_FIELD_OBJ_TYPE;
	}

	/**
	 * Reads the packed value with per-axis clamping to 0, the same as getFieldObject.
	 */
	public final int getField(final float aX, final float aY, final float aZ) 
	{
		int x = (int) (aX - mMinX);
		int y = (int) (aY - mMinY);
		int z = (int) (aZ - mMinZ);

		if (x < 0 || x >= mSizeX)
			x = 0;
		if (y < 0 || y >= mSizeY)
			y = 0;
		if (z < 0 || z >= mSizeZ)
			z = 0;

		return pixelArea[z].area[x + y * mSizeX];
	}

	/**
	 * Raw read with no clamping.
	 */
	public final int getFieldFromPixel(final int x, final int y, final int z) {
		return pixelArea[z].area[x + y * mSizeX];
	}

	/**
	 * Allocates fresh, empty planes and discards any earlier contents. The min corner is not
	 * changed.
	 */
	public final void createArea(final int aSizeX, final int aSizeY,
			final int aSizeZ) {

		mSizeX = aSizeX;
		mSizeY = aSizeY;
		mSizeZ = aSizeZ;

		pixelArea = new PlaneXYArea[mSizeZ];
		for (int z = 0; z < pixelArea.length; z++) {
			pixelArea[z] = new PlaneXYArea(mSizeX * mSizeY);
		}
	}

	/**
	 * The min corner is cast toward zero, and each size is the absolute extent, also cast. For
	 * mMinX -3.7 and mMaxX 10.2 this gives mMinX -3 and mSizeX 13.
	 */
	public final void createAreaFromAABB(final OctreeAABB aabb) {

		mMinX = (int) aabb.mMinX;
		mMinY = (int) aabb.mMinY;
		mMinZ = (int) aabb.mMinZ;

		mSizeX = (int) MathLib.abs(aabb.mMaxX - aabb.mMinX);
		mSizeY = (int) MathLib.abs(aabb.mMaxY - aabb.mMinY);
		mSizeZ = (int) MathLib.abs(aabb.mMaxZ - aabb.mMinZ);

		createArea(mSizeX, mSizeY, mSizeZ);
	}

	/**
	 * Frees each plane and then drops the array. It is a no-op when nothing was allocated.
	 */
	public void free() {
		if (pixelArea != null) {
			for (int z = 0; z < pixelArea.length; z++) {
				pixelArea[z].free();
				pixelArea[z] = null;
			}
			pixelArea = null;
		}
	}
}
