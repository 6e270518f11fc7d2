/*
 * Toggle control that draws its "on" image while selected and its "off" image otherwise. Key
 * action 2 with key code 5, or a touch with action 3 that lands inside the control, flips the
 * selection and calls sendOnChange. The caller loads both images. setPos and setDispBounds take
 * the control's size from the off image, so loadTexStateOff must run before either is called.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLImageBG;
import com.zenneTia.menu.base.GLGraphicsControl;

import javax.microedition.khronos.opengles.GL10;

// кнопка ускорения во время игры
public final class GLSnakeHUDSpeedUPButton extends GLGraphicsControl {
	// две текстуры. нормальное и нажатое состояние.
	private GLImageBG mStateOn;
	private GLImageBG mStateOff;

	public GLSnakeHUDSpeedUPButton() {
		super();
		setFocusable(false);
	}

	/**
	 * Calling this again frees the previous image before loading the replacement.
	 */
	public void loadTexStateOn(String texFileName) {
		if (mStateOn != null)
			mStateOn.free();
		
		mStateOn = new GLImageBG();
		mStateOn.loadTexture(texFileName);
		mStateOn.setWHFromTextureWH();
	}

	public void loadTexStateOff(String texFileName) {
		if (mStateOff != null)
			mStateOff.free();
		mStateOff = new GLImageBG();
		mStateOff.loadTexture(texFileName);
		mStateOff.setWHFromTextureWH();
	}

	@Override
	public void setPos(int x, int y) {
		// The control's bounds are sized to the off image, so the hit area follows that image's
		// size.
		super.setDispBounds(x, y, mStateOff.mW, mStateOff.mH);
		if (mStateOn != null)
			mStateOn.setPos(x, y);
		if (mStateOff != null)
			mStateOff.setPos(x, y);
	}

	@Override
	public void setDispBounds(int x, int y, int w, int h) {
		// The requested w and h are ignored; the size comes from the off image, and both images
		// are only moved to (x, y).
		super.setDispBounds(x, y, mStateOff.mW, mStateOff.mH);
		if (mStateOn != null)
			mStateOn.setPos(x, y);
		if (mStateOff != null)
			mStateOff.setPos(x, y);
	}

	@Override
	public void free() {
		super.free();
		if (mStateOn != null) {
			mStateOn.free();
			mStateOn = null;
		}
		if (mStateOff != null) {
			mStateOff.free();
			mStateOff = null;
		}
	}

	@Override
	public void onRender(GL10 gl) {
		if (!isVisible())
			return;
		
		// The selected flag is the toggle state, so the on image stays shown until the next
		// toggle.
		if (isSelected()) {
			if (mStateOn != null)
				mStateOn.onRender(gl);
		} else {
			if (mStateOff != null)
				mStateOff.onRender(gl);
		}
	}

	@Override
	public void onKeyEvent(InputEvent inputEvent) {
		if (!isVisible() || !isEnable())
			return;
		
		// The base handler runs before the toggle; action 1 matches no key code and does nothing
		// here.
		super.onKeyEvent(inputEvent);
		
		switch (inputEvent.mAction) {
		case 1:
			switch (inputEvent.mKeyCodeAction) {
			}
			break;
		case 2:
			switch (inputEvent.mKeyCodeAction) {
			case 5:
				setSelected(!isSelected());
				sendOnChange();
				break;
			}
			break;
		}
	}
	
	@Override
	public void onMotionEvent(InputEvent pt) {
		if (!isVisible() || !isEnable())
			return;
		
		// переводим координаты касания в орто-координаты
		final int x = GLWndManager.screenXtoOrthoX((int) pt.mPressX);
		final int y = GLWndManager.screenYtoOrthoY((int) pt.mPressY);
		
		// проверяем колизию с текущим контролом
		if (collideWithOrthoPoint(x,y)) {
			switch (pt.mAction) {
			case 3:
				setSelected(!isSelected());
				sendOnChange();
				break;
			}
		}

		// The base handler receives every motion event while the control is visible and enabled,
		// whether or not it hit the control.
		super.onMotionEvent(pt);
	}
}
