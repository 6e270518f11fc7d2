/*
 * Focusable image button drawn with its on texture while focused and its off texture otherwise,
 * both placed at the same corner. Its size always comes from the off texture, whatever width and
 * height are passed in.
 */
package com.fensatec.menu;

import com.zenneTia.menu.GLImageBG;
import com.zenneTia.menu.base.GLGraphicsControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeNOHUDButton extends GLGraphicsControl
{
    private GLImageBG mStateOn;
    
    private GLImageBG mStateOff;
    
    public GLSnakeNOHUDButton()
    {
	setFocusable(true);
    }
    
    /**
     * Frees any previous on image first; the new one is not moved to the button's position until
     * the next setPos or setDispBounds.
     */
    public void loadTexStateOn(String texFileName)
    {
	if(mStateOn != null)
	{
	    mStateOn.free();
	}
	
	mStateOn = new GLImageBG();
	mStateOn.loadTexture(texFileName);
	mStateOn.setWHFromTextureWH();
    }
    
    public void loadTexStateOff(String texFileName)
    {
	if(mStateOff != null)
	{
	    mStateOff.free();
	}
	
	mStateOff = new GLImageBG();
	mStateOff.loadTexture(texFileName);
	mStateOff.setWHFromTextureWH();
    }
    
    @Override
    public void setPos(int x, int y)
    {
	// mStateOff is read before its null check, so loadTexStateOff must run before the button is
	// positioned.
	super.setDispBounds(x, y, mStateOff.mW, mStateOff.mH);
	
	if(mStateOn != null)
	{
	    mStateOn.setPos(x, y);
	}
	
	if(mStateOff != null)
	{
	    mStateOff.setPos(x, y);
	}
    }
    
    @Override
    public void setDispBounds(int x, int y, int w, int h)
    {
	super.setDispBounds(x, y, mStateOff.mW, mStateOff.mH);
	
	if(mStateOn != null)
	{
	    mStateOn.setPos(x, y);
	}
	
	if(mStateOff != null)
	{
	    mStateOff.setPos(x, y);
	}
    }
    
    @Override
    public void free()
    {
	super.free();
	
	if(mStateOn != null)
	{
	    mStateOn.free();
	    mStateOn = null;
	}
	
	if(mStateOff != null)
	{
	    mStateOff.free();
	    mStateOff = null;
	}
    }
    
    @Override
    public void onRender(GL10 gl)
    {
	if(isVisible())
	{
	    if(isFocused())
	    {
		if(mStateOn != null)
		{
		    mStateOn.onRender(gl);
		}
	    }
	    else
	    {
		if(mStateOff != null)
		{
		    mStateOff.onRender(gl);
		}
	    }
	}
    }
}
