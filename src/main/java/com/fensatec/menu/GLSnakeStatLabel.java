/*
 * Shows a focusable row with a left-aligned caption and a second, right-aligned label holding a
 * value, initially "on", with a marker drawn behind the row while focused. setDispBounds always
 * forces the height to the marker height and flags updateLabels. onRender then places the value
 * label against the right edge, using the width measured in setFont or setTextForStatLabel. The
 * value label is owned by this row and freed with it.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeStatLabel extends GLSnakeLabel
{
	int textLabelWidth;
	GLSnakeLabel textLabel;
	/**
	 * Once set, this flag is never cleared, so every render after the first setDispBounds places
	 * the value label again.
	 */
	boolean updateLabels;
	
	public GLSnakeStatLabel()
	{
		setFocusable(true);
		
		// set the left aligment as standard
		setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);	
		loadMarker();
		
		textLabel = new GLSnakeLabel();
		textLabel.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_RIGHT_CENTER);
		textLabel.setText("on");
		
	}
	
	@Override
	public void free()
	{
		super.free();
		textLabel.free();
		textLabel = null;
	}
	
	@Override
	public synchronized void setFont(GLFont font)
	{
		super.setFont(font);

		if (font != null)
		{
			textLabel.setFont(font);
			
			textLabelWidth = (int) textLabel.getTextPixelWidth();
			
			// Reapplies the bounds so the override below fixes the height to the marker and flags
			// the labels for placement.
			setDispBounds(mX, mY, mW, getMarkerH());

			// set the offset so the text cant collide with letters
			if (mFont != null)
			{
				setTextOffsetX(mFont.getMaxCharW());
			}
		}
	}
	

	public void setTextForStatLabel(String text)
	{
		textLabel.setText(text);
		// Only the width is measured here. The new position is applied on a later render while
		// updateLabels is set.
		textLabelWidth = (int) textLabel.getTextPixelWidth();
	}
	
	@Override
	public void onRender(GL10 gl)
	{
		if (isVisible())
		{
			if (isFocused())
				drawMarker(gl, mX, mY, mW, mH);		
			
			super.onRender(gl);
			
			if (updateLabels)
			{
				// The value label ends at the right edge minus the right text offset. For example,
				// x 10, width 200, offset 8 and a 40-pixel value give 10 + 200 - 8 - 40 = 162.
				int newX = (int) (mX + mW - mRightTextOffsetX - textLabelWidth);
				textLabel.setDispBounds(newX, mY, textLabelWidth, mH);
			}
			
			textLabel.onRender(gl);
			
		}
	}
	
	synchronized public void setFontColorForStatElem(float R, float G, float B)
	{
		textLabel.setFontColor(R, G, B);	
	}
	
	@Override
	public void setDispBounds(int x, int y, int w, int h)
	{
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

	@Override
	public void onClick()
	{
	}
	
	@Override
	public void onDrag(InputEvent pointer)
	{
	}

	
	@Override
	public void onMotionEvent(InputEvent event)
	{
		if (isVisible() && isEnable())
		{
			// check if last colide with the control			
			if (isFocused())
			{
				if (collideWithOrthoPoint(GLWndManager.screenXtoOrthoX((int) event.mPressX), GLWndManager.screenYtoOrthoY((int) event.mPressY)))
				{
					// up or lost focus
					switch (event.mAction)
					{
					case 3:
					{
						int x = GLWndManager.screenXtoOrthoX((int) event.mLastX);
						int y = GLWndManager.screenYtoOrthoY((int) event.mLastY);				
						
						if (collideWithOrthoPoint(x, y))
						{																	
						}
					}
					break;
					}
				}

			}

			super.onMotionEvent(event);
		}
	}

	@Override
	public void onTrackBall(InputTrackBallInfo trackBall)
	{
		if (isVisible() && isEnable())
		{
			switch(trackBall.action)
			{
			case 3:
			{
				if (isFocused())
				{					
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
		if (isVisible() && isEnable())
		{		
			switch (inputEvent.mKeyCodeAction)
			{
			case 5:
				if (inputEvent.mAction == 2)
				{
				if (isFocused())
				{					
				}
				}
				break;
			}

			super.onKeyEvent(inputEvent);
		}
	}

	@Override
	public void onFocusChange(boolean hasFocus)
	{


	}
}
