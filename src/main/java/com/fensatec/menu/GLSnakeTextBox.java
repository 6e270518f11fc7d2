/*
 * A focusable text control that wraps its text to fit the box and shows a scrollbar when the
 * wrapped text is taller than the box. Touch drags, trackball and keys can scroll the text.
 * setText works out the wrapping from the current size, the borders, the scrollbar width and the
 * font's widest character. setDispBounds and setPos therefore call it again after any size change.
 * State changes call setAnimationByState, which picks the animation frame and reloads the borders
 * from it. Rendering clips to the box, then to the text area, and draws the text shifted by the
 * scroll position.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFontString;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.m_welder.WelderSprite2D;
import com.zenneTia.menu.base.GLGraphicsControl;

import javax.microedition.khronos.opengles.GL10;

/**
 * custom text box controle with scollbar supported
 */
public class GLSnakeTextBox extends GLGraphicsControl {
	private String mText;       // normal text 
	private GLFontString mGLText;    // OpenGL text info	
	private GLSnakeScrollBar mScrollbar; // scrollbar
	/**
	 * Set by setText when the wrapped text is taller than the text area. Scrollbar update, render
	 * and input, and focus movement, only use the scrollbar while this is true.
	 */
	private boolean mNeedScrollbar;
	
	/**
	 * static definition {@link #setAnimationByState()}
	 */
	public static final int ANIM_UNSEL_UNFOCUS = 0;
	public static final int ANIM_UNSEL_FOCUS = 1;
	public static final int ANIM_SEL_UNFOCUS = 2;
	public static final int ANIM_SEL_FOCUS = 3;
	public static final int ANIM_DISABLE_UNSEL = 4;
	public static final int ANIM_DISABLE_SEL = 5;
	
	public GLSnakeTextBox() {
		super();
		setFocusable(true);  //allow focus		
		mScrollbar = new GLSnakeScrollBar();
		WelderSprite2D animationControle = mScrollbar.getAnimation();
		// The scrollbar defaults to 20% of the control width, for example 40 for a width of 200.
		// The scrollbar animation's own width replaces this when the scrollbar has an animation.
		mScrollbar.mW = (int) (mW * 20.0f / 100);
		if(animationControle != null) 
			mScrollbar.mW = animationControle.getAnimSizeW();
		}
		
		@Override
		public synchronized void  clearFocus() {
		super.clearFocus();
		mScrollbar.clearFocus();
		}
		
		@Override
		public void free() {
		super.free();
		mScrollbar.free();
		mScrollbar = null;
		}
		
		@Override
		public void setDispBounds(int x, int y, int w, int h) {
		super.setDispBounds(x, y, w, h);
		// Pins the scrollbar to the right edge of the new bounds, then wraps the text again for
		// the new area.
		mScrollbar.setPos(mX + mW - mScrollbar.mW, mY);
		setText(mText);
		}
		
		@Override
		public void setPos(int x, int y){
		super.setPos(x, y);
		WelderSprite2D animationControle = mScrollbar.getAnimation();
		// The scrollbar width is worked out again, as in the constructor, before the text is
		// wrapped again.
		mScrollbar.mW = (int) (mW * 20.0f / 100);
		if(animationControle != null) 
			mScrollbar.mW = animationControle.getAnimSizeW();
		setText(mText);
		
		}	

	/**
	 * set animation and borders by the current enable, select and focus state.
	 */	
	private void setAnimationByState () {
		
		// Without an animation, the frame and the borders stay as they are.
		if(mAnimation == null)
			return;
		
		// For enabled controls, selection and focus pick one of IDs 0 to 3. For disabled controls,
		// only selection counts (ID 4 or 5), and focus is ignored.
		int animID = 0;
		if(isEnable()) {
			if(isSelected()) {
				if(isFocused()) animID = ANIM_SEL_FOCUS;
				else animID = ANIM_SEL_UNFOCUS;
			} else {
				if(isFocused()) animID = ANIM_UNSEL_FOCUS;
				else animID = ANIM_UNSEL_UNFOCUS;
			}
		} else {
			if(isSelected()) animID = ANIM_DISABLE_SEL;
			else animID = ANIM_DISABLE_UNSEL;
		}

		mAnimation.setAnimationID(animID);
		
		// The first collision rect of the chosen frame gives border x, y, w and h, cut down to
		// int.
		int collRectCount = mAnimation.getCollisionRectCount();
		if(collRectCount > 0) {
			float[] collRectRe = mAnimation.getCollisionRect(0);
			if(collRectRe != null) {
				setBorderX((int)collRectRe[0]);
				setBorderY((int)collRectRe[1]);
				setBorderW((int)collRectRe[2]);
				setBorderH((int)collRectRe[3]);
			}
		}		
	}
	
	@Override
	public void setText(String text) {		
		// Runs first so the borders used for sizeW and sizeH match the current state.
		setAnimationByState();
		if(text == null) {
			mText = null;
			if(mGLText != null) mGLText = null;
			return;
		}
		
		mText = text;
		// Without a font the text is stored but not wrapped. onRender also draws only when a font
		// is set.
		if(mFont != null) {
			// Left and right borders are subtracted together (shift by 1 doubles the value). For
			// example, width 300, border 10, scrollbar 40 and widest char 16 give 300-20-40-16 =
			// 224.
			int sizeW = mW - (getBorderX() << 1) - mScrollbar.mW - (int)mFont.getMaxCharW();
			int sizeH = mH - (getBorderY() << 1);
			mGLText = mFont.convertStringToGLString(mText, sizeW, sizeH, mGLText); 
			if(mGLText != null) {
				// The scroll range is the overflow. For example, text 500px high in a 180px area
				// needs a scrollbar with a maximum of 320.
				mNeedScrollbar = (mGLText.mTextPixHeight > sizeH);
				if(mNeedScrollbar)
					mScrollbar.setScrollMax(mGLText.mTextPixHeight - sizeH);				
			}
			else{
				
				mNeedScrollbar = false;
			}
		}
		
		
	}
	

	@Override
	public synchronized void setEnable(boolean pEnable) {		
		super.setEnable(pEnable);		
		mScrollbar.setEnable(pEnable);		
		setAnimationByState();
	}
	
	@Override
	public synchronized void setFocused(boolean mFocus) {
		super.setFocused(mFocus);		
		setAnimationByState();		
	}
	
	@Override
	public void onFocusChange(boolean mFocus) {	
		super.onFocusChange(mFocus);		
		setAnimationByState();	
	}
	
	@Override
	public void onUpdate(long pTpf) {
		if(isVisible()) {
			super.onUpdate(pTpf);
			if(mNeedScrollbar)
				mScrollbar.onUpdate(pTpf);			
		}
		
	}
	
	@Override
	public void onRender(GL10 gl) {
		if(isVisible()) {
			GLWndManager.pushClipRect(mX, mY, mW, mH);
			super.onRender(gl);
			if(mNeedScrollbar) {
				// The scrollbar is placed again each frame, one widest-char width further left
				// than in setDispBounds, with width 20 and the full control height.
				mScrollbar.setDispBounds(mX + mW - mScrollbar.mW - (int)mFont.getMaxCharW(), mY, 20, mH);
				mScrollbar.onRender(gl);
			}
				
			if(mFont != null) {
				// Converts lazily when text exists but no GL string was made yet, for example when
				// setText ran before a font was set.
				if(mGLText == null && mText != null) {
					mGLText = mFont.convertStringToGLString(mText, mGLText);
				}
				if(mGLText != null) {
					mFont.bindTexture(gl);
					// The text starts one widest-char width inside the left border. The inner
					// clip's width equals sizeW from setText.
					int textX = mX + getBorderX() + (int)mFont.getMaxCharW();
					int textY = mY + getBorderY();
					
					// clip the text to the text area
					GLWndManager.pushClipRect(textX, textY, mW - (getBorderX() << 1) - mScrollbar.mW - (int)mFont.getMaxCharW(), mH - (getBorderY() << 1));
					if(mNeedScrollbar)
						mFont.drawGLString(gl, mGLText, textX, textY, mScrollbar.getScrollPos());
					else
						mFont.drawGLString(gl, mGLText, textX, textY, 0);					
					GLWndManager.popClipRect();
				}
			}			
			GLWndManager.popClipRect();
		}
	}
	/**
	 * Scroll position saved when a pointer event with mAction 1 arrives. Later drags are measured
	 * from it.
	 */
	private int lastScrollPos = 0;
	
	@Override
	public void onMotionEvent(InputEvent pPointer) {
		if(isVisible() && isEnable()) {
			if(mNeedScrollbar)
				mScrollbar.onMotionEvent(pPointer);						
			super.onMotionEvent(pPointer);	
			// The hit test uses the press point, not the current point, so a drag that starts in
			// the text area keeps scrolling after it leaves.
			int screenPosX = GLWndManager.screenXtoOrthoX((int)pPointer.mPressX);
			int screenPosY = GLWndManager.screenYtoOrthoY((int)pPointer.mPressY);
			// With a saved 40 and an mMoveY of 25, a later dragging event with mAction 2 sets the
			// scroll position to 65. Presses on the scrollbar strip or on the exact edges are
			// outside the strict bounds and do not scroll.
			if(pPointer.mAction == 1)
				lastScrollPos = mScrollbar.getScrollPos();
			// dragging inside the text area scrolls the text
			if(screenPosX > mX && screenPosY > mY && 
					screenPosX < mX + mW - mScrollbar.mW && screenPosY < mY + mH) {
				if((pPointer.mAction == 2) && pPointer.mDraging) {	
					mScrollbar.setScrollPos((int)(lastScrollPos + pPointer.mMoveY));
				}
			}
		}
	}
	
	@Override
	public void onTrackBall(InputTrackBallInfo pTrackBall) {
		if(isVisible() && isEnable()) {
			if(mNeedScrollbar)
				mScrollbar.onTrackBall(pTrackBall);						
			super.onTrackBall(pTrackBall);
		}
	}
	
	@Override
	public void onKeyEvent(InputEvent pKey) {
		if(isVisible() && isEnable()) {
			if(mNeedScrollbar)
				mScrollbar.onKeyEvent(pKey);						
			super.onKeyEvent(pKey);
		}
	}
	
	@Override
	public boolean canMoveFocusDown() {
		// Focus can move on when there is no scrollbar, or when the scrollbar itself allows the
		// move.
		return (!mNeedScrollbar || mScrollbar.canMoveFocusDown());
	}

	@Override
	public boolean canMoveFocusUp() {
		return (!mNeedScrollbar || mScrollbar.canMoveFocusUp());
	}
}
