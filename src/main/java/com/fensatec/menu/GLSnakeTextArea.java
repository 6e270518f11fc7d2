/*
 * Displays a block of text wrapped by the font to the control's width and clipped to its bounds.
 * setDispBounds and setText flag a rewrap, which update carries out from onUpdate; after a
 * successful wrap, mH becomes the text's pixel height. If rendering comes before any converted
 * text exists, onRender converts it without bounds so the text still shows.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeTextArea extends GLControl
{
	private boolean needUpdate;
	
	private int mAreaH;
	
	private int mTextH;
	
	public GLSnakeTextArea()
	{
		setFocusable(false);
	}
	
	@Override
	public synchronized void clearFocus()
	{
		
		super.clearFocus();
	}
	
	@Override
	public void setDispBounds(int x, int y, int w, int h)
	{
		super.setDispBounds(x, y, w, h);
		// The requested height is kept as the wrap height because a later wrap replaces mH with
		// the text height.
		mAreaH = h;
		
		needUpdate = true;
	}
	
	@Override
	public void setPos(int x, int y)
	{
		super.setPos(x, y);
	}

	@Override
	public void setText(String text)
	{
		if (text == null)
		{
			// A null text drops the converted string too and flags no rewrap, so nothing is drawn
			// until new text arrives.
			mText = null;
			if (mGLText != null)
				mGLText = null;
		}
		else
		{
			mText = text;
			needUpdate = true;
		}
	}
	
	
	public void update()
	{
		if (needUpdate && mFont != null && mText != null)
		{			
			// Wraps to the current bounds, reusing the previous buffer. mH then becomes the text
			// height, and later rewraps use the area height. If conversion returns null, needUpdate
			// stays set and it retries each frame.
			if (mH != mTextH)
				mAreaH = mH;
			mGLText = mFont.convertStringToGLString(mText, mW, mAreaH, mGLText);
			if (mGLText != null)
			{
				mH = mGLText.mTextPixHeight;
				mTextH = mH;
				needUpdate = false;	
			}
		}
	}
	
	@Override
	public void onUpdate(long dt)
	{
		if (isVisible())
		{
			update();
		}
	}

	// render
	@Override
	public void onRender(GL10 gl)
	{
		if (isVisible())
		{
			if (mFont != null)
			{			
				if (mGLText == null && mText != null)
				{
					mGLText = mFont.convertStringToGLString(mText, mGLText);				
				}

				if (mGLText != null)
				{
					// The clip is pushed and popped as a pair around the draw, so glyphs beyond
					// the bounds are cut off and the previous clip is restored afterwards.
					GLWndManager.pushClipRect(mX, mY, mW, mH);					
					mFont.bindTexture(gl);
					mFont.drawGLString(gl, mGLText, mX, mY, 0);
					GLWndManager.popClipRect();
				}
			}
		}
		
	}
	
	@Override
	public void onTrackBall(InputTrackBallInfo trackBall)
	{
		if (isVisible() && isEnable())
		{
			super.onTrackBall(trackBall);
		}
	}
	
	@Override
	public void onKeyEvent(InputEvent inputEvent)
	{
		if (isVisible() && isEnable())
		{
			super.onKeyEvent(inputEvent);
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

	@Override
	public void onDrag(InputEvent pointer)
	{
	}

	@Override
	public void onClick()
	{
	}

	@Override
	public void free()
	{
		freeFont(); // free the font
	}
	
	@Override
	public void onFocusChange(boolean hasFocus)
	{

	}
}
