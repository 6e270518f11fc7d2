/*
 * A progress bar drawn from an animation whose frames are the fill stages; setStatusPosition picks
 * the frame, and update and render run only while the bar is visible.
 */
package com.zenneTia.menu;

import com.zenneTia.menu.base.GLGraphicsControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeLoadingBar extends GLGraphicsControl {

	public int mMin;
	public int mMax;

	public GLSnakeLoadingBar() {
		setFocusable(false);

		mMin = 0;
		mMax = 100;
		
		setAnimation("loading_bar.anu", "loading_bar");
		setWHFromAnimWH();

		
	}

	public void setMin(int min) {
		mMin = min;
	}

	public void setMax(int max) {
		mMax = max;
	}

	// maps the clamped position linearly onto the animation frames
	public void setStatusPosition(int position) {
				
		if (mAnimation != null){
			
			if (position>mMax)
				position = mMax;
				
			if (position<mMin)
				position = mMin;
			
			float per = (float)(mMax-mMin);
			
			// With 10 frames, a range of 0 to 100 and position 55, this is 9 * 55 = 495, and 495 /
			// 100 truncates to frame 4; position 100 reaches frame 9.
			float dif = (float)(((mAnimation.getFrameCount()-1)*(position-mMin)));
			
			int frameID = (int)((dif ) / per);
			
			// The frame is set only when it changes.
			if (mAnimation.getFrameID()!=frameID)
			mAnimation.setFrameID(frameID);
			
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

	@Override
	public void onUpdate(long dt) {
		if (isVisible()) {
			super.onUpdate(dt);
		}
	}

	@Override
	public void onRender(GL10 gl) {
		if (isVisible()) {
			super.onRender(gl);
		}
	}

}
