/*
 * Lays out one help entry as an icon image plus a text area placed to the right of a split width,
 * and sizes the entry to fit both. Every setter stores its value and then calls updateSize, which
 * rebuilds the text area bounds, the icon position and the entry height from the current fields.
 * onRender clips both parts to the entry rectangle. After free the icon and text area are null, so
 * no setter or render call may follow it.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLImageBG;
import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeHelpItem extends GLControl 
{

	public int leftSplitOffset;
	
	/**
	 * Created in the constructor and owned by this entry; free releases it.
	 */
	public GLImageBG mIconImage;
	public GLSnakeTextArea mTextArea;
	public int mTextAreaYOffset;
	
	public GLSnakeHelpItem()
	{
		setFocusable(false);
		mTextArea=new GLSnakeTextArea();
		mIconImage= new GLImageBG();
	}
	
	public void free()
	{
		freeFont();
		
		if(mIconImage!=null)
		{
			mIconImage.free();
			mIconImage=null;
		}
		if(mTextArea!=null)
		{
			mTextArea.free();
			mTextArea=null;
		}
	}
	
	
	public void setTextYOffset(int textYOff)
	{
		mTextAreaYOffset=textYOff;
		updateSize();
	}
	
	public void setText(String text) 
	{
		mTextArea.setText(text);
		updateSize();
	}
	
	public synchronized void setFont(GLFont font)
	{
		mTextArea.setFont(font);
		updateSize();
	}
	
	public void setLeftOffset(int loff)
	{
		leftSplitOffset=loff;
		updateSize();
	}
	
	public void setDispBounds(int x, int y, int w, int h) 
	{
		super.setDispBounds(x, y, w, h);
		
		updateSize();
	}
	
	public void setIcon(String texFileName)
	{
		mIconImage.loadTexture(texFileName);
		mIconImage.setWHFromTextureWH();
		
		updateSize();
	}
	
	
	/**
	 * The split is raised to at least the icon width so the text never starts under the icon. The
	 * height becomes the larger of the icon height and the text height plus its Y offset: an icon
	 * of 32 with text of 20 at offset 15 gives 35.
	 */
	public void  updateSize()
	{
		if(leftSplitOffset<mIconImage.mW)
			leftSplitOffset=mIconImage.mW;
		
		mTextArea.setDispBounds(mX+leftSplitOffset, mY+mTextAreaYOffset, mW-leftSplitOffset, mH);
		mTextArea.update();
		// The icon is centred on the space left beside the text area, using the text area's width
		// after update(); with mW 300, text width 260 and icon 32 it lands at mX+20-16, so mX+4.
		int imgX=mX+ (mW-mTextArea.mW)/2  -  mIconImage.mW/2;
		int imgY=mY;
		mIconImage.setPos(imgX, imgY );
		
		if(mIconImage.mH < (mTextArea.mH+mTextAreaYOffset))
			mH=mTextArea.mH+mTextAreaYOffset; 
		else
			mH=mIconImage.mH;
			
	}
	
	
	public void onFocusChange(boolean focused) 
	{
		
	}

	public void onKeyEvent(InputEvent inputEvent) 
	{
		
	}

	public void onUpdate(long dt) 
	{
		mTextArea.onUpdate(dt);
	}

	public void onRender(GL10 gl) 
	{
		if(isVisible())
		{
			// Clipping keeps an icon or text taller than the entry from drawing outside it.
			GLWndManager.pushClipRect(mX, mY, mW, mH);
			mIconImage.onRender(gl);
			mTextArea.onRender(gl);
			GLWndManager.popClipRect();
		}
	}

	public boolean canMoveFocusDown() 
	{
		return true;
	}

	public boolean canMoveFocusUp() 
	{
		return true;
	}

	public void onDrag(InputEvent pointer) 
	{
	}

	public void onClick()
	{
	
	}
	
}
