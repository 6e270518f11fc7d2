/*
 * Slides one icon left from the control's x, holds it, then moves it back, all driven from
 * onRender since onUpdate is empty. setIcon starts or extends the cycle. Each render subtracts the
 * timer delta from visibleTime, and when that drops below zero the state advances: showing, then
 * show, then hiding, then hide. Reaching hide drops the icon. Only the icon's x changes; it is
 * drawn at its own size at mY.
 */
package com.fensatec.menu;

import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.utils.GLTimer;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeHUDObjectFastIcons extends GLControl {
	public static final int STATE_HIDE = 0;
	public static final int STATE_SHOWING = 1;
	public static final int STATE_SHOW = 2;
	public static final int STATE_HIDING = 3;

	public static final float TIME_FOR_STATE_SHOWING = 500;
	public static final float TIME_FOR_STATE_SHOW = 2000;
	public static final float TIME_FOR_STATE_HIDING = 500;

	private GLSnakeHUDIcon mIcon;

	private float iconW;
	
	public int state;
	public float visibleTime;

	public GLSnakeHUDObjectFastIcons() {
		setFocusable(false);
	}

	@Override
	public void free() {
		mIcon = null;
		freeFont();
	}

	public void reset() {
		mIcon = null;
		iconW = 0;
		state = STATE_HIDE;
	}

	public void setIcon(GLSnakeHUDIcon icon) {
		if (icon != null) {
			switch (state) {
			case STATE_HIDE:
				visibleTime = TIME_FOR_STATE_SHOWING;
				state = STATE_SHOWING;
				break;
			case STATE_SHOWING:
				// The expression reduces to visibleTime, so a new icon during the slide-in keeps
				// the remaining countdown.
				visibleTime = (TIME_FOR_STATE_SHOWING - (TIME_FOR_STATE_SHOWING - visibleTime));
				state = STATE_SHOWING;
				break;

			case STATE_SHOW:
				// During the hold, a new icon only restarts the 2000 ms hold time.
				visibleTime = TIME_FOR_STATE_SHOW;
				break;
			case STATE_HIDING:
				// The remaining hiding time is reused unchanged as the showing countdown.
				visibleTime = (TIME_FOR_STATE_SHOWING - (TIME_FOR_STATE_SHOWING - visibleTime));
				state = STATE_SHOWING;
				break;
			}

			mIcon = icon;
			iconW = mIcon.mW;
		}
	}

	@Override
	public void onUpdate(long dt) {
	}

	@Override
	public void onRender(GL10 gl) {
		if (mIcon == null || state == STATE_HIDE)
			return;

		visibleTime -= GLTimer.getTimeDelta();
		if (visibleTime < 0) {
			switch (state) {
			case STATE_SHOWING:
				visibleTime = TIME_FOR_STATE_SHOW;
				state = STATE_SHOW;
				break;
			case STATE_SHOW:
				visibleTime = TIME_FOR_STATE_HIDING;
				state = STATE_HIDING;
				break;
			case STATE_HIDING:
				state = STATE_HIDE;
				mIcon = null;
				return;
			}
		}

		switch (state) {
		case STATE_SHOWING: {
			//appear
			float vF1 = (iconW*(TIME_FOR_STATE_SHOWING - visibleTime)/TIME_FOR_STATE_SHOWING);
			mIcon.setPos( (int)(mX - vF1), mY);
		}
			break;
		case STATE_SHOW: {
			mIcon.setPos( (int)(mX - iconW), mY);
		}
			break;
		case STATE_HIDING: {
			//disappear
			float vF3 = (iconW*visibleTime/TIME_FOR_STATE_HIDING);
			mIcon.setPos( (int)(mX - vF3), mY);
		}
			break;
		}

		mIcon.mTexture.bindTexture(gl);
		mIcon.mTexRect.draw(gl, false);
	}

	@Override
	public void onDrag(InputEvent pointer) {
	}

	@Override
	public void onClick() {
		
	}

	@Override
	public boolean canMoveFocusUp() {
		return false;
	}

	@Override
	public boolean canMoveFocusDown() {
		return false;
	}

	@Override
	public void onFocusChange(boolean focused) {
		
	}
}
