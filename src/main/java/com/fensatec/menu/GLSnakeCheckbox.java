/*
 * Focusable on/off toggle. Its own text is drawn left-aligned, and an "on" or "off" label, chosen
 * by the selected flag, is drawn near the right edge. The flag flips and sendOnChange is called on
 * key action 5 with mAction 2, on trackball action 3, or on motion action 3 when both the press
 * and last points hit the focused control. Height always comes from the marker.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeCheckbox extends GLSnakeLabel
{
	GLSnakeLabel checkedLabel;
	GLSnakeLabel uncheckedLabel;
	/**
	 * Set by setDispBounds and never cleared, so after the first bounds change the value label's
	 * bounds are recomputed on every render.
	 */
	boolean updateLabels;
	
	public GLSnakeCheckbox()
	{
		setFocusable(true);
		
		setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
		
		loadMarker();
		
		checkedLabel = new GLSnakeLabel();
		checkedLabel.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_RIGHT_CENTER);
		checkedLabel.setText("on");
		
		uncheckedLabel = new GLSnakeLabel();
		uncheckedLabel.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_RIGHT_CENTER);
		uncheckedLabel.setText("off");
	}

	@Override
	public void free() 
	{
		super.free();
		
		uncheckedLabel.free();
		uncheckedLabel = null;
	
		checkedLabel.free();
		checkedLabel = null;
	}
	
	@Override
	public synchronized void setFont(GLFont font) 
	{
		super.setFont(font);
		
		if(font!=null)
		{
			checkedLabel.setFont(font);
			uncheckedLabel.setFont(font);
			
			// Re-applies bounds with the marker height, which also marks the labels for re-layout.
			setDispBounds(mX, mY, mW, getMarkerH());

			// The left text inset is one widest-character width of the font.
			if(mFont != null)
				setTextOffsetX(mFont.getMaxCharW());
		}
	}	
	
	@Override
	public void onRender(GL10 gl)
	{
		if(isVisible())
		{
			if(isFocused())
				drawMarker(gl, mX, mY, mW, mH);
			
			if(isFocused())
				setFontColor(1,1,0);
			else
				setFontColor(1,1,1);
			
			super.onRender(gl);
			
			// The value label is centered on the right edge minus mRightTextOffsetX. For example,
			// rtOff 300 and a text width of 40 give x 280 and width 40.
			float rtOff = mX + mW - mRightTextOffsetX;
			
			if(isSelected())
			{
				if(isFocused())
					checkedLabel.setFontColor(1,1,0);
				else
					checkedLabel.setFontColor(1,1,1);
				
				if(updateLabels)
				{
					int newX = (int)(rtOff - checkedLabel.getTextPixelWidth()/2.0f);
					int newW = (int)(checkedLabel.getTextPixelWidth());
					
					checkedLabel.setDispBounds(newX, mY, newW, mH);
				}
				checkedLabel.onRender(gl);
			}
			else
			{
				if(isFocused())
					uncheckedLabel.setFontColor(1,1,0);
				else
					uncheckedLabel.setFontColor(1,1,1);
				
				if(updateLabels)
				{
					int newX = (int)(rtOff - uncheckedLabel.getTextPixelWidth()/2.0f);
					int newW = (int)(uncheckedLabel.getTextPixelWidth());
					
					uncheckedLabel.setDispBounds(newX, mY, newW, mH);
				}
				uncheckedLabel.onRender(gl);
			}
		}
	}	
	
	@Override
	public void setDispBounds(int x, int y, int w, int h) 
	{
		// The caller's h is ignored, and height always comes from the marker.
		super.setDispBounds(x, y, w, getMarkerH());
		
		updateLabels = true;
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
	
	/**
	 * onClick and onDrag override the base handlers with no action. Toggling happens in
	 * onMotionEvent instead.
	 */
	@Override
	public void onClick() 
	{
		//no click trap for this control
	}
	
	@Override
	public void onDrag(InputEvent pointer)
	{
		//no drag trap for this control
	}	
	
	@Override
	public void onMotionEvent(InputEvent pt)
	{
		if(isVisible() && isEnable())
		{	
			if(isFocused() && 
					collideWithOrthoPoint(GLWndManager.screenXtoOrthoX((int)pt.mPressX), 
								GLWndManager.screenYtoOrthoY((int)pt.mPressY)))
			{
				switch(pt.mAction)
				{
					case 3:
					{
						// A toggle needs focus, a press point inside the control and, for action
						// 3, a last point inside it as well.
						int x = GLWndManager.screenXtoOrthoX((int)pt.mLastX);
						int y = GLWndManager.screenYtoOrthoY((int)pt.mLastY);
					
					if(collideWithOrthoPoint(x,y))
					{
						setSelected(!isSelected());
						
						sendOnChange();
					}
					}
					break;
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
				case 3:
					// The trackball toggles only a focused control, and the event still goes to
					// the base handler.
					if(isFocused())
					{
						setSelected(!isSelected());
						
						sendOnChange();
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
			switch(inputEvent.mKeyCodeAction)
			{
				case 5:
					if(inputEvent.mAction == 2 && isFocused())
					{
						setSelected(!isSelected());
						
						sendOnChange();
					}
				break;
			}
		
			super.onKeyEvent(inputEvent);
		}
	}
	
	/**
	 * Left empty because onRender reads isFocused every frame for both the marker and the colors.
	 */
	@Override
	public void onFocusChange(boolean focused) 
	{
		//marker is rendered only when focused
	}	
}
