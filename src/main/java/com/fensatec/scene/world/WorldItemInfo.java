/*
 * Describes a collectible world item: loadSprite loads its texture from objFileName, creates a HUD
 * icon when the item has an icon name, and flags item types 0 to 2 as food.
 */
package com.fensatec.scene.world;

import com.fensatec.game.game_sprites.SpriteItem;
import com.fensatec.menu.GLSnakeHUDIcon;

public class WorldItemInfo extends SpriteItem {

	public boolean isFood;

	public String objFileName;
	public GLSnakeHUDIcon icon;
	public int hideAfterTimeInSecounds;

	/**
	 * objFileName must be set. A name containing a dot is cut at "_obj.spi", so "apple_obj.spi"
	 * loads texture "apple".
	 */
	public void loadSprite() {
		String fName = objFileName;
		if (fName.contains(".")) {
			fName = fName.substring(0, fName.indexOf("_obj.spi"));
		}
		loadTexture(fName);
		final String str = getItemIconName();
		if (str != null) {
			icon = new GLSnakeHUDIcon();
			icon.loadTexture(str);
		}

		// Only types 0, 1 and 2 set isFood. Other types leave it unchanged, not reset to false.
		final int it = getItemType();
		switch (it) {
		case 0:
		case 1:
		case 2:
			isFood = true;
			break;
		}

	}

	/**
	 * Frees the base sprite first, then the icon if one was created.
	 */
	@Override
	public void free() {
		super.free();
		objFileName = null;
		if (icon != null) {
			icon.free();
			icon = null;
		}
	}
}
