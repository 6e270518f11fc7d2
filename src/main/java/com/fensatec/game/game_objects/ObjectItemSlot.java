package com.fensatec.game.game_objects;

import com.fensatec.scene.octree.OctreeChildSnake;

/**
 * Item slot info from map.
 * 
 */
public class ObjectItemSlot extends OctreeChildSnake {
	/* in this slot an item can be located on the ground */
	public final static int		ITEM_SLOT_TYPE_WALKING	= 0;
	/* in this slot can be located only flying item */
	public final static int		ITEM_SLOT_TYPE_FLYING	= 1;

	/**
	 * Defaults to a walking slot; the setter accepts any int, not only the two ITEM_SLOT_TYPE
	 * values.
	 */
	private int	mItemSlotType			= ITEM_SLOT_TYPE_WALKING;

	public int getItemSlotType() {
		return mItemSlotType;
	}

	public void setItemSlotType(int itemSlotType) {
		this.mItemSlotType	= itemSlotType;
	}

}
