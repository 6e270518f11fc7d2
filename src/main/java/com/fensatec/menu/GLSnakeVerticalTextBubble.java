/*
 * A non-focusable title bubble that draws its text turned by -90 degrees over a "title_bg"
 * background. The text is centred vertically and placed horizontally by the alignment given at
 * construction. The text is turned into a GL string lazily, on the first render. Per-character
 * offsets from setCharOffsetX are passed to the rotated draw call.
 */
package com.fensatec.menu;

import com.zenneTia.gl.font.GLFont;
import com.zenneTia.menu.base.GLGraphicsControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeVerticalTextBubble extends GLGraphicsControl {
	public enum ENUM_ALIGN_ROT_TEXT {
		AT_LEFT,
		AT_CENTER,
		AT_RIGHT
	};	

	private ENUM_ALIGN_ROT_TEXT mAlignRotatedText;
	/**
	 * X offsets by character index, handed to drawGLStringRotated. The array is null until
	 * setCharOffsetX runs or a GL string is made.
	 */
	private int[] mCharsOffsets;
	
	public GLSnakeVerticalTextBubble(ENUM_ALIGN_ROT_TEXT alignRotatedText) {
		super();
		mAlignRotatedText = alignRotatedText;
		setFocusable(false);
		setBackground("title_bg", "title_bg.cpl");
		mCharsOffsets = null;
	}
	
	@Override
	public void free() {
		super.free();
		mCharsOffsets = null;
	}
	
	@Override
	public void onRender(GL10 gl) {
		if(isVisible()) {
			getBackground().onRender(gl);
			if(mFont != null) {
				if(mGLText == null && mText != null) {					
					mGLText = mFont.convertStringToGLString(mText, mGLText);
					// Offsets are sized to the first line's char count and only grow. A grown
					// array keeps the earlier setCharOffsetX values.
					if(mGLText != null && mGLText.mRealCharsPerLine != null && !mGLText.mRealCharsPerLine.isEmpty()
							&& (mCharsOffsets == null || mGLText.mRealCharsPerLine.get(0) > mCharsOffsets.length)) {
						int[] temp = new int[mGLText.mRealCharsPerLine.get(0)];
						if(mCharsOffsets != null)
							System.arraycopy(mCharsOffsets, 0, temp, 0, mCharsOffsets.length);
						mCharsOffsets = temp;
					}
				}
				if(mGLText != null) {
					// render text vertical
					mFont.bindTexture(gl);

					float textW = getTextPixelWidth();
					float textH = mFont.getFontSizeH();
					
					/** the text is rotated by -90 degrees, so its width runs along the Y axis */
					
					float textX = mX + mW/2 - textH/2;					
					// The start point sits half the text width past the vertical centre, which
					// centres the turned text. For example, mY 0, mH 200 and a width of 120 give
					// textY 160.
					float textY = mY + mH/2 + textW/2;
					switch (mAlignRotatedText) {
					case AT_LEFT:
						textX = mX + (getBorderX() + 5);						
						break;
					case AT_CENTER:
						textX = mX + mW/2 - textH/2;
						break;
					case AT_RIGHT:
						// With width 100, border 10 and text height 20, AT_RIGHT gives textX = mX
						// + 65, five pixels inside the right border.
						textX = mX + (mW - (getBorderX() + textH + 5));
						break;
					default:
						break;
					}					
					
					// Push and pop keep the translation local to this text.
					gl.glPushMatrix();
					/** move origin to the start position of the text */
					gl.glTranslatef(textX, textY, 0.0f); 										
					
					/** draw the text rotated by -90 degrees */
					mFont.drawGLStringRotated(gl, mGLText, 0, 0, 0, -90.0f, mCharsOffsets);
					
					gl.glPopMatrix();
				}
			}
		}
	}
	
	@Override
	public synchronized void setFont(GLFont font) {
		super.setFont(font);		
	}
	
	@Override
	public void setText(String text) {
		super.setText(text);
	}
	
	/**
	 * The array grows to index + 1 and keeps the old entries. For example, length 3 and index 5
	 * give length 6, with entries 3 and 4 at zero. A negative index throws.
	 */
	public void setCharOffsetX(int index, int value) {
		if(mCharsOffsets == null || index >= mCharsOffsets.length) {
			int[] temp = new int[index + 1];
			if(mCharsOffsets != null)
				System.arraycopy(mCharsOffsets, 0, temp, 0, mCharsOffsets.length);
			mCharsOffsets = temp;
		}
		mCharsOffsets[index] = value;
	}
	
	@Override
	public boolean canMoveFocusDown() {
		// The bubble never blocks focus moving past it.
		return true;
	}

	@Override 
	public boolean canMoveFocusUp() {
		return true;

	}	
}
