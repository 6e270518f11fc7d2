/*
 * Focusable button drawn as an animation whose ID is picked from its enabled, selected and focused
 * flags. Each setter of those flags, and each focus change, re-runs setAnimationByState, which
 * also copies the animation's first collision rectangle into the control's border. Key and motion
 * input drive the selected flag and call sendOnChange. While an animation is set, the displayed
 * size follows it.
 */
package com.fensatec.menu;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLWndScreensManager;

public class GLSnakeAnimatedButton extends GLSnakeLabel
{
	//main animID
	public static final int ANIM_UNSEL_UNFOCUS = 0;
	public static final int ANIM_UNSEL_FOCUS = 1;
	public static final int ANIM_SEL_UNFOCUS = 2;
	public static final int ANIM_SEL_FOCUS = 3;
	public static final int ANIM_DISABLE_UNSEL = 4;
	public static final int ANIM_DISABLE_SEL = 5;
	
	public GLSnakeAnimatedButton() 
	{
		super();
		
		setFocusable(true);
	}

	@Override
	public void setAnimation(String anuFileName, String textureFileName)
	{
		super.setAnimation(anuFileName, textureFileName);

		// The state animation and its border are applied before the size is read from the
		// animation.
		setAnimationByState();
		setWHFromAnimWH();
	}	

	@Override
	public void setDispBounds(int x, int y, int w, int h) 
	{
		if(mAnimation != null)
		{
			super.setDispBounds(x, y, mAnimation.getAnimSizeW(), mAnimation.getAnimSizeH());
			super.setGraphicsDispBounds(x, y, mAnimation.getAnimSizeW(), mAnimation.getAnimSizeH());
			// Re-applies the state animation and its collision border once the new bounds are in
			// place.
			setAnimationByState();
		}
		else
		{
			// Without an animation, the current width and height are kept and only the position
			// changes.
			super.setDispBounds(x, y, mW, mH);
			super.setGraphicsDispBounds(x, y, mW, mH);
		}
	}

	@Override
	public void setPos(int x, int y) 
	{
		super.setPos(x, y);
		super.setGraphicsPos(x, y);
	}
	
	/**
	 * A disabled button ignores focus. For example, disabled and selected gives ANIM_DISABLE_SEL
	 * (5) whether focused or not, while enabled, selected and focused gives ANIM_SEL_FOCUS (3).
	 */
	private void setAnimationByState()
	{
		if(mAnimation != null)
		{
			int animID;
			if(isEnable())
			{
				if(isSelected())
				{
					if(isFocused())
						animID = ANIM_SEL_FOCUS;
					else
						animID = ANIM_SEL_UNFOCUS;
				}
				else
				{
					if(isFocused())
						animID = ANIM_UNSEL_FOCUS;
					else
						animID = ANIM_UNSEL_UNFOCUS;
				}
			}
			else
			{
				if(isSelected())
					animID = ANIM_DISABLE_SEL;
				else
					animID = ANIM_DISABLE_UNSEL;
			}
			
			mAnimation.setAnimationID(animID);
			
			// Collision rect 0 holds x, y, w, h as floats, which are truncated to int for the
			// border. With no rects, the border is left as it was.
			int rectCount = mAnimation.getCollisionRectCount();
			if(rectCount > 0)
			{
				float[] collRect = mAnimation.getCollisionRect(0);
				if(collRect != null)
				{
					setBorderX((int)collRect[0]);
					setBorderY((int)collRect[1]);
					setBorderW((int)collRect[2]);
					setBorderH((int)collRect[3]);
				}
			}
		}
	}
	
	@Override
	public synchronized void setEnable(boolean enable) 
	{
		super.setEnable(enable);
		
		setAnimationByState();
	}
	
	@Override
	public synchronized void setSelected(boolean selected) 
	{
		super.setSelected(selected);
		
		setAnimationByState();
	}	
	
	@Override
	public synchronized void setFocused(boolean focused) 
	{
		super.setFocused(focused);
		
		setAnimationByState();
	}

	
	@Override
	public synchronized void onFocusChange(boolean focused)
	{
		super.onFocusChange(focused);
		
		setAnimationByState();		
	}
	
	@Override
	public void onUpdate(long dt)
	{
		if(isVisible())
			super.onUpdate(dt);
	}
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
	public void onKeyEvent(InputEvent inputEvent)
	{
		if(isVisible() && isEnable())
		{	
			// Any key event while unfocused clears a leftover selection and is not passed on to
			// the base handler.
			if(!isFocused())
			{
				if(isSelected())
				{
					setSelected(false);
				}
			}
			else
			{
				switch(inputEvent.mKeyCodeAction)
				{
					// Key action 5 with mAction 1 selects. With mAction 2 it clears the selection
					// and calls sendOnChange, even without an earlier mAction 1.
					case 5:
						if(inputEvent.mAction == 1)
							setSelected(true);
						else if(inputEvent.mAction == 2)
						{
							setSelected(false);
							sendOnChange();
						}	
					break;
				}
				
				super.onKeyEvent(inputEvent);
			}
		}
	}
	
	@Override
	public void onMotionEvent(InputEvent pt)
	{
		if(isVisible() && isEnable())
		{	
			int x = GLWndManager.screenXtoOrthoX((int)pt.mPressX);
			int y = GLWndManager.screenYtoOrthoY((int)pt.mPressY);
			// The hit test uses the press point, converted from screen to ortho coordinates.
			if(collideWithOrthoPoint(x,y))
			{
				// A hit on an unfocused, unselected button takes focus after the active screen's
				// focus is cleared. With no active manager, focus does not move.
				if(!isSelected() && !isFocused())
				{
					GLWndScreensManager man = AppManager.getIns().getActiveWndScreenManager();
					if(man != null)
					{
						man.clearFocus();
						setFocus();
					}
				}
				
				switch(pt.mAction)
				{
					case 1:
						if(!isSelected())
							setSelected(true);
					break;
					// Action 3 on the button reports a change only if an earlier action 1 selected
					// it.
					case 3:
						if(isSelected())
							sendOnChange();
					break;
				}
			}
			
			// This runs for every action 3, even outside the button, and after the change check
			// above, so the selection is always cleared at that point.
			switch(pt.mAction)
			{
				//there is no next pressed event for the screen, we can't check if it has been moved otside the control and if released isSelected has to be reseted to false
				case 3:
					if(isSelected())
						setSelected(false);
				break;
			}
			
			super.onMotionEvent(pt);
		}
	}	
	
	
	
}
