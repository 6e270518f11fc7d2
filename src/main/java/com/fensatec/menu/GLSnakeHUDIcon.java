/*
 * Image control that sizes itself to its texture every time a texture loads.
 */
package com.fensatec.menu;

import com.zenneTia.menu.GLImageBG;

public final class GLSnakeHUDIcon extends GLImageBG {
	public int tempInfoID;

	public GLSnakeHUDIcon() {
	}
	
	@Override
	public void loadTexture(String texFileName) {
		super.loadTexture(texFileName);
		setWHFromTextureWH();
	}
}
