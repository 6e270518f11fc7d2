/*
 * A focusable menu row that shows a caption plus one value picked from a list of strings, stepped
 * left or right by key, trackball or touch. setValueStrings copies the list and selects index 0.
 * setStatusPosition clamps the index, updates the value label, lays the row out again and calls
 * sendOnChange. Layout runs in setDispBounds, setPos and on every onRender: the value label is
 * centred on a point near the right edge, with an arrow sprite a fixed distance either side.
 * Arrows are drawn only while focused, and only where a step in their direction is possible.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeGuageStrings extends GLSnakeLabel {

	private GLSnakeAnimatedButton mArrowLeft;
	private GLSnakeAnimatedButton mArrowRight;
	GLSnakeLabel mValueLabel;
	
	private String[] values;
	
	/**
	 * Half the widest value string plus one maximum character width, so the arrows clear every
	 * value and not just the current one; e.g. a widest value of 80 px and a max char of 12 px
	 * gives 52.
	 */
	int constantArrowsOffset = 0;
	
	
	public GLSnakeGuageStrings() {
		setFocusable(true);
		
		loadMarker();
		setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
		
		mArrowLeft = new GLSnakeAnimatedButton();
		mArrowLeft.setAnimation("arrows_on_marker.anu", "arrows_on_marker");
		mArrowLeft.setWHFromAnimWH();
		
		mArrowRight = new GLSnakeAnimatedButton();
		mArrowRight.setAnimation("arrows_on_marker.anu", "arrows_on_marker");
		// right arrow is the left arrow sprite with another orientation
		mArrowRight.getAnimation().setSpriteOrientation(1);
		mArrowRight.setWHFromAnimWH();
		
		mValueLabel = new GLSnakeLabel();
		mValueLabel.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
	}
	
	/**
	 * Index into values of the shown entry. setStatusPosition keeps it in 0..values.length-1, but
	 * it is not reset when values is cleared.
	 */
	public int mPos = 0;
	
	public void setValueStrings(String[] list) {
		if(list != null && list.length != 0) {
			// Copied element by element, so later edits to the caller's array do not change the
			// shown entries.
			values = new String[list.length];
			for(int i = 0; i < list.length; i++) {
				values[i] = list[i];
			}
			
			// Does nothing while the control is disabled. When it runs, its layout uses the
			// previous arrow offset, because the offset is recomputed only on the next line;
			// onRender lays the row out again each frame.
			setStatusPosition(0);
			calcConstantArrowsOffset();
		} else
			values = null;
	}
	
	
	/**
	 * Needs both a font and values, otherwise the previous offset stays. setFont calls this again,
	 * so a font set after the values still yields a correct offset.
	 */
	private void calcConstantArrowsOffset() {
		if(mFont != null) {
			int biggestLen = 0;
			int strLen;
			if(values != null) {
				for(int i = 0; i < values.length; i++) {
					strLen = (int)mFont.getStringWidth(values[i]);
					if(biggestLen < strLen)
						biggestLen = strLen;
				}
				
				constantArrowsOffset = (int)(mFont.getMaxCharW() + biggestLen/2);
			}
		}
	}
	
	@Override
	public void free() {
		super.free();
		
		mValueLabel.free();
		mValueLabel = null;
		
		mArrowLeft.free();
		mArrowLeft = null;
		
		mArrowRight.free();
		mArrowRight =  null;
	}
	
	@Override
	public synchronized void setFont(GLFont font) {
		super.setFont(font);
		
		mValueLabel.setFont(font);
		setDispBounds(mX, mY, mW, mH);	// this will create a correct offset for text
		
		// Indents the caption by one maximum character width.
		if(mFont != null)
			setTextOffsetX(mFont.getMaxCharW());
		
		calcConstantArrowsOffset();
	}
		
	@Override
	public void setDispBounds(int x, int y, int w, int h) {
		// Height is always forced to the marker height; the passed h is ignored.
		super.setDispBounds(x, y, w, getMarkerH());
		
		int arLW = mArrowLeft.getAnimationW();
		int arLH = mArrowLeft.getAnimationH();
		int textValW = (int)mValueLabel.getTextPixelWidth();
		
		// Centre point of the value label, measured in from the right edge by the right text
		// offset.
		int rtOff = mX + mW - (int)mRightTextOffsetX;
		int arrTop = mY + getMarkerH()/2 - arLH/2;
		
		if(isFocused()) {
			mValueLabel.setDispBounds(rtOff - textValW/2 , mY, textValW, getMarkerH());
			
			// An arrow is repositioned only when it can be shown, so at either end it keeps its
			// old position but is not rendered.
			if(mPos != 0)
				mArrowLeft.setPos(rtOff - arLW - constantArrowsOffset, arrTop);
			if(values != null && mPos != values.length - 1)
				mArrowRight.setPos(rtOff + constantArrowsOffset, arrTop);
		} else {
			mValueLabel.setDispBounds(rtOff - textValW/2 , mY, textValW, getMarkerH());
		}
	}
	
	@Override
	public void setPos(int x, int y) {
		super.setPos(x, y);
		super.setGraphicsPos(x, y);
		
		int arLW = mArrowLeft.getAnimationW();
		int arLH = mArrowLeft.getAnimationH();
		int textValW = (int)mValueLabel.getTextPixelWidth();
		
		int rtOff = mX + mW - (int)mRightTextOffsetX;
		int arrTop = mY + getMarkerH()/2 - arLH/2;
		
		if(isFocused()) {
			mValueLabel.setDispBounds(rtOff - textValW/2 , mY, textValW, getMarkerH());
			
			if(mPos != 0)
				mArrowLeft.setPos(rtOff - arLW - constantArrowsOffset, arrTop);
			if(values != null && mPos != values.length - 1)
				mArrowRight.setPos(rtOff + constantArrowsOffset, arrTop);
		} else {
			mValueLabel.setDispBounds(rtOff - textValW/2 , mY, textValW, getMarkerH());
		}
	}
	
	@Override
	public synchronized void setEnable(boolean enable) {
		super.setEnable(enable);
		
		mArrowLeft.setEnable(enable);
		mArrowRight.setEnable(enable);
	}
	
	
	@Override
	public synchronized void setFocused(boolean focused) {
		super.setFocused(focused);
		
		mArrowLeft.setFocused(focused);
		mArrowRight.setFocused(focused);
	}
	
	
	public int getStatusPosition() {
		return mPos;
	}
	
	public void setStatusPosition(int position) {
		if(isEnable() && values != null && values.length != 0) {
			// Clamps to range: with 4 values, 7 becomes 3 and -1 becomes 0. Callers step with
			// mPos±1 and rely on this clamp at both ends, and sendOnChange still fires when the
			// clamped index equals the current one.
			if(position >= values.length - 1)
				position = values.length - 1;
			if(position < 0)
				position = 0;
			
			mPos = position;
			mValueLabel.setText(values[position]);
			setDispBounds(mX, mY, mW, mH);
			
			sendOnChange();	// send position changed !!!
		}
	}
	
	public int getPositionPercentValue() {
		// Integer percent of the index over the count: with 3 values, index 2 gives 200/3 = 66.
		return values == null ? 0 : mPos *100 / values.length;
	}
	
	public String getPositionPercentValueStr() {
		return ("" + getPositionPercentValue());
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
		if(!isVisible())
			return;
		
		super.onUpdate(dt);
	}
	
	@Override
	public void onRender(GL10 gl) {
		if(!isVisible())
			return;
		
		if(isFocused()) {
			drawMarker(gl, mX, mY, mW, mH);
		}
		
		// Yellow while focused, white otherwise. The caption colour is set back to white after the
		// caption has been drawn.
		if(isFocused()) {
			setFontColor(1, 1, 0);
			mValueLabel.setFontColor(1, 1, 0);
		} else {
			setFontColor(1, 1, 1);
			mValueLabel.setFontColor(1, 1, 1);
		}
		// Laying out on every frame picks up focus changes and new text widths.
		setDispBounds(mX, mY, mW, mH);
		
		super.onRender(gl);

		setFontColor(1, 1, 1);
		mValueLabel.onRender(gl);
		
		if(isFocused()) {
			if(mPos != 0)
				mArrowLeft.onRender(gl);
			if(values != null && mPos != values.length - 1)
				mArrowRight.onRender(gl);
		}
	}
	
	@Override
	public void onMotionEvent(InputEvent pt) {
		if(!isVisible() || !isEnable())
			return;
		
		if(isFocused()) {
			int x = GLWndManager.screenXtoOrthoX((int)pt.mPressX);
			int y = GLWndManager.screenYtoOrthoY((int)pt.mPressY);

			// pressed
			if(pt.mAction == 1) {
				if(collideWithOrthoPoint(x, y)) {
					// A touch left of the value label's centre counts as the left arrow, any other
					// as the right. A press only highlights the arrow; the release does the step.
					if(x < mValueLabel.mX + mValueLabel.mW/2) {
						mArrowLeft.setSelected(true);
					} else {
						mArrowRight.setSelected(true);
					}
				}
			}
			
			
			// released
			if(pt.mAction == 3) {
				// Highlights are cleared on any release, even one outside the control.
				mArrowLeft.setSelected(false);
				mArrowRight.setSelected(false);
				
				if(collideWithOrthoPoint(x, y)) {					
					if(x < mValueLabel.mX + mValueLabel.mW/2) {
						setStatusPosition(mPos - 1);
					} else {
						setStatusPosition(mPos + 1);
					}
				}
			}		
		}
		super.onMotionEvent(pt);	
	}
	
	@Override
	public void onTrackBall(InputTrackBallInfo trackBall) {
		if(!isVisible() || !isEnable())
			return;
		
		switch(trackBall.action) {
		case 2:	// move
			// Only the sign of the horizontal movement matters, giving one step per move event.
			if(isFocused() && trackBall.moveX != 0.f) {
				if(trackBall.moveX < 0.f) {
					setStatusPosition(mPos - 1);
				} else {
					if(trackBall.moveX > 0.f) {
						setStatusPosition(mPos + 1);
					}
				}
			}
			break;
		}
		super.onTrackBall(trackBall);
	}
	
	@Override
	public void onKeyEvent(InputEvent inputEvent) {
		if(!isVisible() || !isEnable())
			return;
		
		// key pressed
		if(inputEvent.mAction == 1) {
			// Key code 1 steps left and 2 steps right; the event is still passed to the superclass
			// afterwards.
			switch(inputEvent.mKeyCodeAction) {
			case 1:	// left
				if(isFocused()) {
					setStatusPosition(mPos - 1);
				}
				break;
			case 2:	// right
				if(isFocused()) {
					setStatusPosition(mPos + 1);
				}
				break;
			}
		}
		super.onKeyEvent(inputEvent);
	}	
}
