/*
 * Focusable, center-aligned button that draws a marker and yellow text when focused, and white
 * text otherwise. An optional icon is drawn just left of the text.
 */
package com.fensatec.menu;

import com.zenneTia.gl.font.GLFont;
import com.zenneTia.menu.GLTextureBG;
import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeButton extends GLSnakeLabel
{
	private GLTextureBG mIcon;
	
	public GLSnakeButton() 
	{
		super();
		
		setFocusable(true);
		
		setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
		
		loadMarker();
	}
	
	public void setIcon(String texFileName)
	{
		// Replacing an icon frees the old texture first.
		if(mIcon != null)
			mIcon.free();
		
		mIcon = new GLTextureBG();
		mIcon.loadTexture(texFileName, null);
		mIcon.setWHFromTextureWH();
	}
	
	@Override
	public void free() 
	{
		super.free();
		if(mIcon != null)
			mIcon.free();
		
		mIcon = null;
	}

	@Override
	public void onRender(GL10 gl)
	{
		if(isVisible())
		{
			if(isFocused())
			{
				drawMarker(gl, mX, mY, mW, mH);
				setFontColor(1,1,0);
			}
			else
				setFontColor(1,1,1);
			
			super.onRender(gl);
			
			if(mIcon != null)
			{
				// The gap is the font's widest character width, or 10 with no font. Icon x is the
				// center minus half the text width, minus the icon width, minus the gap. For
				// example, mX 0, mW 200, text 60, icon 20 and gap 10 give 100-30-20-10 = 40.
				int ioff = 10;
				if(getFont() != null)
					ioff = (int)getFont().getMaxCharW();
				
				mIcon.setDispBounds(mX + mW/2 - (int)(getTextPixelWidth()/2.0f) - mIcon.mW - ioff, mY + mH/2 - mIcon.mH/2, mIcon.mW, mIcon.mH);
				mIcon.onRender(gl);
			}
		}
	}
	
	@Override
	public synchronized void setFont(GLFont font) 
	{
		super.setFont(font);
		
		// Height is reset to the marker height whenever the font changes.
		setDispBounds(mX, mY, mW, getMarkerH());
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
