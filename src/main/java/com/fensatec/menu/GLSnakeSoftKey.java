/*
 * Builds a focusable animated soft-key button that loads the left or right button animation by the
 * constructor flag and centers its text either way. It never blocks focus moving up or down, and
 * rendering is left to the base button.
 */
package com.fensatec.menu;

import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeSoftKey extends GLSnakeAnimatedButton
{	
	public GLSnakeSoftKey(boolean softKeyLeft)
	{
		setFocusable(true);
		
		if (softKeyLeft)
		{
			// load anim
			setAnimation("buttons_left.anu", "buttons_left");
			setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);	
		}
		else
		{
			// load anim
			setAnimation("buttons_right.anu", "buttons_right");
			setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
		}		
	}
	
	@Override
	public void onRender(GL10 gl)
	{
		super.onRender(gl);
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
