/*
 * Draws a radio-style highscore button whose look comes from an animation, with a centred caption
 * label on top. Six animation IDs cover the enabled, selected and focused combinations. Each state
 * setter calls the base setter, then setAnimationByState, which picks the ID and copies the
 * animation's first collision rectangle into the border of the button and of the caption, and then
 * passes the state on to the caption. The size always follows the animation size, whatever width
 * and height are asked for. A pointer action, a trackball action or a key action can only select
 * the button and send sendOnChange; nothing here unselects it.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.GLGraphicsControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeHighscoreRadioButton extends GLGraphicsControl 
{

	/**
	 * These values are the animation IDs passed to setAnimationID.
	 */
	public final static int ANIM_UNSEL_UNFOCUS=0;
	public final static int ANIM_UNSEL_FOCUS=1;
	public final static int ANIM_SEL_UNFOCUS=2;
	public final static int ANIM_SEL_FOCUS=3;
	public final static int ANIM_DISABLE_UNSEL=4;
	public final static int ANIM_DISABLE_SEL=5;
	private GLSnakeLabel labelCaption;
	
	public GLSnakeHighscoreRadioButton()
	{
		setFocusable(true);
		setAnimation("buttons_highscores.anu","buttons_highscores");
		labelCaption=new GLSnakeLabel();
		labelCaption.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
		// Run once after the caption exists, so the first frame shows the right state and borders.
		setAnimationByState();
	}
	
	
	/**
	 * A disabled button ignores focus. An enabled, selected, unfocused button gets
	 * ANIM_SEL_UNFOCUS, which is 2.
	 */
	private void setAnimationByState()
	{
		if(mAnimation==null)
			return;
		
		int animID;
		if( isEnable() )
		{
			if( isSelected() )
			{
				if( isFocused() )
					animID=ANIM_SEL_FOCUS;
				else
					animID=ANIM_SEL_UNFOCUS;
			}
			else
			{
				if( isFocused() )
					animID=ANIM_UNSEL_FOCUS;
				else
					animID=ANIM_UNSEL_UNFOCUS;
			}
		}
		else
		{
			if( isSelected() )
				animID=ANIM_DISABLE_SEL;
			else
				animID=ANIM_DISABLE_UNSEL;
		}
		
		mAnimation.setAnimationID(animID);
		
		// The borders come from collision rectangle 0 in the order x, y, w, h. With no rectangle,
		// the earlier borders stay as they were.
		int rectCount = mAnimation.getCollisionRectCount();
		if( rectCount > 0 )
		{
			float[] collRect = mAnimation.getCollisionRect( 0 );
			if( collRect != null )
			{
				int bX =(int)collRect[0];
				int bY =(int)collRect[1];
				int bW =(int)collRect[2];
				int bH =(int)collRect[3];
				setBorderX( bX );
				setBorderY( bY );
				setBorderW( bW );
				setBorderH( bH );
				
				// The caption copies the same borders, so its text centres inside the same area.
				labelCaption.setBorderX(getBorderX());
				labelCaption.setBorderY(getBorderY());
				labelCaption.setBorderW(getBorderW());
				labelCaption.setBorderH(getBorderH());
			}
		}
	}
	
	public synchronized void setEnable(boolean enable)
	{
		super.setEnable(enable);
		setAnimationByState();
		labelCaption.setEnable(enable);
	}
	public synchronized void setSelected(boolean selected)
	{
		super.setSelected(selected);
		setAnimationByState();
		labelCaption.setSelected(selected);
	}
	public synchronized void setFocused(boolean focused)
	{
		super.setFocused(focused);
		setAnimationByState();
		labelCaption.setFocused(focused);
	}
	public synchronized void   onFocusChange(boolean focused)
	{
		super.onFocusChange(focused);
		setAnimationByState();
		labelCaption.onFocusChange(focused);
	}
	
	
	public void setText(String text) 
	{
		labelCaption.setText(text);
	}
	
	public void free()
	{
		super.free();
		labelCaption.free();
		labelCaption=null;
	}
	
	
	public synchronized void setFont(GLFont font)
	{
		if(font==null)
			return;
		
		labelCaption.setFont(font);
		// Only the caption uses the font. Bounds are set again from the animation size so the
		// caption is laid out once more.
		setDispBounds(mX, mY, getAnimationW(), getAnimationH());
	}
	
    public void onRender(GL10 gl) 
	{
		super.onRender(gl);

		if(isVisible())
			labelCaption.onRender(gl);
	}
    
    public void setDispBounds(int x, int y, int w, int h) 
    {
    	// w and h are ignored; both the button and the caption take the animation's width and
    	// height.
    	super.setDispBounds(x, y, getAnimationW(), getAnimationH());
    	labelCaption.setDispBounds(mX, mY, getAnimationW(), getAnimationH());
    }
    
    public void setPos(int x,int y)
    {
    	super.setPos(x,y);
    	labelCaption.setDispBounds(mX, mY, getAnimationW(), getAnimationH());
    }
    
	public boolean canMoveFocusDown() 
	{
		return true;
	}
	public boolean canMoveFocusUp() 
	{
		return true;
	}
	public void onClick() 
	{
		
	}
	public void onDrag(InputEvent pointer) 
	{
		
	}

	public void onMotionEvent(InputEvent pt)
	{	
		if(isVisible() && isEnable() )
		{
	    	int x=GLWndManager.screenXtoOrthoX((int)pt.mPressX);
		    int y=GLWndManager.screenYtoOrthoY((int)pt.mPressY);
		    // The press point must hit the button. For action 3 the last pointer position must hit
		    // as well before the button is selected.
		    if(this.collideWithOrthoPoint(x,y))
		    {
		        switch(pt.mAction)
		        {
			        case 3:
			        {
			        	x=GLWndManager.screenXtoOrthoX((int)pt.mLastX);
			        	y=GLWndManager.screenYtoOrthoY((int)pt.mLastY);
						if(this.collideWithOrthoPoint(x,y))
						{
							this.setSelected(true);
							sendOnChange();
						}
			        	break;
			        }
		        }
		    }
		    super.onMotionEvent(pt);
		}
	}
	
    public void onTrackBall(InputTrackBallInfo trackBall) 
    {
    	if((isVisible() && isEnable()) )
    	{
			switch(trackBall.action)
			{
				case 3:
					// Only a focused button reacts to trackball action 3.
					if( isFocused() )
					{
						setSelected(true);
						sendOnChange();
					}
					break;
			}
	        super.onTrackBall(trackBall);
    	}
    }
	
    public void onKeyEvent(InputEvent inputEvent)
    {
    	if((isVisible() && isEnable()) )
    	{
    		switch(inputEvent.mKeyCodeAction)
    		{
    			case 5:
    				// Key action 5 selects the button only when mAction is 2 and the button has
    				// focus.
    				if( inputEvent.mAction==2 && isFocused() )
    				{
    					setSelected(true);
    					sendOnChange();
    				}
    				break;
    		}
    		super.onKeyEvent(inputEvent);
    	}
    }

}
