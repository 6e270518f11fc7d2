/*
 * A focusable selector that shows one string from a list, centred on the marker, and wraps at both
 * ends. setStatusPosition, setPrevStatusPos and setNextStatusPos change the shown entry. Key and
 * trackball input do not move the position themselves: they set lastDir to -1 or 1 and call
 * sendOnChange, leaving the listener to read lastDir and step the selector. lastDir is reset to 0
 * at the start of each key or trackball event, so it holds only the latest direction.
 */
package com.fensatec.menu;

import com.zenneTia.gl.font.GLFont;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeGuageCenterLabel extends GLSnakeLabel
{
	/**
	 * Null when no strings are set. In that case setStatusPosition does nothing and onRender draws
	 * nothing.
	 */
	private String values[];
	public int mPos = 0;
	public int lastDir;

	public GLSnakeGuageCenterLabel()
	{
		super();
		
		setFocusable(true);
		
		setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
		
		loadMarker();
		
		setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
	}
	
	public void setValueStrings(String[] list)
	{
		if(list == null || list.length == 0)
		{
			values = null;
			return;
		}
		// The array is copied, so later changes to the caller's array do not show here.
		values = new String[list.length];
		for(int i=0; i<list.length; ++i)
		{
			values[i] = list[i];
		}
		// This shows the first entry, but has no effect while the control is disabled.
		setStatusPosition(0);
	}
	
	@Override
	public void free()
	{
		super.free();
	}

	@Override
	public synchronized void setFont(GLFont font)
	{
		super.setFont(font);
	    
	    if(mFont != null)
	    {
	    	// Both branches end up at the marker's height, because setDispBounds ignores the
	    	// height it is given.
	    	setDispBounds(mX, mY, mW, (int) getFont().getFontSizeH());
	    }
	    else
	    {
	    	setDispBounds(mX, mY, mW, mH);
	    }
	}

	@Override
	public void setDispBounds(int x, int y, int w, int h)
	{
		super.setDispBounds(x, y, w, getMarkerH());
	}
	
	@Override
	public void setPos(int x, int y)
	{
		super.setPos(x, y);
		super.setGraphicsPos(x, y);
	}
	
	@Override
	public synchronized void setEnable(boolean enable)
	{
		super.setEnable(enable);
	}
	@Override
	public synchronized void setFocused(boolean focused)
	{
		super.setFocused(focused);
	}
	public int getStatusPosition()
	{
		return mPos;
	}
	
	public void setPrevStatusPos()
	{
		setStatusPosition(mPos-1);
	}
	
	public void setNextStatusPos()
	{
		setStatusPosition(mPos+1);
	}
	
	public void setStatusPosition(int position)
	{
		// A disabled or empty selector keeps its current mPos and text.
		if(!isEnable() || values == null || values.length == 0)
		{
			return;
		}
		
		/* wrap around at both ends */
		if(position>values.length-1)
		{
			position = 0;
		}
		if(position<0)
		{
			position = values.length-1;
		}
		
		mPos = position;
		
		this.setText(values[position]); 
		
		setDispBounds(mX, mY, mW, mH);
	}
	
	public int getPositionPercentValue()
	{
		// The percent is taken against the number of entries and truncated: mPos 1 of 3 gives 33.
		return (mPos*100)/values.length;
	}
	public String getPositionPercentValueStr()
	{
		return "" + getPositionPercentValue();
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
		if(!isVisible() || values == null)
		{
			return;
		}

		setFontColor(1.0f, 1.0f, 1.0f);
		
		if(isFocused())
		{
			drawMarker(gl);
		}
		
		super.onRender(gl);
	}
	 
	 @Override
	 public void onMotionEvent(InputEvent pt)
	 {
		if(!isVisible() || !isEnable())
		{
			return;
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
		
		lastDir = 0; 
		
		switch(trackBall.action)
		{
			case 2 :
				
				if(isFocused())
				{
					if(trackBall.moveX != 0)
					{
						if(trackBall.moveX < 0)
						{
							lastDir = -1;
							// mPos does not change here, and the listener decides what to do with
							// lastDir -1.
							sendOnChange();
						}
						else
						if(trackBall.moveX > 0)
						{
							lastDir = 1;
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
		
		lastDir = 0; 
		
		if(inputEvent.mAction == 1)
		{
			switch(inputEvent.mKeyCodeAction)
			{
				case 1 : /* left */
					
					if(isFocused())
					{
						// This does the same as the trackball path: it reports a direction and
						// leaves the position to the listener.
						lastDir = -1;
						sendOnChange();
					}
					
					break;
					
				case 2 : /* right */
					if(isFocused())
					{
						lastDir = 1;
						sendOnChange();
					}
					break;
			}
		}
		
		super.onKeyEvent(inputEvent);
	}
}
