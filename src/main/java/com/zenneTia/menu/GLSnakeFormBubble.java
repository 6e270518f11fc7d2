/*
 * A non-focusable menu panel drawn from a background image, with an optional GLTimerInterp that
 * onUpdate advances by each frame's dt once an animation time has been set.
 */
package com.zenneTia.menu;

import com.zenneTia.menu.base.GLGraphicsControl;
import com.zenneTia.utils.GLTimerInterp;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeFormBubble extends GLGraphicsControl {

	private GLTimerInterp mTimeInterp;

	private int mAnimationTime;

	public GLSnakeFormBubble() {

		mTimeInterp = null;

		setFocusable(false);

		setBackground("menu_bg", "menu_bg.cpl");
	}

	public GLSnakeFormBubble(String imgName_NO_EXT, String cplName) {
		setFocusable(false);
		setBackground(imgName_NO_EXT, cplName);
	}

	/**
	 * Only restarts a timer that already exists; with no animation time set, nothing happens.
	 */
	public void resetAnimation() {
		if (mTimeInterp != null) {
			mTimeInterp = new GLTimerInterp();
			mTimeInterp.setTimeMS(mAnimationTime);
		}
	}

	public void setAnimationTime(int animTime) {
		// Zero or negative times turn the animation off.
		if (animTime>0){
			mTimeInterp = new GLTimerInterp();
			mTimeInterp.setTimeMS(animTime);

			mAnimationTime = animTime;
			
		} else {
			mTimeInterp = null;
			mAnimationTime = 0;
		}
	}

	@Override
	public void onUpdate(long dt) {
		super.onUpdate(dt);
		if (mTimeInterp != null) {
			mTimeInterp.update(dt);
		}
	}

	@Override
	public void onRender(GL10 gl) {
		super.onRender(gl);
	}

	@Override
	public void free() {
		super.free();
		mTimeInterp = null;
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
