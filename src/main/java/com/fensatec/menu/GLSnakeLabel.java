/*
 * Draws one line of text inside its bounds, placed by the control's text alignment, and can also
 * draw an optional marker texture behind it. The label never takes focus or handles keys, and it
 * lets focus pass through in both directions. On each render it records the rectangle the text was
 * drawn into in TextRect.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLClipRect2D;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLTextureBG;
import com.zenneTia.menu.base.GLGraphicsControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeLabel extends GLGraphicsControl {

	protected GLTextureBG mMarker;
	protected float	mLeftTextOffsetX;
	protected float	mRightTextOffsetX;
	protected float mRotAngleDeg;
	public GLClipRect2D TextRect;
	
	public void setRightTextOffsetX(float mROffsetX) {
		this.mRightTextOffsetX = mROffsetX;
	}

	public void setTextOffsetX(float mOffsetX) {
		this.mLeftTextOffsetX = mOffsetX;
	}

	public float getRotAngleDeg() {
		return this.mRotAngleDeg;
	}

	public void setRotAngleDeg(float rotAngleDeg) {
		this.mRotAngleDeg = rotAngleDeg;
	}

	public void setHeightFromFont() {
		if (mFont != null) {
			setDispBounds(mX, mY, mW, (int)mFont.getFontSizeH());
		}
	}
	
	public void setHeightFromMarker() {
		// When there is no marker but there is a font, getMarkerH falls back to the font height,
		// so the height still comes from the font.
		if (mMarker != null || mFont != null) {
			setDispBounds(mX, mY, mW, getMarkerH());
		}
	}
	
	public GLSnakeLabel() {
		super();

		setFocusable(false);
		
		TextRect = new GLClipRect2D();
	}

	public void loadMarker()
	{
		if (mMarker != null)
			mMarker.free();
		
		mMarker = new GLTextureBG();
		mMarker.loadTexture("button_marker", null);
		mMarker.setWHFromTextureWH();
	}
	
	public int getMarkerH()
	{
		// Height comes from the marker if one is loaded, otherwise from the font, otherwise 0.
		return (mMarker != null)? mMarker.mH : ( (mFont != null) ? (int)getFont().getFontSizeH() : 0 );
	}

	public int getFontH()
	{
		// Falls back to 10 when no font is set.
		return (mFont != null) ? (int)getFont().getFontSizeH() : 10;
	}
	
	public void drawMarker(GL10 gl, int x, int y, int w, int h)
	{
		if (mMarker != null)
		{
			// Centres the marker vertically in the given box, keeping the marker's own height.
			mMarker.setDispBounds(x, h/2+y-mMarker.mH/2, w, mMarker.mH);
			mMarker.onRender(gl);	
		}
	}
	
	public void drawMarker(GL10 gl)
	{
		if (mMarker != null)
		{
			mMarker.setDispBounds(mX, mY+mH/2-mMarker.mH/2, mW, mMarker.mH);
			mMarker.onRender(gl);	
		}
	}
	public void free() {
		super.free();

		if (mMarker != null) {
			mMarker.free();
			mMarker = null;
		}

		TextRect = null;
	}
	@Override
	public boolean canMoveFocusDown() {
		return true;
	}

	@Override
	public boolean canMoveFocusUp() {
		return true;
	}

	@Override
	public void onFocusChange(boolean hasFocus) {
		
	}

	@Override
	public void onKeyEvent(InputEvent inputEvent) {
		
	}


	public void onRender(GL10 gl) {
		if ( isVisible() )
		{
		super.onRender(gl);

		float w, h;

		if (mFont != null) {
			// The GL string is built only once, when it is still null; after that, changes to
			// mText are not picked up here.
			if (mGLText == null && mText != null)
				mGLText = mFont.convertStringToGLString(mText, mGLText);

			if (mGLText != null) {
				
				GLWndManager.pushClipRect(mX, mY,  mW, mH);
				
				mFont.bindTexture(gl);

				
				w = getTextPixelWidth();
				h = mFont.getFontSizeH();
				float dx = (float)mX + (float)getBorderX() + mLeftTextOffsetX;
				float dy  = (float)mY + (float)getBorderY();
				// For each axis being centred or right-aligned, the border size is used when it is
				// positive, otherwise the control size. Example for AT_CENTER_CENTER: mW 100, no
				// border width, and text width 40 give dx += 30.
				switch (getTextAlign()) {
				case AT_LEFT_CENTER:
				{
					
					if (getBorderH() > 0) {
						dy += ((float) getBorderH() * 0.5f) - (h * 0.5f);
					} else {
						dy += ((float) mH * 0.5f) - (h * 0.5f);
					}
				}
					break;

				case AT_CENTER_TOP:
				{
					
					if (getBorderW() > 0) {
						dx +=  ( ((float) getBorderW() * 0.5f)  - (w * 0.5f) );
					} else {
						dx +=  (((float) mW * 0.5f)  - (w * 0.5f) );
					}
				}
					break;

				case AT_CENTER_CENTER:
				{
					if (getBorderW() > 0) {
						dx +=  ( ((float) getBorderW() * 0.5f)  - (w * 0.5f) );
					} else {
						dx +=  (((float) mW * 0.5f) - (w * 0.5f) );
					}

					if (getBorderH() > 0) {

						dy +=  ( ((float) getBorderH() * 0.5f) - (h * 0.5f) );

					} else {
						dy +=  (((float) mH * 0.5f) - (h * 0.5f) );
					}
				}
					break;

				case AT_RIGHT_CENTER:
				{
					if (getBorderW() > 0) {
						dx += (((float) getBorderW() ) - w );
					} else {
						dx += (((float) mW ) -  w );
					}

					if (getBorderH() > 0) {

						dy += (((float) getBorderH() * 0.5f) - (h * 0.5f) ) ;
					} else {
						dy += (((float) mH  * 0.5f) -  (h * 0.5f) );
					}
				}
					break;

				case AT_RIGHT_TOP:
				{
					
					if (getBorderW() > 0) {
						dx += (((float) getBorderW() ) -  w );
					} else {
						dx += (((float) mW ) -  w );
					}


				}
					break;

				default:
					break;
				}
				
				
				// Stores the final integer text box, after alignment, for other code to read.
				TextRect.set((int)dx, (int)dy, (int)w, (int)h);
				
				if (mRotAngleDeg != 0.0f) {
					gl.glPushMatrix();
					// glRotatef turns the view about the z axis through the current origin, not
					// through the label's centre.
					gl.glRotatef(mRotAngleDeg, 0, 0, 1.0f);
					mFont.drawGLString(gl, mGLText, (int)dx, (int)dy, 0);
					gl.glPopMatrix();
				} else {

					mFont.drawGLString(gl, mGLText, (int)dx, (int)dy, 0);
				}
				
				GLWndManager.popClipRect();
			}
		}
		
		}
	}

	

	
}
