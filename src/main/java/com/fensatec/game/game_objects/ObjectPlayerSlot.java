package com.fensatec.game.game_objects;

import com.fensatec.scene.octree.OctreeChildSnake;

/**
 * Player slot info from map.
 * 
 */
public class ObjectPlayerSlot  extends OctreeChildSnake {
	/**
	 * Orientation angles about each axis, as read from the map for this slot.
	 */
	public float		angleX;
	public float		angleY;
	public float		angleZ;

}
