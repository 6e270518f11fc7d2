/*
 * A horizontal level picker: a big number for the selected level sits between smaller numbers for
 * its neighbours, with arrows at both sides and a locked or unlocked icon below. Key, trackball
 * and touch input all step the index through setStatusPosition, which clamps it, re-runs the
 * layout in updatePos and fires the change notification. A per-level flag array picks the icon and
 * each neighbour's enabled or disabled frame. setMaxLevelNumber resets that array and unlockLevels
 * fills it from the start, so levels must be unlocked after the count is set.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeLevelSelectionGuage extends GLSnakeLabel
{
    public static final int ALL_LEVELS = 10;
    
    /**
     * Frame IDs that onRender sets on the small neighbour numbers, for unlocked and for locked
     * neighbours.
     */
    public static final int SMALL_NUM_FRAME_LEVEL_ENABLE = 0;
    public static final int SMALL_NUM_FRAME_LEVEL_DISABLE = 1;
    public static final int ICON_LOCKED_START = 0;
    public static final int ICON_UNLOCKED_START = 1;
    
    /**
     * Zero-based selected level, kept in 0..mMaxLevels-1 by setStatusPosition; it is also used as
     * the big number's animation ID.
     */
    public int mPos = 0;
    
    private int mMaxLevels;
    
    private GLSnakeAnimatedButton mArrowLeft;
    private GLSnakeAnimatedButton mArrowRight;
    
    private GLImageBox mCenterNumber;
    
    private GLImageBox mLeftNumber;
    
    private GLImageBox mRightNumber;
    
    private GLImageBox mIconLocked;
    
    private GLImageBox mIconUnlocked;
    
    private boolean[] mUnlockedLevels;
    
    public GLSnakeLevelSelectionGuage()
    {
	setFocusable(true);
	
	setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
	
	mArrowLeft = new GLSnakeAnimatedButton();
	mArrowLeft.setAnimation("arrows_level.anu", "arrows_level");
	mArrowLeft.setWHFromAnimWH();
	
	mArrowRight = new GLSnakeAnimatedButton();
	mArrowRight.setAnimation("arrows_level.anu", "arrows_level");
	// Mirror the left arrow sprite
	mArrowRight.getAnimation().setSpriteOrientation(1);
	mArrowRight.setWHFromAnimWH();
	
	mCenterNumber = new GLImageBox();
	mCenterNumber.setAnimation("level_sel_bignum.anu", "level_selection");
	mCenterNumber.setAnimID(0);
	mCenterNumber.setWHFromAnimWH();
	
	mLeftNumber = new GLImageBox();
	mLeftNumber.setAnimation("level_sel_smallnum.anu", "level_selection");
	mLeftNumber.setAnimID(0);
	mLeftNumber.setWHFromAnimWH();
	
	mRightNumber = new GLImageBox();
	mRightNumber.setAnimation("level_sel_smallnum.anu", "level_selection");
	mRightNumber.setAnimID(0);
	mRightNumber.setWHFromAnimWH();
	
	mIconLocked = new GLImageBox();
	mIconLocked.setAnimation("level_sel_icons.anu", "level_selection");
	mIconLocked.setAnimID(ICON_LOCKED_START);
	mIconLocked.setWHFromAnimWH();
	
	mIconUnlocked = new GLImageBox();
	mIconUnlocked.setAnimation("level_sel_icons.anu", "level_selection");
	mIconUnlocked.setAnimID(ICON_UNLOCKED_START);
	mIconUnlocked.setWHFromAnimWH();
	
	setMaxLevelNumber(ALL_LEVELS);
    }
    
    /**
     * Stores the count capped at ALL_LEVELS, sizes the flag array from the requested count and
     * relocks every level. A count of zero or less leaves the array and mPos as they were.
     * Example: with mPos 7, a count of 5 pulls mPos to 4, and the sprites keep the old index until
     * the next layout.
     */
    public void setMaxLevelNumber(int maxLevels)
    {
	mMaxLevels = maxLevels;
	if(mMaxLevels > ALL_LEVELS)
	{
	    mMaxLevels = ALL_LEVELS;
	}
	
	if(maxLevels > 0)
	{
	    if(mPos > mMaxLevels - 1)
	    {
		mPos = mMaxLevels - 1;
	    }
	    
	    mUnlockedLevels = new boolean[maxLevels];
	    for(int i = 0; i < mUnlockedLevels.length; i++)
	    {
		mUnlockedLevels[i] = false;
	    }
	}
    }
    
    /**
     * Unlocks indices 0..count-1, capped at mMaxLevels, and never relocks a level. Example:
     * unlockLevels(3) unlocks 0, 1 and 2; a count of zero or less does nothing.
     */
    public void unlockLevels(int levelsToUnlockCount)
    {
	if(levelsToUnlockCount > mMaxLevels)
	{
	    levelsToUnlockCount = mMaxLevels;
	}
	
	if(levelsToUnlockCount > 0)
	{
	    for(int i = 0; i < levelsToUnlockCount; i++)
	    {
		mUnlockedLevels[i] = true;
	    }
	}
    }
    
    /**
     * Layout, rendering and touch handling all dereference these children, so none of them may run
     * after free.
     */
    @Override
    public void free()
    {
	super.free();

	mArrowLeft.free();
	mArrowLeft = null;
	
	mArrowRight.free();
	mArrowRight = null;
	
	mCenterNumber.free();
	mCenterNumber = null;
	
	mLeftNumber.free();
	mLeftNumber = null;
	
	mRightNumber.free();
	mRightNumber = null;
	
	mIconLocked.free();
	mIconLocked = null;
	
	mIconUnlocked.free();
	mIconUnlocked = null;
    }
    
    @Override
    public void setDispBounds(int x, int y, int w, int h)
    {
	// The base class must store the bounds first, because updatePos reads mX, mY, mW and mH rather
	// than its own arguments.
	super.setDispBounds(x, y, w, h);
	updatePos(x, y);
    }
    
    /**
     * Centres the arrows vertically, the left one an arrow-width inside the left edge and the
     * right one two widths inside the right edge. Centres the big number, centres each small
     * number midway between the big number and its arrow, and sets the animation IDs from mPos.
     */
    public void updatePos(int x, int y)
    {
	int arLW = mArrowLeft.getAnimationW();
	int arLH = mArrowLeft.getAnimationH();
	
	int arrTop = mY + mH / 2 - arLH / 2;
	
	mArrowLeft.setPos(mX + arLW, arrTop);
	
	mArrowRight.setPos(mX + mW - (arLW * 2), arrTop);
	
	int centerW = mCenterNumber.getAnimationW() / 2;
	int centerH = mCenterNumber.getAnimationH() / 2;
	
	int leftW = mLeftNumber.getAnimationW() / 2;
	int leftH = mLeftNumber.getAnimationH() / 2;
	
	int rightW = mRightNumber.getAnimationW() / 2;
	int rightH = mRightNumber.getAnimationH() / 2;
	
	int centerX = mX + (mW / 2) ;
	int centerY = mY + (mH / 2);
	
	int centerLeftNumX = centerX - centerW;
	int centerRightNumX = centerX + centerW;
	
	// Example: mX 0, mW 400, arrows 20 wide and a big number 100 wide. The left arrow spans 20..40
	// and the big number starts at 150, so 150 - (150 - 40) / 2 = 95; the right arrow starts at
	// 360, so 250 + (360 - 250) / 2 = 305.
	centerLeftNumX -= (centerLeftNumX - (mArrowLeft.mX + mArrowLeft.mW)) / 2;
	centerRightNumX += (mArrowRight.mX - centerRightNumX) / 2;
	
	int posLeft = mPos - 1;
	int posRight = mPos + 1;
	
	mCenterNumber.setAnimID(mPos);
	mCenterNumber.setPos(centerX - centerW, centerY - centerH);
	
	mIconLocked.setPos(centerX - mIconLocked.getAnimationW() / 2, 
		centerY + centerH - mIconLocked.getAnimationW() / 2);
	
	mIconUnlocked.setPos(centerX - mIconUnlocked.getAnimationW() / 2, 
		centerY + centerH - mIconUnlocked.getAnimationW() / 2);
	
	// At the first or last level the missing neighbour's sprite is left stale; onRender skips it
	// under the same test.
	if(posLeft >= 0)
	{
	    mLeftNumber.setAnimID(posLeft);
	    mLeftNumber.setPos(centerLeftNumX - leftW, centerY - leftH);
	}
	
	
	if(posRight <= mMaxLevels - 1)
	{
	    mRightNumber.setAnimID(posRight);
	    mRightNumber.setPos(centerRightNumX - rightW, centerY - rightH);
	}
    }

    @Override
    public void setPos(int x, int y)
    {
	super.setPos(x, y);
	updatePos(x, y);
    }
    
    @Override
    public synchronized void setEnable(boolean isEnable)
    {
	super.setEnable(isEnable);
	
	mArrowLeft.setEnable(isEnable);
	mArrowRight.setEnable(isEnable);
    }
    
    @Override
    public synchronized void setFocused(boolean isFocused)
    {
	super.setFocused(isFocused);
	
	mArrowLeft.setFocused(isFocused);
	mArrowRight.setFocused(isFocused);
    }
    
    /**
     * Ignored while disabled. The upper bound is clamped before the lower, so zero levels yields
     * 0, and 12 with 10 levels yields 9. The change callback fires even when the clamped value is
     * unchanged.
     */
    public void setStatusPosition(int position)
    {
	if(isEnable())
	{
	    if(position > mMaxLevels - 1)
	    {
		position = mMaxLevels - 1;
	    }
	    
	    if(position < 0)
	    {
		position = 0;
	    }
	    
	    mPos = position;
	
	    setDispBounds(mX, mY, mW, mH);
	    
	    sendOnChange();
	}
    }
    
    public boolean isSelectedLevelUnlocked()
    {	
	return mUnlockedLevels[mPos];
    }
    
    public int getStatusPosition()
    {
	return mPos;
    }
    
    /**
     * Integer percentage of the way to the last level: with 10 levels, mPos 3 gives 300 / 9 = 33.
     * Math.max keeps the divisor at least 1 when there are fewer than two levels.
     */
    public int getPositionPercentValue()
    {
	return (mPos * 100) / Math.max(1, mMaxLevels - 1);
    }
    
    public String getPositionPercentValueStr()
    {
	return ("" + getPositionPercentValue());
    }
    
    /**
     * Up and down always leave this control; left and right change the level.
     */
    @Override
    public boolean canMoveFocusDown()
    {
	return true;
    }

    @Override
    public boolean canMoveFocusUp()
    {
	return true;
    }

    @Override
    public void onUpdate(long timpElapsedMillis)
    {
	if(isVisible())
	{
	    super.onUpdate(timpElapsedMillis);
	}
    }

    @Override
    public void onRender(GL10 gl)
    {
        if(isVisible())
        {
    	super.onRender(gl);
    	
    	mCenterNumber.onRender(gl);
    	if(mUnlockedLevels[mPos])
    	{
    	    mIconUnlocked.onRender(gl);
    	}
    	else
    	{
    	    mIconLocked.onRender(gl);
    	}
    	
    	if(mPos - 1 >= 0)
    	{
    	    // The frame is chosen at draw time, so unlocks show without a relayout.
    	    if(mUnlockedLevels[mPos - 1])
    	    {
    		mLeftNumber.getAnimation().setFrameID(SMALL_NUM_FRAME_LEVEL_ENABLE);
    	    }
    	    else
    	    {
    		mLeftNumber.getAnimation().setFrameID(SMALL_NUM_FRAME_LEVEL_DISABLE);
    	    }
    	    
    	    mLeftNumber.onRender(gl);
    	}
    	
    	if(mPos + 1 <= mMaxLevels - 1)
    	{
    	    if(mUnlockedLevels[mPos + 1])
    	    {
    		mRightNumber.getAnimation().setFrameID(SMALL_NUM_FRAME_LEVEL_ENABLE);
    	    }
    	    else
    	    {
    		mRightNumber.getAnimation().setFrameID(SMALL_NUM_FRAME_LEVEL_DISABLE);
    	    }
    	    mRightNumber.onRender(gl);
    	}
    	
    	// An arrow is hidden when no level lies in its direction.
    	if(mPos != 0)
    	{
    	    mArrowLeft.onRender(gl);
    	}
    	
    	if(mPos < mMaxLevels - 1)
    	{
    	    mArrowRight.onRender(gl);
    	}
        }
    }
    
    /**
     * While focused, the press point in ortho coordinates is sorted by the big number's edges into
     * left, right or centre, and the centre does nothing. Action 1 only highlights that side's
     * arrow; action 3 clears both highlights and, if the point is inside the control, steps one
     * level. The base class gets the event whenever the control is visible and enabled.
     */
    @Override
    public void onMotionEvent(InputEvent pt)
    {
	if(isVisible() && isEnable())
	{
    	if(isFocused())
    	{
        	int x = GLWndManager.screenXtoOrthoX((int) pt.mPressX);
        	int y = GLWndManager.screenYtoOrthoY((int) pt.mPressY);
        	

        	if(pt.mAction == 1)
        	{
        	    if(collideWithOrthoPoint(x, y))
        	    {
            		if(x < mX + mW / 2 - mCenterNumber.mW / 2)
            		{
            		   mArrowLeft.setSelected(true);
            		}
            		else if(x > mX + mW / 2 + mCenterNumber.mW / 2)
            		{
            		    mArrowRight.setSelected(true);
            		}
        	    }
        	}
        
        	if(pt.mAction == 3)
        	{
        	    mArrowLeft.setSelected(false);
        	    mArrowRight.setSelected(false);
        	    
        	    if(collideWithOrthoPoint(x, y))
        	    {
            		if(x < mX + mW / 2 - mCenterNumber.mW / 2)
            		{
            		    setStatusPosition(mPos - 1);
            		}
            		else if(x > mX + mW / 2 + mCenterNumber.mW / 2)
            		{
            		    setStatusPosition(mPos + 1);
            		}
        	    }
        	}
    	}

    	super.onMotionEvent(pt);
	}
    }
    
    @Override
    public void onTrackBall(InputTrackBallInfo trackBall)
    {
	if(isVisible() && isEnable())
	{
    	switch(trackBall.action)
    	{
    	    // Trackball moved
    	    case 2:
    		// Only the sign of the horizontal move counts, so each event steps exactly one level.
    		if(isFocused() && trackBall.moveX != 0.0f)
    		{
    		    if(trackBall.moveX < 0.0f)
    		    {
    			setStatusPosition(mPos - 1);
    		    }
    		    else if(trackBall.moveX > 0.0f)
    		    {
    			setStatusPosition(mPos + 1);
    		    }
    		}
    		break;
    	}
    
    	super.onTrackBall(trackBall);
	}
    }
    
    @Override
    public void onKeyEvent(InputEvent inputEvent)
    {
	if(isVisible() && isEnable())
	{
        	if(inputEvent.mAction == 1)
        	{
        	    // Switch key code
        	    switch(inputEvent.mKeyCodeAction)
        	    {
        		// Left pressed
        		case 1:
        	    		if(isFocused())
        	    		{
        			setStatusPosition(mPos - 1);
        	    		}
        		break;
        	
        		// Right pressed
        		case 2:
        	    		if(isFocused())
        	    		{
        			setStatusPosition(mPos + 1);
        	    		}
        	    		break;
        		}
        	}
        	
        	super.onKeyEvent(inputEvent);
	}
    }
    
}
