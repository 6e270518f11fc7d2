/*
 * Lays out its children as a vertical stack and draws them inside a clip rectangle. Each visible
 * child takes its own height plus mOffsetBetweenItems. calcScrollParams sums those heights on
 * every update. When the stack is taller than the list, a GLSnakeScrollBar is drawn at the right
 * edge and the children are shifted up by its scroll position; otherwise the stack is centred
 * vertically. While mNeedAutoScrolling is set, centerYFocusedControl asks the scrollbar to bring
 * the focused child to the middle, and key, trackball or touch input in the item area sets the
 * flag again. Every render reassigns each child's x, y and width, so a child keeps only its own
 * height.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.m_welder.WelderSprite2D;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.GLGraphicsControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeControlList extends GLGraphicsControl
{
	private GLSnakeScrollBar mScrollbar; 
	private boolean mNeedScrollbar;
	private boolean mNeedAutoScrolling;
	private int mOffsetBetweenItems;

	public GLSnakeControlList()
	{
		super();		
		setFocusable(false);
		mScrollbar = new GLSnakeScrollBar();
		mScrollbar.setScrollSpeed(120.0f);
		WelderSprite2D anim = mScrollbar.getAnimation();
		// The scrollbar is 20% of the list's width, unless the scrollbar has an animation, in
		// which case the animation's width replaces it.
		mScrollbar.mW = (int) (mW * 20.0f / 100.0f);	
		if(anim != null)
		{
			mScrollbar.mW = anim.getAnimSizeW();
		}
	}
	@Override
	public void free()
	{
		super.free();
		
		mScrollbar.free();
		mScrollbar = null;
	}
	
	public void clear()
	{
		// Each child is freed before the list is emptied, so the list owns its children.
		GLControl child;
		
		int childsSize = mChildrens.size();
		for(int i=0; i<childsSize; ++i)
		{
			child = mChildrens.getFast(i);
			child.free();
		}
		clearChildrens();
	}
	
	public void addOffsetControl(int offsetH, int id)
	{
		// The spacer only takes vertical room: it is not focusable and draws nothing. Its width of
		// 10 is overwritten with the list width on render.
		GLSnakeOffsetControl offsetControl = new GLSnakeOffsetControl();
		offsetControl.setDispBounds(0, 0, 10, offsetH);
		offsetControl.mID = id;
		addChildren(offsetControl);
	}
	
	@Override
	public synchronized void clearFocus()
	{
		super.clearFocus();
		
		mScrollbar.clearFocus();
	}
	@Override
	public void setDispBounds(int x, int y, int w, int h)
	{
		super.setDispBounds(x, y, w, h);
		// The scrollbar's right edge sits half its width in from the list's right edge: with w 200
		// and a scrollbar width of 20, it starts at x+170 and ends at x+190.
		mScrollbar.setDispBounds(x+w-mScrollbar.mW-(mScrollbar.mW/2), y, mScrollbar.mW, h);
		
		calcScrollParams();
	}
	
	@Override
	public void setPos(int x, int y)
	{
		super.setPos(x, y);
		WelderSprite2D anim = mScrollbar.getAnimation();
		// Same width rule as the constructor, worked out again because mW may have changed.
		mScrollbar.mW = (int) (mW * 20.0f / 100.0f);
		if(anim != null)
		{
			mScrollbar.mW = anim.getAnimSizeW();
		}
		calcScrollParams();
	}
	
	public void setOffsetBetweenItems(int offsetBetweenItems)
	{
		mOffsetBetweenItems = offsetBetweenItems;
	}
	@Override
	public synchronized void setEnable(boolean enable)
	{
		super.setEnable(enable);
		
		mScrollbar.setEnable(enable);
	}
	@Override
	public synchronized void setFocused(boolean focused)
	{
		super.setFocused(focused);
	}
	@Override
	public void onFocusChange(boolean focused)
	{
		super.onFocusChange(focused);
	}
	@Override
	public void onUpdate(long dt)
	{			
		if(!isVisible())
		{
			return;
		}
		
		super.onUpdate(dt);
		// The content height is recomputed before the scrollbar updates, so the scroll range
		// follows children that were shown, hidden or resized.
		calcScrollParams();
		
		if(mNeedScrollbar)
		{
			mScrollbar.onUpdate(dt);	
		}
		
		GLControl child;
		int i;
		
		int childsSize = mChildrens.size();
		for(i=0; i<childsSize; ++i)
		{
			child = mChildrens.getFast(i);
			child.onUpdate(dt);
		}

		// This runs after the children update, so it sees the current focus.
		centerYFocusedControl();
	}
	private void centerYFocusedControl()
	{
		GLControl child;
		
		// When a scrollbar is shown, auto-scrolling happens only while the flag is set. Without a
		// scrollbar the scroll target is still computed.
		if(!mNeedAutoScrolling && mNeedScrollbar)
		{
			return;
		}
		
		int childsSize = mChildrens.size();
		// centerY is the focused child's centre measured from the list's middle. With mH 100,
		// children of height 40 and an offset of 10, focusing the second child gives -50 + 40 + 10
		// + 20 = 20.
		int centerY = -(mH >> 1);
		for(int i=0; i<childsSize; ++i)
		{
			child = mChildrens.getFast(i);
			// invisible controls take no place in the list
			if(!child.isVisible())
			{
				continue;
			}
			
			if(child.isFocused())
			{
				centerY += child.mH >> 1;
				
				// The flag takes whatever scrollTo returns, so auto-scrolling continues or stops
				// according to the scrollbar.
				mNeedAutoScrolling = mScrollbar.scrollTo(centerY);
				break;
			}
			else
			{
				centerY += child.mH;
				
				centerY += mOffsetBetweenItems;
			}
		}
	}
	@Override
	public void onRender(GL10 gl)
	{
		if(!isVisible())
		{
			return;
		}
	
		super.onRender(gl);
		
		GLControl child;
		
		int xOff = mX;
		int yOff = mY;
		int newW = mW;
		int newH = mH;
		int i;
		
		int childsSize = mChildrens.size();
		int yOffsetCenter = 0;
		
		if(mNeedScrollbar)
		{
			mScrollbar.setPos(mX+mW-mScrollbar.mW-(mScrollbar.mW/2), mY);
			
			yOff -= mScrollbar.getScrollPos();
			// Children are narrowed by one and a half scrollbar widths, so they stay clear of the
			// bar and its gap.
			newW -= (mScrollbar.mW+(mScrollbar.mW/2));
		}
		else
		{
			for(i=0; i<childsSize; ++i)
			{
				child = mChildrens.getFast(i);
				
				/* invisible controls take no place in the list */
				if(!child.isVisible())
				{
					continue;
				}
							
				yOffsetCenter += child.mH;	
				yOffsetCenter += mOffsetBetweenItems;
			}
			
			// This centres the stack. Two children of height 30 with an offset of 10 sum to 80,
			// and with mH 100 the stack starts 50 - 40 = 10 below mY.
			yOffsetCenter = (mH/2)-(yOffsetCenter/2);
			
			yOff += yOffsetCenter;
		}
		
		GLWndManager.pushClipRect(xOff, mY+yOffsetCenter, newW, newH);
		
		for(i=0; i<childsSize; ++i)
		{
			child = mChildrens.getFast(i);

			/* invisible controls take no place in the list */
			if(!child.isVisible())
			{
				continue;
			}
			
			child.setDispBounds(xOff, yOff, newW, child.mH);
			child.onRender(gl);
			
			yOff += child.mH;
			
			yOff += mOffsetBetweenItems;

		}
	
		GLWndManager.popClipRect();

		if(mNeedScrollbar)
		{
			mScrollbar.onRender(gl);
		}
	}
	 
	 @Override
	 public void onMotionEvent(InputEvent pt)
	 {
		if(!isVisible() || !isEnable())
		{
			return;
		}

		if(mNeedScrollbar)
		{
			mScrollbar.onMotionEvent(pt);
			
			int x = GLWndManager.screenXtoOrthoX((int)pt.mPressX);
			int y = GLWndManager.screenYtoOrthoY((int)pt.mPressY);
			// A press inside the list but left of the scrollbar turns auto-scrolling back on, so
			// touching an item brings it back to the centre.
			if(this.collideWithOrthoPoint(x, y))
			{
				if(x<mScrollbar.mX)
				{
					mNeedAutoScrolling = true;
				}
			}
		}

		super.onMotionEvent(pt);
	 }

	public void calcScrollParams()
	{
		if(mChildrens.isEmpty())
		{
			mNeedScrollbar = false;
		}
		else
		{
			int ctrlsH = 0;
			GLControl child;
			
			int childsSize = mChildrens.size();
			for(int i=0; i<childsSize; ++i)
			{
				child = mChildrens.getFast(i);
				
				/* invisible controls take no place in the list */
				if(!child.isVisible())
				{
					continue;
				}
				ctrlsH += child.mH;
				
				ctrlsH += mOffsetBetweenItems;
			}
			
			// The trailing offset after the last child is counted. Two children of height 40 with
			// an offset of 10 give 100, which with mH 80 means a scrollbar with a maximum scroll
			// of 20.
			mNeedScrollbar = (ctrlsH > mH);
			if(mNeedScrollbar)
			{
				int parentH = mH;
				mScrollbar.setScrollMax(ctrlsH - parentH);
			}
		}
	}
	
	@Override
	public void onTrackBall(InputTrackBallInfo trackBall)
	{					
		if(!isVisible() || !isEnable())
		{
			return;
		}
		
		if(mNeedScrollbar)
		{			
			mScrollbar.onTrackBall(trackBall);
			mNeedAutoScrolling = true;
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
		
		if(mNeedScrollbar)
		{
			mScrollbar.onKeyEvent(inputEvent);
			mNeedAutoScrolling = true;
		}
		
		super.onKeyEvent(inputEvent);
	}
	
	@Override
	public boolean canMoveFocusDown()
	{
		// This returns false only when a visible, enabled, focused child refuses to move focus
		// down. An empty list, or a list with no such child, allows the move.
		if((!mChildrens.isEmpty()))
		{

			GLControl child;
			
			int childsSize = mChildrens.size();
			for(int i=0; i<childsSize; ++i)
			{
				child = mChildrens.getFast(i);
			
				if(!child.isVisible())
				{
					continue;
				}
				
				if(!child.isEnable())
				{
					continue;
				}
				
				if(child.isFocused())
				{
					if(!child.canMoveFocusDown())
					{
						return false;
					}
				}
			}

			return true;
		}
		return true;
	}

	@Override
	public boolean canMoveFocusUp()
	{
		if((!mChildrens.isEmpty()))
		{
			GLControl child;
			
			int childsSize = mChildrens.size();
			for(int i=0; i<childsSize; ++i)
			{
				child = mChildrens.getFast(i);
			
				if(!child.isVisible())
				{
					continue;
				}
				
				if(!child.isEnable())
				{
					continue;
				}
				
				if(child.isFocused())
				{
					if(!child.canMoveFocusUp())
					{
						return false;
					}
				}
			}

			return true;
		}
		return true;
	}
	
	/**
	 * A spacer row added by addOffsetControl. mID lets callers tell spacers apart, and every input
	 * and render hook is a no-op.
	 */
	class GLSnakeOffsetControl extends GLControl
	{			
		int mID;
		
		public GLSnakeOffsetControl()
		{
			super();
			setFocusable(false);
		}

		@Override
		public void free()
		{
		}

		@Override
		public void onUpdate(long dt)
		{		
		}

		@Override
		public void onRender(GL10 gl)
		{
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
		public void onFocusChange(boolean focused)
		{
		}

		@Override
		public void onClick()
		{
		}
		@Override
		public void onDrag(InputEvent pointer)
		{
			
		}
	}
}
