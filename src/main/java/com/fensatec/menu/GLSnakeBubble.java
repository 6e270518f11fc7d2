/*
 * Non-focusable label preset to the bubble animation and sized from it. setAnimID picks the
 * animation ID, and setDispBounds ignores the given size in favor of the animation's.
 */
package com.fensatec.menu;

public class GLSnakeBubble extends GLSnakeLabel
{
	
	public GLSnakeBubble() 
	{
		super();
		
		setFocusable(false);
		
		setAnimation("bubble.anu", "bubble");
		setWHFromAnimWH();
	}
	
	public void setAnimID(int animID) 
	{
		getAnimation().setAnimationID(animID);
	}	
	
	@Override
	public void setDispBounds(int x, int y, int w, int h) 
	{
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
}
