/*
 * Non-focusable animated image whose size always comes from its animation, and whose animation
 * advances in onUpdate only after setAllowUpdateAnimation(true), since the constructor starts it
 * frozen.
 */
package com.fensatec.menu;

public class GLImageBox extends GLSnakeLabel
{
	private boolean mAllowUpdateAnimation;
	
	public GLImageBox() 
	{
		super();
		
		setFocusable(false);
		
		mAllowUpdateAnimation = false;
	}
	
	public void setAllowUpdateAnimation(boolean allow)
	{
		mAllowUpdateAnimation = allow;
	}
	
	public boolean getAllowUpdateAnimation()
	{
		return mAllowUpdateAnimation;
	}	
	
	public void setAnimID(int animID) 
	{
		getAnimation().setAnimationID(animID);
	}	
	
	@Override
	public void setDispBounds(int x, int y, int w, int h) 
	{
		// The passed w and h are ignored and both bounds take the animation's size, so an
		// animation must be set before this is called.
		super.setDispBounds(x, y, mAnimation.getAnimSizeW(), mAnimation.getAnimSizeH());
		super.setGraphicsDispBounds(x, y, mAnimation.getAnimSizeW(), mAnimation.getAnimSizeH());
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
		if(mAllowUpdateAnimation)
			super.onUpdate(dt);
	}
}
