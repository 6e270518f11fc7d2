/*
 * Draws and drives a vertical scroll bar: an arrow at the top and bottom, a background strip
 * between them and a draggable scroller whose size and offset follow mScrollPos within
 * mScrollMin..mScrollMax. onUpdate reruns updateAnims on every visible frame, laying out all parts
 * from the bounds and the position, so most setters and handlers only change numbers. Pointer
 * moves drag the scroller or step it from beside it. Trackball and keys step it only while
 * focused, and focus leaves only from the matching end.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.menu.GLTextureBG;
import com.zenneTia.menu.base.GLGraphicsControl;
import com.zenneTia.utils.GLTimer;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeScrollBar extends GLGraphicsControl
{
	public static final float MIN_SCROLLER_SIZE_PIX = 32;
	public static final float STANDARD_SCROLL_SPEED = 30.f;
	
	public static final int ANIM_UNSEL_UNFOCUS = 0;
	public static final int ANIM_UNSEL_FOCUS = 1;
	public static final int ANIM_SEL_UNFOCUS = 2;
	public static final int ANIM_SEL_FOCUS = 3;
	public static final int ANIM_DISABLE_UNSEL = 4;
	public static final int ANIM_DISABLE_SEL = 5;
	
	private GLSnakeAnimatedButton mArrowUp;
	private GLSnakeAnimatedButton mArrowDown;
	private GLTextureBG mScroller;
	private GLTextureBG mScrollerBG;
	
	private int mScrollPos;
	private int mScrollMax;
	private int mScrollMin;
	
	private float mScrollSpeed;
	
	private boolean mScrollerDrag;		// drag the scroller
	private float mClickYPix; 			// y-pix where the scroller was clicked
	private float mLastScrollCenterYPix;// last center pixel for the scroller (when scroll is dragged then just clip)
	
	public GLSnakeScrollBar()
	{		
		mArrowUp = new GLSnakeAnimatedButton();
		mArrowUp.setAnimation("scrollbar_arrows.anu", "scrollbar_arrows");
		mArrowUp.setWHFromAnimWH();
		
		mArrowDown = new GLSnakeAnimatedButton();
		mArrowDown.setAnimation("scrollbar_arrows.anu", "scrollbar_arrows");
		// flip the arrow sprite so it points down
		mArrowDown.getAnimation().setSpriteOrientation(2);
		mArrowDown.setWHFromAnimWH();
					
		mScroller = new GLTextureBG();
		
		mScroller.loadTexture("scrollbar_bar.png", null);
		mScroller.setWHFromTextureWH();
		
		mScrollerBG = new GLTextureBG();
		mScrollerBG.loadTexture("scrollbar_bg.png", null);		
		mScrollerBG.setWHFromTextureWH();		
		
		setFocusable(false);
		
		mScrollSpeed = STANDARD_SCROLL_SPEED;
	}
	
	
	@Override
	public void free()
	{
		super.free();
		
		mArrowUp.free();
		mArrowUp = null;
		
		mArrowDown.free();
		mArrowDown = null;
		
		mScroller.free();
		mScroller = null;
		
		mScrollerBG.free();
		mScrollerBG = null;	
	}
	
	public void setScrollSpeed(float scrollSpeed)
	{
		mScrollSpeed = scrollSpeed;
	}
	
	public float getScrollSpeed()
	{
		return mScrollSpeed;
	}
	
	/**
	 * Sizes the scroller as the spare track length minus the scroll range, never below 32 pixels.
	 * The first setDispBounds pins the scroller at 32 so getScrollAreaSizeYPix measures against
	 * that height. For example, mH 300 with 32-pixel arrows leaves 300 - 96 = 204, and a range of
	 * 100 gives a 104-pixel scroller, while a range of 500 goes negative and falls back to 32.
	 */
	private void calculateScollerSizeY()
	{
		int ctrlW = mArrowUp.mW;
				
		// calculate scroller bar size
		mScroller.setDispBounds(mX, mY, ctrlW, (int) MIN_SCROLLER_SIZE_PIX);
						
		float scrollerSize = getScrollAreaSizeYPix() - getScrollerMax();
		if (scrollerSize < MIN_SCROLLER_SIZE_PIX)
			scrollerSize = MIN_SCROLLER_SIZE_PIX;
			
		mScroller.setDispBounds(mX, mY, ctrlW, (int) scrollerSize);			
	}
	
	public void setScrollMax(int scrollMax)
	{
		mScrollMax = scrollMax;
	}
	
	/**
	 * Clamps to the maximum first and then the minimum, so the minimum wins if it exceeds the
	 * maximum. It then lays out at once instead of waiting for the next onUpdate.
	 */
	public void setScrollPos(int scrollPos)
	{
		mScrollPos = scrollPos;
		
		if (mScrollPos > mScrollMax)
			mScrollPos = mScrollMax;
		
		if (mScrollPos < mScrollMin)
			mScrollPos = mScrollMin;
		
		// update the anims
		updateAnims();
	}
	
	public void setScrollMin(int scrollMin)
	{
		mScrollMin = scrollMin;
	}
	
	public int getScrollPos()
	{
		return mScrollPos;
	}
	
	public int getScrollMax()
	{
		return mScrollMax;
	}
	
	public int getScrollMin()
	{
		return mScrollMin;
	}
	
	@Override
	public synchronized void setEnable(boolean enable)
	{
		super.setEnable(enable);

		mArrowUp.setEnable(enable);
		mArrowDown.setEnable(enable);
	}
	
	@Override
	public synchronized void setFocused(boolean focused)
	{
		super.setFocused(focused);

		mArrowUp.setFocused(focused);
		mArrowDown.setFocused(focused);
	}
	
	/**
	 * Uses the up arrow's width as the bar width and the down arrow's height for both arrow slots.
	 * The background fills mH minus both slots. calculateScollerSizeY must run before the
	 * scroller's y is set, because the pixel offset depends on the new scroller height.
	 */
	private void updateAnims()
	{
		int ctrlW = mArrowUp.mW;
		int ctrlH = mArrowDown.mH;
		
		if (mArrowUp.mAnimation != null)
		{
			mArrowUp.setDispBounds(mX, mY, ctrlW, ctrlH);
			mArrowUp.setGraphicsDispBounds(mX, mY, ctrlW, ctrlH);
		}
			
		if (mArrowDown.mAnimation != null)
		{
			mArrowDown.setDispBounds(mX, mY + mH - ctrlH, ctrlW, ctrlH);
			mArrowDown.setGraphicsDispBounds(mX, mY + mH - ctrlH, ctrlW, ctrlH);
		}
		
		setDispBounds(mX, mY, ctrlW, mH);
		mScrollerBG.setDispBounds(mX, mY + ctrlH, ctrlW, mH - (ctrlH * 2));
		
		calculateScollerSizeY();
		
		
		mScroller.setY((int) (mY + ctrlH + getScrollerYPosInPix()));	
	}
	
	@Override
	public void onUpdate(long dt)
	{
		if (isVisible())
		{
			updateAnims();
					
			super.onUpdate(dt);
			mArrowUp.onUpdate(dt);
			mArrowDown.onUpdate(dt);
		}		
	}
	// render
	@Override
	public void onRender(GL10 gl)
	{
		if (isVisible())
		{
			super.onRender(gl);
		
			// render the scrollerbg
			mScrollerBG.onRender(gl);
			mScroller.onRender(gl);
			mArrowUp.onRender(gl);
			mArrowDown.onRender(gl);
		}	
	}
		
	
	private float getScrollerMax()
	{
		return mScrollMax - mScrollMin;
	}

	
	// y-pix -> Size of the scroll area (minus arrows and scroller)
	private float getScrollAreaSizeYPix()
	{
		return (mH - (mArrowUp.mH + mArrowDown.mH + mScroller.mH));
	}
	
	// y-pix -> start of the scroll area
	private float getScrollAreaStartYPix()
	{
		return mY + mArrowUp.mH + (mScroller.mH >> 1);
	}
	
	private float getScrollCenterYPix()
	{
		return mScroller.mY + (mScroller.mH >> 1);
	}
	
	// y-pix -> end of the scroll area
	private float getScrollAreaEndYPix()
	{
		return mY + mH - (mArrowDown.mH + (mScroller.mH >> 1)); 
	}
	
	// y-pix -> the position in the scroller area
	private float getScrollerYPosInPix()
	{			
		// Position to pixels is (pos - min) times pixels per unit. With the 104-pixel scroller
		// above, the track is 300 - 168 = 132 pixels over a range of 100, so min + 50 sits 66
		// pixels down.
		return ((float)(mScrollPos - mScrollMin)) * (getScrollAreaSizeYPix() / getScrollerMax());
	}
	
	/**
	 * Inverse of getScrollerYPosInPix, truncated toward zero: 67 pixels / 1.32 = 50.76 gives 50.
	 */
	public int getScrollerPosFromPixPos(float pixelPos)
	{
		return (int)(pixelPos / (getScrollAreaSizeYPix() / getScrollerMax()));
	}
	

	@Override
	public void onMotionEvent(InputEvent event)
	{
		if (isVisible() && isEnable())
		{
			int x = GLWndManager.screenXtoOrthoX((int) event.mPressX);
			int y = GLWndManager.screenYtoOrthoY((int) event.mPressY);
		
			if (event.mAction == 3)
			{
				mScrollerDrag = false;
							
				mArrowUp.setFocused(false);
				mArrowDown.setFocused(false);
			}
			
			// single click up/down
			if (event.mAction == 1)
			{	
				// scroller drag
				if (mScroller.collideWithOrthoPoint(x, y))
				{
					mScrollerDrag = true;
					// Keeps the press point and the scroller's center so later moves can be
					// measured against the scroller, not the bar.
					mClickYPix = y;
					mLastScrollCenterYPix = getScrollCenterYPix();
				}
				else
				{
					// set focus if click on the arrows
					mArrowUp.setFocused(mArrowUp.collideWithOrthoPoint(x, y));
					mArrowDown.setFocused(mArrowDown.collideWithOrthoPoint(x, y));
				}
			}
			
			// move the scroller
			if (event.mAction == 2)
			{		
				if (mScrollerDrag)
				{
					// calculate the new pos for the scroller
					float lastY = GLWndManager.screenYtoOrthoY((int) event.mLastY);
					// If the scroller was relaid out since the last event, this shifts the stored
					// press point by the same amount so the pointer keeps its grip on the
					// scroller.
					if (mLastScrollCenterYPix != getScrollCenterYPix())
					{				
						mClickYPix += getScrollCenterYPix() - mLastScrollCenterYPix;
						mLastScrollCenterYPix = getScrollCenterYPix();
					}		
					
					// The new center is the current center plus the pointer's offset from the
					// press point. For example, center 150, press 150 and pointer 170 give 170;
					// with the track starting at 100 that is 70 pixels in, or 70 / 1.32 = 53
					// units.
					float moveOffset = getScrollCenterYPix() + (lastY - mClickYPix);		

					// get the hit pixel in the area where we can scroll
					float scrollPosPix = moveOffset - getScrollAreaStartYPix();					
					// This is written without clamping. Only the two checks below pin the position
					// at an end once the center leaves the track.
					mScrollPos = mScrollMin + getScrollerPosFromPixPos(scrollPosPix);
					
					// check if max/min
					if (moveOffset < getScrollAreaStartYPix())
						setScrollPos(mScrollMin);
			
					if (moveOffset > getScrollAreaEndYPix())
						setScrollPos(mScrollMax);
				}
				else
				{
					// scroll page
					if (collideWithOrthoPoint(x, y))
					{
						// When not dragging, any move inside the bar above the scroller's top
						// steps up and any move below its bottom steps down, one step per event.
						// This includes the arrow areas, which lie inside the bar.
						if (y < mScroller.mY)
							scrollUp();
						
						if (y > mScroller.mY + mScroller.mH)
							scrollDown();
					}
				}
			}

			super.onMotionEvent(event);
		}		
	}
	
	/**
	 * Subtracts the GLTimer.getTimeMulVal step, and the compound assignment truncates the float
	 * result to int before the clamp. It returns false only when already at the minimum.
	 * scrollDown mirrors this toward the maximum.
	 */
	public boolean scrollUp()
	{
		boolean moved = false; 
		if (mScrollPos != mScrollMin)
		{
			mScrollPos -= GLTimer.getTimeMulVal(mScrollSpeed);
			
			if (mScrollPos < mScrollMin)
				mScrollPos = mScrollMin;
			
			moved = true;
		}
		
		return moved;
	}
	
	/**
	 * Moves one step toward the clamped target, so a distant target needs repeated calls until
	 * this returns false. The step is the truncated timer value, capped at the remaining distance
	 * and raised to 1 when it truncates to 0. For example, position 10, target 12 and step 5 give
	 * a distance of 2, which lands on 12.
	 */
	public boolean scrollTo(int scrollToPos)
	{		
		boolean moved = false; 
		if (mScrollPos != scrollToPos)
		{
			// check if can move
			if (scrollToPos < mScrollMin)
				scrollToPos = mScrollMin;
			
			if (scrollToPos > mScrollMax)
				scrollToPos = mScrollMax;
			
			// get the speed
			int scrollSpeed = (int) GLTimer.getTimeMulVal(mScrollSpeed);
			int scrollDist = Math.abs(mScrollPos - scrollToPos);
			if (scrollDist < scrollSpeed)
				scrollSpeed = scrollDist;
			
			if (mScrollPos < scrollToPos)
			{
				if (scrollSpeed < 1)
					mScrollPos++;
				else
					mScrollPos += scrollSpeed;
								
				if (mScrollPos > mScrollMax)
					mScrollPos = mScrollMax;
				
				moved = true;
			}
			else
			if (mScrollPos > scrollToPos)
			{
				if (scrollSpeed < 1)
					mScrollPos--;
				else
					mScrollPos -= scrollSpeed;
				
				if (mScrollPos < mScrollMin)
					mScrollPos = mScrollMin;
				
				moved = true;
			}
		}
				
		return moved;
	}
	
	public boolean scrollDown()
	{
		boolean moved = false; 
		if (mScrollPos != mScrollMax)
		{
			mScrollPos += GLTimer.getTimeMulVal(mScrollSpeed);
			
			if (mScrollPos > mScrollMax)
				mScrollPos = mScrollMax;
			
			moved = true;
		}
		
		return moved;
	}

	@Override
	public void onTrackBall(InputTrackBallInfo trackBall)
	{
		if (isVisible() && isEnable())
		{
			if (isFocused())
			{	
				switch(trackBall.action)
				{
				case 2:
				{
					if (trackBall.moveY < 0.f)
						scrollUp();
					
					if (trackBall.moveY > 0.f)
						scrollDown();			
				}
				break;
				
				}
			}

			super.onTrackBall(trackBall);
		}
	}

	@Override
	public void onKeyEvent(InputEvent inputEvent)
	{
		if (isVisible() && isEnable())
		{
			if (isFocused())
			{
				// Key code action 3 steps up and 4 steps down, only while focused. Every event
				// still reaches the base class.
				switch (inputEvent.mKeyCodeAction)
				{
					case 3:
					// scroll 
					scrollUp();
					break;
					
				case 4:
					// scroll 
					scrollDown();
					break;
				}
			}
			
			super.onKeyEvent(inputEvent);
		}
	}


	@Override
	public boolean canMoveFocusDown()
	{
		// Focus may leave downward only once the bar sits at the maximum, so down input scrolls
		// the bar first.
		return mScrollPos >= mScrollMax;
	}

	
	@Override
	public boolean canMoveFocusUp()
	{
		return mScrollPos <= mScrollMin;
	}
}
