/*
 * Non-focusable label drawn over a loading-bubble texture and sized from it, with centred text; it
 * renders only while visible and lets up and down focus moves pass.
 */
package com.fensatec.menu;

import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeLoadingBubble extends GLSnakeLabel{

    
    public GLSnakeLoadingBubble()
    {   
	setFocusable(false);
	setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
	setBackgroundTexture("loading_bubble", "loading_bubble.cpl");
	setWHFromBackgroundTextureWH();
    }
    
    @Override
    public void onRender(GL10 gl)
    {
	if(isVisible())
	{
	    super.onRender(gl);
	}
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
