/*
 * Shows help items as a vertical scrolling list with a scrollbar on the right. calcScrollParams
 * adds up the heights of visible children plus spacing to decide whether the scrollbar is needed
 * and how far it can scroll. onRender then stacks the children each frame from mY minus the scroll
 * position. The scroll position is moved by dragging, by a gravity fling that starts on release,
 * and by key or trackball impulses in scrollSpeedDir that fade each onUpdate. canMoveFocusUp and
 * canMoveFocusDown let focus leave the list only at either end of the scroll.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.m_welder.WelderSprite2D;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.GLGraphicsControl;
import com.zenneTia.menu.base.GravityScroll;
import com.zenneTia.utils.GLTimer;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeHelpItemList extends GLGraphicsControl 
{
	/**
	 * This is the impulse for one key or trackball step, and its time-scaled value is also the
	 * speed below which the fading scroll stops.
	 */
	public final static float SCROLL_SPEED=10.0f;
	private int mOffsetBetweenItems;
	/**
	 * Signed pixels added to the scroll position on each update; negative values lower the
	 * position.
	 */
	private float scrollSpeedDir;
	private GLSnakeScrollBar mScrollbar;
	private boolean mNeedScrollbar;
	/**
	 * Fling helper: it is started on press, computed on release, and read every onUpdate.
	 */
	private GravityScroll mGravidyScr;

	public GLSnakeHelpItemList()
	{
		mGravidyScr=new GravityScroll();
		mGravidyScr.setScrollTime(1500);

		setFocusable(true);
		mScrollbar=new GLSnakeScrollBar();
		mScrollbar.setScrollSpeed(60);
		WelderSprite2D anim=mScrollbar.getAnimation();
		// If the scrollbar has no animation its width falls back to 20% of the list width;
		// otherwise the animation width is used.
		mScrollbar.mW=(int)(mW*20/100.0f);
		if(anim!=null)
			mScrollbar.mW=anim.getAnimSizeW();
	}
	
	public int getScrollBarW()
	{
		return mScrollbar.mW;
	}
	
	
	public synchronized void addChildren(GLControl ctrl)
	{
		// Controls of any other type are dropped without notice. Each accepted item is given a
		// height of 37 before it is added.
		if(ctrl instanceof GLSnakeHelpItem)
		{
			ctrl.setDispBounds(ctrl.mX, ctrl.mY, ctrl.mW, 37);
			super.addChildren(ctrl);
		}
	}
	
	/**
	 * Casting every child is valid only because addChildren accepts nothing but GLSnakeHelpItem.
	 */
	public void updateElemBounds()
	{
		calcScrollParams();
		
		GLSnakeHelpItem child;
		
		int childsSize=mChildrens.size();
		for(int i=0; i< childsSize;i++)
		{
			child=(GLSnakeHelpItem)mChildrens.getFast(i);
			child.setDispBounds(mX, mY, mW, child.mH);
		}
	}
	
	public synchronized void setFont(GLFont font)
	{
		super.setFont(font);
		GLSnakeHelpItem child;
		
		int childsSize=mChildrens.size();
		for(int i=0; i< childsSize;i++)
		{
			child=(GLSnakeHelpItem)mChildrens.getFast(i);
			// Children that already have their own font keep it.
			if(child.getFont()==null)
				child.setFont(font);
		}
		updateElemBounds();
	}
	
	public void setText(String text) 
	{
	}


	public void free()
	{
		super.free();
		if(mScrollbar!=null)
		{
			mScrollbar.free();
			mScrollbar=null;
		}
		clear();
	}
	
	/**
	 * Frees every child and then empties the list, so the children must not be used afterwards.
	 */
	public void clear()
	{
		GLControl child;
		int childsSize=mChildrens.size();
		for(int i=0; i< childsSize;i++)
		{
			child=mChildrens.getFast(i);
			child.free();
		}
		clearChildrens();
	}
	
	public synchronized void clearFocus()
	{
		super.clearFocus();
        mScrollbar.clearFocus();
	}
	
	public void setDispBounds(int x, int y, int w, int h)
	{
		super.setDispBounds(x, y, w, h);
		// The scrollbar sits at the right edge, half its width in from it: with w=400 and a bar
		// width of 20 its x is x+370.
		mScrollbar.setDispBounds(x+w-mScrollbar.mW-mScrollbar.mW/2, y, mScrollbar.mW, h);
		calcScrollParams();
	}
	
	public void setPos(int x,int y)
    {
    	super.setPos(x,y);
		WelderSprite2D anim=mScrollbar.getAnimation();
		mScrollbar.mW=(int)(mW*20/100.0f);
		if(anim!=null)
			mScrollbar.mW=anim.getAnimSizeW();
    	calcScrollParams();
    }
	
	public void setOffsetBetweenItems(int offsetBetweenItems)
	{
		this.mOffsetBetweenItems = offsetBetweenItems;
	}

	
    public synchronized void setEnable(boolean enable) 
    {
		super.setEnable(enable);
		mScrollbar.setEnable(enable);
	}
    
    public synchronized void setFocused(boolean focused) 
	{
		super.setFocused(focused);
		mScrollbar.setFocused(focused);
	}
    
    public void  onFocusChange(boolean focused) 
	{
		super.onFocusChange(focused);
		mScrollbar.onFocusChange(focused);
	}
    
    
    public void onUpdate(long dt)
	{	
		if(isVisible())
		{
			super.onUpdate(dt);
			
			// Recomputed every frame because child heights and visibility can change between
			// frames.
			calcScrollParams();
			if(mNeedScrollbar)
			{
				mScrollbar.onUpdate(dt);
			}
            GLControl ctrl;
            int childsSize=mChildrens.size();
            for(int i=0; i< childsSize;i++)
            {
            	ctrl=mChildrens.getFast(i);
                ctrl.onUpdate(dt);
            }
			// key/trackball scrolling slows down towards zero
			if(scrollSpeedDir != 0)
			{
				// The speed moves toward zero by a time-scaled 5 per frame. If the scaled values
				// were 5 and 10, a speed of +10 would become +5, move the scroll by 5, and then
				// drop to 0 because 5 is below 10.
				if(scrollSpeedDir < 0)
					scrollSpeedDir += GLTimer.getTimeMulVal(5);
				else
					scrollSpeedDir -= GLTimer.getTimeMulVal(5);
				
				mScrollbar.setScrollPos((int)(mScrollbar.getScrollPos() + scrollSpeedDir));
				
				if(Math.abs(scrollSpeedDir) < GLTimer.getTimeMulVal(SCROLL_SPEED))
					scrollSpeedDir = 0;
			}
			
			mGravidyScr.update();
			// The fling distance is taken off every frame, so scrolling carries on after the
			// pointer is released.
			mScrollbar.setScrollPos((int)(mScrollbar.getScrollPos() - mGravidyScr.getDistance()));
		}
	}
	
	
    public void onRender(GL10 gl) 
	{
		if(isVisible())
		{
			super.onRender(gl);
			
			int xOff=mX;
			int yOff=mY;
			int newW=mW;
			int newH=mH;
			int yOffsetCenter = 0;
			// While scrolling, the content is moved up by the scroll position and narrowed to
			// leave room for the scrollbar column.
			if(mNeedScrollbar)
			{
				mScrollbar.setPos(mX+mW-mScrollbar.mW-mScrollbar.mW/2, mY);
				yOff-=mScrollbar.getScrollPos();
				newW-=mScrollbar.mW+mScrollbar.mW/2;
			}
			 GLWndManager.pushClipRect(xOff, mY+yOffsetCenter, newW, newH);
			    GLControl ctrl;
				int childsSize=mChildrens.size();
	            for(int i=0; i< childsSize;i++)
	            {
	            	ctrl=mChildrens.getFast(i);
	                if(ctrl != null && ctrl.isVisible())
	                {
	                	// Children are placed again each frame. The y position steps by height
	                	// plus spacing, the same sum calcScrollParams uses, so the scroll range
	                	// matches what is drawn.
	                	ctrl.setDispBounds(xOff, yOff, newW, ctrl.mH);
	                	ctrl.onRender(gl);
	                	yOff+=ctrl.mH+mOffsetBetweenItems;
	                }
	            }
			GLWndManager.popClipRect();
	        
			if(mNeedScrollbar)
			{
				mScrollbar.onRender(gl);
			}
		}
	}

	
    public void onMotionEvent(InputEvent pt)
	{	
		if(isVisible() && isEnable())
		{
			if( mNeedScrollbar )
	    	{
				int x=GLWndManager.screenXtoOrthoX((int)pt.mPressX);
			    int y=GLWndManager.screenYtoOrthoY((int)pt.mPressY);
	    		
				// Touches to the left of the scrollbar scroll the list. Other touches go to the
				// scrollbar, and only while a scrollbar is needed.
				if(collideWithOrthoPoint(x,y) && x<mScrollbar.mX)
				{
					switch(pt.mAction) 
					{
					// This action stops any key or trackball scroll, sets the fling start point
					// and takes focus.
					case 1:
						scrollSpeedDir = 0;
						mGravidyScr.setStart(y);
						if(!isFocused())
							setFocus();
						break;
					case 2:
						if(pt.mMoving && pt.mMoveFromLastEventY!=0)
						{
							// The scroll position moves opposite to the pointer's Y change since
							// the last event.
							mScrollbar.setScrollPos( mScrollbar.getScrollPos() - (int)pt.mMoveFromLastEventY );
						}
						break;
					case 3:
						// The end point comes from the last pointer Y, and calculate() sets up the
						// fling distance that onUpdate reads.
						int ye=GLWndManager.screenYtoOrthoY((int)pt.mLastY);
						mGravidyScr.setEnd(ye);
						mGravidyScr.calculate();
						break;
					}		
				}
				else
				{
					mScrollbar.onMotionEvent(pt);	
				}
	    	}
			super.onMotionEvent(pt);
		}
	}
    
	public void calcScrollParams()
	{
		if(mChildrens.isEmpty())
		{
			mNeedScrollbar=false;
			return;
		}
		
		int ctrlsH=0;
		GLControl ctrl;
		
		int childsSize=mChildrens.size();
	    for(int i=0; i< childsSize;i++)
	    {
	    	ctrl=mChildrens.getFast(i);
	        if(ctrl.isVisible())
	            ctrlsH+=ctrl.mH+mOffsetBetweenItems;
	    }
		
		// Three visible items 37 high with a spacing of 5 give 126; inside mH 100 the scrollbar is
		// needed, with a max of 26.
		mNeedScrollbar=ctrlsH > mH ? true : false;
		
		if(mNeedScrollbar)
		{
			int parentH = mH;
			mScrollbar.setScrollMax( ctrlsH - parentH );
		}
	}
	
	public void onTrackBall(InputTrackBallInfo trackBall) 
	{
		if( (isVisible() && isEnable()) && isFocused() )
		{
		    if(mNeedScrollbar)
		    {
		    	mScrollbar.onTrackBall(trackBall);
		    	
		    	// Each event clears the speed and then adds one impulse whose sign follows the
		    	// sign of the trackball's Y movement.
		    	scrollSpeedDir = 0;
		        switch(trackBall.action)
		        {	
		            case 2:
		                if(trackBall.moveY < 0)
		                	scrollSpeedDir += -SCROLL_SPEED;
		                if(trackBall.moveY > 0)
		                	scrollSpeedDir += SCROLL_SPEED;
		                break;
		        }
		    }
			
		    super.onTrackBall(trackBall);
		}
	}

	public void onKeyEvent(InputEvent inputEvent)
	{
		if( (isVisible() && isEnable()) && isFocused() )
		{
		    if(mNeedScrollbar)
		    {
		    	mScrollbar.onKeyEvent(inputEvent);
		    	
		    	// Key actions 3 and 4 set a speed of minus or plus SCROLL_SPEED; other actions
		    	// leave the speed at 0.
		    	scrollSpeedDir = 0;
		        switch(inputEvent.mKeyCodeAction)
		        {	
		            case 3:
		                scrollSpeedDir += -SCROLL_SPEED;
		                break;
		            case 4:
		            	scrollSpeedDir += SCROLL_SPEED;
		                break;
		        }
		    }
			
		    super.onKeyEvent(inputEvent);
		}
	}
	
	public boolean canMoveFocusDown() 
	{
		// Focus may move down only once the list is scrolled to its max, or when it has no
		// scrolling at all.
		return mScrollbar.getScrollPos()>=mScrollbar.getScrollMax() || !mNeedScrollbar;
	}

	public boolean canMoveFocusUp() 
	{
		return mScrollbar.getScrollPos()<=mScrollbar.getScrollMin() || !mNeedScrollbar;
	}

}
