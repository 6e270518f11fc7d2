/*
 * A two-image button that draws its on texture while selected and its off texture otherwise.
 * Touching inside its bounds selects it and sends a change, and lifting the touch anywhere
 * deselects it and sends another.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLImageBG;
import com.zenneTia.menu.base.GLGraphicsControl;

import javax.microedition.khronos.opengles.GL10;

public final class GLSnakeHUDButton extends GLGraphicsControl {
	
	private GLImageBG mStateOn;
	private GLImageBG mStateOff;
	
	public GLSnakeHUDButton() {
		super();
		setFocusable(false);		
	}
	
	public void loadTexStateOn(String texFileName) {
		// Loading again frees the previous image first.
		if(mStateOn != null)
			mStateOn.free();
		
		mStateOn = new GLImageBG();
		mStateOn.loadTexture(texFileName);
		mStateOn.setWHFromTextureWH();
	}
	
	public void loadTexStateOff(String texFileName) {
		if(mStateOff != null)
			mStateOff.free();
		
		mStateOff = new GLImageBG();
		mStateOff.loadTexture(texFileName);
		mStateOff.setWHFromTextureWH();
	}
	
	@Override
	public void setPos(int x, int y) {
		// Bounds take the off texture's size, so loadTexStateOff must run before any setPos or
		// setDispBounds.
		super.setDispBounds(x, y, mStateOff.mW, mStateOff.mH);

		if(mStateOn != null)
			mStateOn.setPos(x, y);
		if(mStateOff != null)
			mStateOff.setPos(x, y);
	}
	
	@Override
	public void setDispBounds(int x, int y, int w, int h) {
		super.setDispBounds(x, y, mStateOff.mW, mStateOff.mH);

		if(mStateOn != null)
			mStateOn.setPos(x, y);
		if(mStateOff != null)
			mStateOff.setPos(x, y);
	}
	
	@Override
	public void free() {
		super.free();
		
		if(mStateOn != null) {
			mStateOn.free();
			mStateOn = null;
		}
		
		if(mStateOff != null) {
			mStateOff.free();
			mStateOff = null;
		}		
	}
	
	@Override
	public void onRender(GL10 gl) {
		if(!isVisible())
			return;
		
		if(isSelected()) {
			if(mStateOn != null)
				mStateOn.onRender(gl);
		} else {
			if(mStateOff != null)
				mStateOff.onRender(gl);
		}
	}
	
	@Override
	public void onMotionEvent(InputEvent pt) {
		if(!isVisible() || !isEnable())
			return;

		switch(pt.mAction) {
		case 1:	// down
			if(collideWithOrthoPoint(GLWndManager.screenXtoOrthoX((int)pt.mPressX), GLWndManager.screenYtoOrthoY((int)pt.mPressY))) {
				setSelected(true);					// now set button state selected
				sendOnChange();
			}
			break;
		case 3:	// up
			// Up is handled wherever the touch ends, but only a selected button reports a change,
			// so each press yields one select and one deselect notification.
			if(isSelected()) {
				setSelected(false);					// now set button state deselected
				sendOnChange();
			}
			break;
		}
	}
}
