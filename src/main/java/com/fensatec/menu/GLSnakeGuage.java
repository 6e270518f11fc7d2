/*
 * A focusable labelled slider for an integer from mMin to mMax. The value is shown as a percent
 * string on the right, and arrow buttons appear only while the control is focused and only in a
 * direction the value can still move. Left and right keys, horizontal trackball moves and touches
 * on either half of the value label step the value by one through setStatusPosition. That method
 * clamps the value, updates the label and redoes the layout, and sendOnChange then notifies the
 * listener. Layout is repeated in setDispBounds, in setPos and on every render, and the height
 * always equals the marker's height.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeGuage extends GLSnakeLabel
{	
	/**
	 * Half the width of "100%" plus one maximum character width, so each arrow clears the widest
	 * value text. It stays 0 until a font is set.
	 */
	int constantArrowsOffset = 0;
	private GLSnakeAnimatedButton mArrowLeft;
	private GLSnakeAnimatedButton mArrowRight;
	private GLSnakeLabel mValueLabel;
	public int mMin = 0;
	public int mMax = 100;
	public int mPosition = 0;
	
	public GLSnakeGuage()
	{
		super();
		setFocusable(true);
		
		loadMarker();
		
		setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
		
		mArrowLeft = new GLSnakeAnimatedButton();
		mArrowLeft.setAnimation("arrows_on_marker.anu", "arrows_on_marker");
		mArrowLeft.setWHFromAnimWH();
		
		mArrowRight = new GLSnakeAnimatedButton();
		mArrowRight.setAnimation("arrows_on_marker.anu", "arrows_on_marker");
		
		mArrowRight.getAnimation().setSpriteOrientation(1);
		mArrowRight.setWHFromAnimWH();
		
		mValueLabel = new GLSnakeLabel();
		mValueLabel.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
		mValueLabel.setText("0%");
	}
	
	@Override
	public void free()
	{
		super.free();
		
		mValueLabel.free();
		mValueLabel = null;
		
		mArrowLeft.free();
		mArrowLeft = null;
		
		mArrowRight.free();
		mArrowRight = null;
	}

	@Override
	public synchronized void setFont(GLFont font)
	{
		super.setFont(font);
		mValueLabel.setFont(font);
	    
	    // This runs before constantArrowsOffset is updated, but onRender redoes the layout each
	    // frame and picks up the new offset.
	    setDispBounds(mX, mY, mW, mH);
	    
	    if(mFont != null)
	    {
		    setTextOffsetX(mFont.getMaxCharW());
		    // With a maximum character width of 10 and "100%" 40 wide, the offset is 10 + 20 = 30.
		    constantArrowsOffset = (int)(mFont.getMaxCharW()+mFont.getStringWidth("100%")/2.0f);
	    }
	}

	@Override
	public void setDispBounds(int x, int y, int w, int h)
	{
		// The requested height is ignored, and the marker's height is used.
		super.setDispBounds(x, y, w, getMarkerH());
		
		int arLW = mArrowLeft.getAnimationW();
		int arLH = mArrowLeft.getAnimationH();
		int textValW = (int)mValueLabel.getTextPixelWidth();
		// rtOff is where the value label is centred. The left arrow ends constantArrowsOffset
		// before it, and the right arrow starts constantArrowsOffset after it.
		int rtOff = mX+mW-(int)mRightTextOffsetX;
		// This centres the arrow vertically inside the marker's height.
		int arrTop = mY+(getMarkerH()/2-arLH/2);
		
		if(isFocused())
		{
			
			mValueLabel.setDispBounds(rtOff-textValW/2, mY, textValW, getMarkerH());
			
			if(mPosition != mMin)
			{
				mArrowLeft.setPos(rtOff-arLW-constantArrowsOffset, arrTop);
			}
			
			if(mPosition != mMax)
			{
				mArrowRight.setPos(constantArrowsOffset+rtOff, arrTop);
			}
		}
		else
		{
			mValueLabel.setDispBounds(rtOff-textValW/2, mY, textValW, getMarkerH());
		}
	}
	
	@Override
	public void setPos(int x, int y)
	{
		super.setPos(x, y);
		// The marker graphics are moved along with the control.
		super.setGraphicsPos(x, y);
		
		int arLW = mArrowLeft.getAnimationW();
		int arLH = mArrowLeft.getAnimationH();
		int textValW = (int)mValueLabel.getTextPixelWidth();
		int rtOff = mX+mW-(int)mRightTextOffsetX;
		int arrTop = mY+(getMarkerH()/2-arLH/2);
		
		if(isFocused())
		{
			
			mValueLabel.setDispBounds(rtOff-textValW/2, mY, textValW, getMarkerH());
			
			if(mPosition != mMin)
			{
				
				mArrowLeft.setPos(rtOff-arLW-constantArrowsOffset, arrTop);
			}
			
			if(mPosition != mMax)
			{
				mArrowRight.setPos(constantArrowsOffset+rtOff, arrTop);
			}
		}
		else
		{
			mValueLabel.setDispBounds(rtOff-textValW/2, mY, textValW, getMarkerH());
		}
	}
	
	public void setMin(int min)
	{
		mMin = min;
	}
	public void setMax(int max)
	{
		mMax = max;
	}
	
	@Override
	public synchronized void setEnable(boolean enable)
	{
		super.setEnable(enable);
		
		mArrowLeft.setEnable(enable);
		mArrowRight.setEnable(enable);
	}
	@Override
	public synchronized void setFocused(boolean focused)
	{
		super.setFocused(focused);
		
		mArrowLeft.setFocused(focused);
		mArrowRight.setFocused(focused);
	}
	public int getStatusPosition()
	{
		return mPosition;
	}
	public void setStatusPosition(int position)
	{
		// A disabled gauge ignores new values. Otherwise out-of-range values are clamped: with
		// mMin 0 and mMax 100, 105 becomes 100 and -3 becomes 0.
		if(!isEnable())
		{
			return;
		}
		
		if(position>mMax)
		{
			position = mMax;
		}
		if(position<mMin)
		{
			position = mMin;
		}
		
		mPosition = position;
		
		mValueLabel.setText(getPositionPercentValueStr());
		
		// The label text width may have changed, and an arrow may need placing at the new
		// position, so the layout is redone.
		setDispBounds(mX, mY, mW, mH);
	}
	
	public int getPositionPercentValue()
	{
		// The percent is taken against mMax alone, not the mMin..mMax span, and truncated: 1 of 3
		// gives 33. An mMax of 0 gives 0.
		return (mPosition*100)/Math.max(1, mMax);
	}
	public String getPositionPercentValueStr()
	{
		return getPositionPercentValue()+"%";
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
	public void onUpdate(long dt)
	{
		if(!isVisible())
		{
			return;
		}
		
		super.onUpdate(dt);
	}

	@Override
	public void onRender(GL10 gl)
	{
		if(!isVisible())
		{
			return;
		}
		
		if(isFocused())
		{
			drawMarker(gl, mX, mY, mW, mH);
		}
		
		if(isFocused())
		{
			setFontColor(1.0f, 1.0f, 0.0f);
			mValueLabel.setFontColor(1.0f, 1.0f, 0.0f);
		}
		else
		{
			setFontColor(1.0f, 1.0f, 1.0f);
			mValueLabel.setFontColor(1.0f, 1.0f, 1.0f);
		}
	 
		// The layout is redone every frame, so the label and arrows follow the current value and
		// focus without any explicit call.
		setDispBounds(mX, mY, mW, mH);
		
		super.onRender(gl);
		
		// The font colour goes back to white after the caption is drawn. The value label keeps the
		// colour chosen above.
		setFontColor(1.0f, 1.0f, 1.0f);
	
		mValueLabel.onRender(gl);
		
		if(isFocused())
		{		
			if(mPosition != mMin)
			{
				mArrowLeft.onRender(gl);
			}
			
			if(mPosition != mMax)
			{
				mArrowRight.onRender(gl);
			}
		}
	}
	 
	 @Override
	 public void onMotionEvent(InputEvent pt)
	 {
		if(!isVisible() || !isEnable())
		{
			return;
		}
	
		if(isFocused())
		{
			int x = GLWndManager.screenXtoOrthoX((int)pt.mPressX);
			int y = GLWndManager.screenYtoOrthoY((int)pt.mPressY);
			
			/* press: highlight the arrow on the touched side */
			if(pt.mAction == 1)
			{
				if(this.collideWithOrthoPoint(x, y))
				{
					// The side is decided by the centre of the value label, not the whole control,
					// so a touch anywhere left of that point counts as left.
					if(x<mValueLabel.mX+(mValueLabel.mW/2))
					{
						/* left */
						mArrowLeft.setSelected(true);
					}
					else
					{
						/* right */
						mArrowRight.setSelected(true);
					}
				}
			}
			/* release: step the value toward the touched side */
			if(pt.mAction == 3)
			{
				// Both highlights are cleared on any release while focused, even one outside the
				// control.
				mArrowLeft.setSelected(false);
				mArrowRight.setSelected(false);
				
				if(this.collideWithOrthoPoint(x, y))
				{
					if(x<mValueLabel.mX+(mValueLabel.mW/2))
					{
						/* left */
						setStatusPosition(mPosition-1);
						// sendOnChange runs even when clamping leaves mPosition unchanged at an
						// end of the range.
						sendOnChange();
					}
					else
					{
						/* right */
						setStatusPosition(mPosition+1);
						sendOnChange();
					}
				}
			}
		}

		super.onMotionEvent(pt);
	 }
	
	@Override
	public void onTrackBall(InputTrackBallInfo trackBall)
	{			
		if(!isVisible() || !isEnable())
		{
			return;
		}
		
		// Only trackball action 2 is handled, and only its horizontal component is used. The step
		// is one regardless of how far the ball moved.
		switch(trackBall.action)
		{
			case 2 :
				
				if(isFocused())
				{
					if(trackBall.moveX != 0)
					{
						if(trackBall.moveX < 0)
						{
							setStatusPosition(mPosition-1);
							sendOnChange();
						}
						else
						if(trackBall.moveX > 0)
						{
							setStatusPosition(mPosition+1);
							sendOnChange();
						}
					}
				}
				
				break;
				
			
		}
		
		super.onTrackBall(trackBall);
	}
	
	
	@Override
	public void onKeyEvent(InputEvent inputEvent)
	{					
		if(!isVisible() || !isEnable())
		{
			return;
		}
		
		// Steps happen only on action 1, so one key event gives at most one step.
		if(inputEvent.mAction == 1)
		{
			switch(inputEvent.mKeyCodeAction)
			{
				case 1 : /* left */
					
					if(isFocused())
					{
						setStatusPosition(mPosition-1);
						sendOnChange();
					}
					
					break;
					
				case 2 : /* right */
					if(isFocused())
					{
						setStatusPosition(mPosition+1);
						sendOnChange();
					}
					break;
			}
		}
		
		// The base class receives every event that passes the visibility and enable check, whether
		// or not the value changed.
		super.onKeyEvent(inputEvent);
	}
}
