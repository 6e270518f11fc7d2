/*
 * A touch rectangle that draws text inside its own bounds. setText converts the string through the
 * current font. onRender converts lazily when no converted text exists, then clips to the
 * rectangle and draws. setFont discards the converted text so that it is rebuilt with the new
 * font.
 */
package com.zenneTia.gl.font;

import com.zenneTia.gl.GLWndManager;
import com.zenneTia.menu.base.TouchRect;

import javax.microedition.khronos.opengles.GL10;

public final class GLTextArea extends TouchRect{
	private GLFontString mGLText;
	private GLFont mFont;
	private String mText;
	
	public void setText(String text) {
		if (text==null) {
			mText = null;
			if (mGLText!=null) {
				mGLText = null;
			}
		} else {
			mText = text;
			if (mFont!=null) {
				mGLText = mFont.convertStringToGLString(mText, mGLText);
			}
		}
	}
	public void onRender(GL10 gl) {
		if (mFont!=null) {	
			if (mGLText==null) {
				if (mText!=null)
					mGLText = mFont.convertStringToGLString(mText, mGLText);
			}
			if (mGLText!=null) {
				// The push and pop must stay paired around the draw so that later widgets keep
				// their own clip.
				GLWndManager.pushClipRect(mX, mY, mW, mH);
				mFont.bindTexture(gl);
				mFont.drawGLString(gl, mGLText, mX, mY, 0);
				GLWndManager.popClipRect();
			}
		}
	}	
	public synchronized void setFont(GLFont font) {
		mFont = font;
		mGLText = null;
	}	
	public synchronized GLFont getFont() {
		return mFont;
	}
}
