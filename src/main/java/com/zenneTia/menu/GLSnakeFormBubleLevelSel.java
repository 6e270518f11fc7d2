/*
 * A non-focusable menu item that holds two background controls, one for the selected state and one
 * for the unselected state. setDispBounds keeps both at the control's bounds, and onRender draws
 * only the one matching isSelected(). Focus, click, drag and update calls are accepted and
 * ignored.
 */
package com.zenneTia.menu;

import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.GLGraphicsControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeFormBubleLevelSel extends GLControl {

	private GLGraphicsControl bgUnselected;
	private GLGraphicsControl bgSelected;

	public GLSnakeFormBubleLevelSel() {
		setFocusable(false);

		bgUnselected = new GLGraphicsControl();
		bgUnselected.setFocusable(false);
		bgUnselected.setBackground("menu_bg", "menu_bg.cpl");

		bgSelected = new GLGraphicsControl();
		bgSelected.setFocusable(false);
		bgSelected.setBackground("menu_bg_selected", "menu_bg.cpl");
	}

	public void onFocusChange(boolean focused) {
	}

	public void onClick() {
	}

	public void onDrag(InputEvent pointer) {
	}

	public void onUpdate(long dt) {
	}

	@Override
	public void setDispBounds(int x, int y, int w, int h) {
		super.setDispBounds(x, y, w, h);
		if (bgSelected != null) {
			bgSelected.setDispBounds(x, y, w, h);
		}
		if (bgUnselected != null) {
			bgUnselected.setDispBounds(x, y, w, h);
		}
	}

	@Override
	public void onRender(GL10 gl) {
		if (isSelected()) {
			if (bgSelected != null) {
				bgSelected.onRender(gl);
			}
		} else {
			if (bgUnselected != null) {
				bgUnselected.onRender(gl);
			}
		}
	}

	@Override
	public void free() {
		// The font is released before both backgrounds. The fields are then nulled so the null
		// checks in onRender and setDispBounds skip them.
		freeFont();
		if (bgUnselected != null) {
			bgUnselected.free();
			bgUnselected = null;
		}
		if (bgSelected != null) {
			bgSelected.free();
			bgSelected = null;
		}
	}

	@Override
	public boolean canMoveFocusDown() {
		return true;
	}

	@Override
	public boolean canMoveFocusUp() {
		return true;
	}

}
