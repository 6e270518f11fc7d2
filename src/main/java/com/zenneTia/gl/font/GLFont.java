/*
 * Lays out and draws text with a bitmap font on OpenGL ES 1.x. GLFontData supplies a mesh and
 * rectangle per glyph plus a charset, and each character is drawn as its own mesh at a running pen
 * position. Text is drawn either directly from a String or int, or first converted into a reusable
 * GLFontString of glyph indices and per-line counts, which drawGLString and drawGLStringRotated
 * then walk. Font data must be set with setFontData before measuring or drawing, and the draw
 * methods never bind the font texture themselves. The number methods share one digit buffer held
 * on the instance.
 */
package com.zenneTia.gl.font;

import com.zenneTia.geometry.rect2D.MeshRect2DGeom;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.native_libs.NativeLib;
import com.zenneTia.utils.data_arrays.ArrayListInts;

import javax.microedition.khronos.opengles.GL10;

public final class GLFont {
	/**
	 * RGBA tint in the 0..1 range, applied through GL_MODULATE while drawing.
	 */
	private float colorR, colorG, colorB, colorA;
	/**
	 * True when any channel, scaled by 255 and truncated, is not 255, that is when the tint
	 * differs from opaque white; the draw methods touch the GL texture env and colour only when it
	 * is set.
	 */
	private boolean colorChanged;
	
	private GLFontData mFontData;
	/**
	 * Extra horizontal advance added after each mapped glyph; setFontData overwrites it with the
	 * font's own value.
	 */
	public float mOffsetBetweenLetters;
	/**
	 * Vertical gap added after each line; the draw and measure methods also use it as the starting
	 * X inset of every line.
	 */
	private float mOffsetBetweenLines;

	/**
	 * Scratch buffer for formatting ints, holding a minus sign plus up to ten digits;
	 * getNumberWidth, drawNumber, drawNumberScaled and convertNumberToGLString each overwrite it.
	 */
	private final char[] mNumberString = new char[20];
	private int mNumberStringLength;

	private final int space_char = (int) ' ';
	private final int doubledot_char = (int) ':';
	private final int zero_char = (int) '0';
	private final int minus_char = (int) '-';

	/**
	 * Starts as opaque white, so colorChanged is false and glyphs show the texture's own colours.
	 */
	public GLFont() {
		setColor(1f, 1f, 1f, 1f);
	}
	
	public void resetColor(){
		setColor(1f, 1f, 1f, 1f);
	}
	
	public void setColor(float r, float g, float b) {
		this.colorR = r;
		this.colorG = g;
		this.colorB = b;
		
		// Alpha keeps its previous value. Example: r=1, g=1, b=0.999 truncates blue to 254, so
		// colorChanged becomes true.
		colorChanged = ((int) (colorR * 255f) != 255 || (int) (colorG * 255f) != 255 || (int) (colorB * 255f) != 255) || (int) (colorA * 255f) != 255;
	}
	
	public void setColor(float r, float g, float b, float a) {
		this.colorR = r;
		this.colorG = g;
		this.colorB = b;
		this.colorA = a;
		
		colorChanged = ((int) (colorR * 255f) != 255 || (int) (colorG * 255f) != 255 || (int) (colorB * 255f) != 255) || (int) (colorA * 255f) != 255;
	}

	public void setColorAlpha(float a) {
		this.colorA = a;
		
		colorChanged = ((int) (colorR * 255f) != 255 || (int) (colorG * 255f) != 255 || (int) (colorB * 255f) != 255) || (int) (colorA * 255f) != 255;
	}

	/**
	 * Reads mFontData without a null check, as do getFontSizeH, getFontSizeHScaled and
	 * getCharHeight, so font data must be set first.
	 */
	public float getMaxCharW() {
		return mFontData.mMaxCharW;
	}

	public float getFontSizeH() {
		return mFontData.mCharH;
	}
	
	public float getFontSizeHScaled(float scaleFactor) {
		return mFontData.mCharH * scaleFactor;
	}

	public char[] getCharSet() {
		return mFontData == null ? null : mFontData.mCharset;
	}

	public GLTex getTexture() {
		return mFontData == null ? null : mFontData.mTexture;
	}

	/**
	 * Only drops the reference; the draw methods then do nothing until setFontData is called
	 * again.
	 */
	public void free() {
		mFontData = null;
	}

	public void setOffsetBetweenLetters(float offset) {
		this.mOffsetBetweenLetters = offset;
	}

	public void setOffsetBetweenLines(float off) {
		this.mOffsetBetweenLines = off;
	}

	/**
	 * Does nothing when there is no font data or texture.
	 */
	public void bindTexture(GL10 gl) {
		if (mFontData != null) {
			if (mFontData.mTexture != null) {
				mFontData.mTexture.bindTexture(gl, false);
			}
		}
	}
	
	public void bindTextureNoStateSet(GL10 gl) {
		if (mFontData != null) {
			if (mFontData.mTexture != null) {
				mFontData.mTexture.bindTextureNoStateSet(gl, false);
			}
		}
	}

	/**
	 * Meshes whose mode already matches are left untouched. The meshes belong to mFontData, so the
	 * change affects anything else drawing from the same GLFontData object.
	 */
	public void setFlipMode(int pFlipMode) {
		if (mFontData != null) {
			int bmpChCnt = mFontData.bitmapChars.length;
			for (int x = 0; x < bmpChCnt; x++) {
				if (mFontData.bitmapChars[x].getFlipMode() != pFlipMode) {
					mFontData.bitmapChars[x].setFlipMode(pFlipMode);
				}
			}
		}
	}

	/**
	 * A null argument is ignored and keeps the current font. Letter spacing is reset to the font's
	 * value, while line spacing keeps its current value.
	 */
	public void setFontData(GLFontData fontData) {
		if (fontData != null) {
			this.mFontData = fontData;
			this.mOffsetBetweenLetters = fontData.mOffsetBetweenLetters;
		}
	}

	/**
	 * Draws a GLFontString built by one of the convert methods. Nonzero mW and mH, which among the
	 * convert methods here only the wrapping one sets, select the multi-line branch; otherwise
	 * only the first line count is drawn, at absY with no scrolling. mCharIndices holds glyph
	 * indices, negative for characters missing from the charset.
	 */
	public void drawGLString(GL10 gl, GLFontString glStr, int absX, int absY, int scrollPixOffsetY) {
		if (gl == null || glStr == null || glStr.mCharIndices == null || mFontData == null || mFontData.bitmapChars == null) return;
		// The white colour and GL_REPLACE restored at the end keep this tint from carrying into
		// later textured draws.
		if(colorChanged){
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			gl.glColor4f(colorR, colorG, colorB, colorA);
		}
		
		if (glStr.mW != 0 && glStr.mH != 0) {
			// Scrolling moves every line up by scrollPixOffsetY pixels.
			float charOffsetY = absY - scrollPixOffsetY;

			// Runs across all lines, because mCharIndices stores the lines back to back and each
			// line's length comes from mRealCharsPerLine.
			int charIndex = 0;

			int[] realCharsPerLine = glStr.mRealCharsPerLine.getArray();
			int realLinesCount = glStr.mRealCharsPerLine.size();

			for (int j = 0; j < realLinesCount; j++) {
				int charInLine = realCharsPerLine[j];

				float charOffsetX = absX + mOffsetBetweenLines;

				for (int i = 0; i < charInLine; i++) {
					int charInd = glStr.mCharIndices[charIndex];
					if (charInd >= 0) {
						MeshRect2DGeom charMesh = mFontData.bitmapChars[charInd];
						charMesh.setDispPos(charOffsetX, charOffsetY);
						// The mesh is moved to the pen before each draw, so it is left at the
						// position of the last glyph drawn.
						charMesh.draw(gl, false);
						
						// The pen advances by the glyph rectangle's width plus letter spacing; an
						// unmapped character takes mMaxCharW instead, with no spacing.
						charOffsetX += mFontData.charRects[charInd].mW + mOffsetBetweenLetters;
					} else {
						charOffsetX += mFontData.mMaxCharW;
					}
					charIndex++;
				}

				charOffsetY += mFontData.mCharH + mOffsetBetweenLines;
			}
		} else {
			float charOffsetY = absY;
			int charInLine = glStr.mRealCharsPerLine.get(0);
			float charOffsetX = absX + mOffsetBetweenLines;

			for (int i = 0; i < charInLine; i++) {
				int charInd = glStr.mCharIndices[i];
				if (charInd >= 0) {
					MeshRect2DGeom charMesh = mFontData.bitmapChars[charInd];
					charMesh.setDispPos(charOffsetX, charOffsetY);
					charMesh.draw(gl, false);
					
					charOffsetX += mFontData.charRects[charInd].mW + mOffsetBetweenLetters;
				} else {
					charOffsetX += mFontData.mMaxCharW;
				}
			}

			charOffsetY += mFontData.mCharH + mOffsetBetweenLines;
		}
		
		if(colorChanged){
			gl.glColor4f(1f, 1f, 1f, 1f);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		}
	}
	
	/**
	 * Like drawGLString, but each glyph is drawn under a rotation of rot degrees about the z axis,
	 * and baseLineShiftList adds extra X advance after the character at the same position within
	 * each line. The multi-line branch clips to absX, absY, mW, mH while drawing.
	 */
	public void drawGLStringRotated(GL10 gl, GLFontString glStr, int absX, int absY, int scrollPixOffsetY, float rot, int[] baseLineShiftList) {
		if (gl == null || glStr == null || glStr.mCharIndices == null || mFontData == null || mFontData.bitmapChars == null) return;
		if(colorChanged){
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			gl.glColor4f(colorR, colorG, colorB, colorA);
		}

		if (glStr.mW != 0 && glStr.mH != 0) {
			// Paired with the popClipRect after the line loop; the two must stay balanced.
			GLWndManager.pushClipRect(absX, absY, glStr.mW, glStr.mH);
			float charOffsetY = absY - scrollPixOffsetY;

			int charIndex = 0;

			int[] realCharsPerLine = glStr.mRealCharsPerLine.getArray();
			int realLinesCount = glStr.mRealCharsPerLine.size();

			for (int j = 0; j < realLinesCount; j++) {
				int charInLine = realCharsPerLine[j];

				float charOffsetX = absX + mOffsetBetweenLines;

				for (int i = 0; i < charInLine; i++) {
					int charInd = glStr.mCharIndices[charIndex++];
					if (charInd >= 0) {
						MeshRect2DGeom charMesh = mFontData.bitmapChars[charInd];
						// The mesh's own clipping is switched off for the rotated draw, and its
						// previous setting is put back afterwards.
						boolean allowCliping = charMesh.getAllowCliping();
						charMesh.setAllowCliping(false);
						
						// The position goes into the matrix instead. Because the translate is
						// issued after the rotate, the pen point itself is rotated about the
						// current origin, not about absX/absY. Example: rot 90 and pen (100, 0)
						// lands at (0, 100).
						charMesh.setDispPos(0, 0);
						
						gl.glPushMatrix();
						gl.glRotatef(rot, 0f, 0f,1f);
						gl.glTranslatef(charOffsetX , charOffsetY, 0f);
						charMesh.draw(gl, true);
						gl.glPopMatrix();
						
						charMesh.setAllowCliping(allowCliping);
						
						charOffsetX += mFontData.charRects[charInd].mW + mOffsetBetweenLetters;
					} else {
						charOffsetX += mFontData.mMaxCharW;
					}
					
					// i restarts at zero on each line, so the same shift list applies to every
					// line; characters past its length get no shift.
					if(baseLineShiftList != null && i < baseLineShiftList.length){
						charOffsetX += baseLineShiftList[i];
					}
				}

				charOffsetY += mFontData.mCharH + mOffsetBetweenLines;
			}

			GLWndManager.popClipRect();
		} else {
			float charOffsetY = absY;
			int charInLine = glStr.mRealCharsPerLine.getFast(0);
			float charOffsetX = absX + mOffsetBetweenLines;

			for (int i = 0; i < charInLine; i++) {
				int charInd = glStr.mCharIndices[i];
				if (charInd >= 0) {
					MeshRect2DGeom charMesh = mFontData.bitmapChars[charInd];
					boolean allowCliping = charMesh.getAllowCliping();
					charMesh.setAllowCliping(false);
					
					charMesh.setDispPos(0, 0);
					
					gl.glPushMatrix();
					gl.glRotatef(rot, 0f, 0f,1f);
					gl.glTranslatef(charOffsetX , charOffsetY, 0f);
					charMesh.draw(gl, true);
					gl.glPopMatrix();
					
					charMesh.setAllowCliping(allowCliping);

					charOffsetX += mFontData.charRects[charInd].mW + mOffsetBetweenLetters;
				} else {
					charOffsetX += mFontData.mMaxCharW;
				}
				if(baseLineShiftList != null&& i < baseLineShiftList.length){
					charOffsetX += baseLineShiftList[i];
				}
			}

			charOffsetY += mFontData.mCharH + mOffsetBetweenLines;
		}
		
		
		if(colorChanged){
			gl.glColor4f(1f, 1f, 1f, 1f);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		}
	}
	
	/**
	 * Draws a plain String on one line without building a GLFontString, looking up each character
	 * through NativeLib.fontCharToID on every call; a negative id leaves a gap of mMaxCharW.
	 */
	public void drawString(GL10 gl, int absX, int absY, String str) {
		if (gl == null || str == null || mFontData == null || mFontData.bitmapChars == null || mFontData.mCharsetBoundle == null) return;

		if(colorChanged){
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			gl.glColor4f(colorR, colorG, colorB, colorA);
		}
		
		float charOffsetX = absX + mOffsetBetweenLines;

		for (int l = 0; l < str.length(); l++) {
			char ch = str.charAt(l);

			int chID = NativeLib.fontCharToID(mFontData.mCharsetBoundle, ch);

			if (chID >= 0) {
				MeshRect2DGeom charMesh = mFontData.bitmapChars[chID];
				charMesh.setDispPos(charOffsetX, absY);
				charMesh.draw(gl, false);
				
				charOffsetX += mFontData.charRects[chID].mW + mOffsetBetweenLetters;
			} else {
				charOffsetX += mFontData.mMaxCharW;
			}
		}
		
		if(colorChanged){
			gl.glColor4f(1f, 1f, 1f, 1f);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		}
	}

	/**
	 * Formats the number into mNumberString and returns its drawn width, starting from the same
	 * line-spacing inset that drawNumber adds. Example: for -305 a minus sign is written, CharC
	 * grows from 10 to 100 because 305/10 is 30, and the digit loop emits 3, 0 and 5 as CharC goes
	 * 100, 10, 1.
	 */
	public final float getNumberWidth(int number) {
		mNumberStringLength = 0;

		if (number == 0) {
			mNumberString[mNumberStringLength] = (char) (zero_char);
			mNumberStringLength++;
		} else {
			int CharC;

			int i = number;

			if (i < 0) {
				mNumberString[mNumberStringLength] = (char) (minus_char);
				mNumberStringLength++;
				i = -i;
			}
			
			// One-digit values skip the divisor search, which starts at 10 and would otherwise
			// emit a leading zero.
			if (i < 10) {
				mNumberString[mNumberStringLength] = (char) (i + zero_char);
				mNumberStringLength++;
			} else {
				CharC = 10;

				while ((i / CharC) > 9)
					CharC *= 10;

				while (CharC >= 1) {
					int d = i / CharC;
					mNumberString[mNumberStringLength] = (char) (d + zero_char);
					mNumberStringLength++;
					i %= CharC;
					CharC = CharC / 10;
				}
			}
		}

		float charOffsetX = mOffsetBetweenLines;
		if (mNumberStringLength <= 0) return charOffsetX;

		for (int l = 0; l < mNumberStringLength; l++) {
			int chID = -1;

			char ch = mNumberString[l];

			// Linear search from the end of mCharset, so a character listed twice resolves to its
			// last position; the string methods use NativeLib.fontCharToID instead.
			int j = mFontData.mCharset.length;
			while (--j >= 0) {
				if (mFontData.mCharset[j] == ch) {
					chID = j;
					break;
				}
			}

			if (chID >= 0) {
				charOffsetX += mFontData.charRects[chID].mW + mOffsetBetweenLetters;
			} else {
				charOffsetX += mFontData.mMaxCharW;
			}
		}

		return charOffsetX;
	}
	
	/**
	 * Same digit formatting as getNumberWidth, then each digit is drawn at the pen. Unlike
	 * drawString, it does not apply the tint colour.
	 */
	public final void drawNumber(GL10 gl, int absX, int absY, int number) {
		if (mFontData == null)
			return;

		mNumberStringLength = 0;

		if (number == 0) {
			mNumberString[mNumberStringLength] = (char) (zero_char);
			mNumberStringLength++;
		} else {
			int CharC;

			int i = number;

			if (i < 0) {
				mNumberString[mNumberStringLength] = (char) (minus_char);
				mNumberStringLength++;
				i = -i;
			}
			
			if (i < 10) {
				mNumberString[mNumberStringLength] = (char) (i + zero_char);
				mNumberStringLength++;
			} else {
				CharC = 10;

				while ((i / CharC) > 9)
					CharC *= 10;

				while (CharC >= 1) {
					int d = i / CharC;
					mNumberString[mNumberStringLength] = (char) (d + zero_char);
					mNumberStringLength++;
					i %= CharC;
					CharC = CharC / 10;
				}
			}
		}

		if (mNumberStringLength <= 0)
			return;

		float charOffsetX = absX + mOffsetBetweenLines;

		for (int l = 0; l < mNumberStringLength; l++) {
			int chID = -1;

			char ch = mNumberString[l];

			int j = mFontData.mCharset.length;
			while (--j >= 0) {
				if (mFontData.mCharset[j] == ch) {
					chID = j;
					break;
				}
			}

			if (chID >= 0) {
				MeshRect2DGeom charMesh = mFontData.bitmapChars[chID];
				charMesh.setDispPos(charOffsetX, absY);
				charMesh.draw(gl, false);
				
				charOffsetX += mFontData.charRects[chID].mW + mOffsetBetweenLetters;
			} else {
				charOffsetX += mFontData.mMaxCharW;
			}
		}
	}

	/**
	 * Draws each digit with its display bounds scaled, and scales the letter spacing too. Example:
	 * glyph width 10, spacing 2 and scale 1.5 draw the glyph 15 wide and advance the pen 18.
	 */
	public final void drawNumberScaled(GL10 gl, int absX, int absY, int number, float scale) {
		if (mFontData == null)
			return;

		mNumberStringLength = 0;

		if (number == 0) {
			mNumberString[mNumberStringLength] = (char) (zero_char);
			mNumberStringLength++;
		} else {
			int CharC;

			int i = number;

			if (i < 0) {
				mNumberString[mNumberStringLength] = (char) (minus_char);
				mNumberStringLength++;
				i = -i;
			}
			
			if (i < 10) {
				mNumberString[mNumberStringLength] = (char) (i + zero_char);
				mNumberStringLength++;
			} else {
				CharC = 10;

				while ((i / CharC) > 9)
					CharC *= 10;

				while (CharC >= 1) {
					int d = i / CharC;
					mNumberString[mNumberStringLength] = (char) (d + zero_char);
					mNumberStringLength++;
					i %= CharC;
					CharC = CharC / 10;
				}
			}
		}

		if (mNumberStringLength <= 0)
			return;

		float charOffsetX = absX + mOffsetBetweenLines;

		for (int l = 0; l < mNumberStringLength; l++) {
			int chID = -1;

			char ch = mNumberString[l];

			int j = mFontData.mCharset.length;
			while (--j >= 0) {
				if (mFontData.mCharset[j] == ch) {
					chID = j;
					break;
				}
			}

			if (chID >= 0) {
				MeshRect2DGeom charMesh = mFontData.bitmapChars[chID];
				
				final float oldCharMeshDispW = charMesh.mDispW;
				final float oldCharMeshDispH = charMesh.mDispH;
				
				final float scaledW = (mFontData.charRects[chID].mW  + mOffsetBetweenLetters) * scale;
				final float scaledH = mFontData.charRects[chID].mH * scale;

				final boolean allowClip = charMesh.getAllowCliping();
				charMesh.setAllowCliping(false);

				// draw with temporarily scaled bounds, then restore the original size
				charMesh.setDispBounds(charOffsetX, absY, mFontData.charRects[chID].mW * scale, scaledH);
				charMesh.draw(gl, false);
				// Restores the size but sets the position to 0,0 rather than the earlier one; the
				// other draw methods here reposition the mesh before drawing it.
				charMesh.setDispBounds(0, 0, oldCharMeshDispW, oldCharMeshDispH);
				
				charMesh.setAllowCliping(allowClip);

				charOffsetX += scaledW;
			} else {
				charOffsetX += mFontData.mMaxCharW * scale;
			}
		}
	}
	
	/**
	 * Starts at 0 with no line-spacing inset. Each mapped character adds (width + spacing) × scale
	 * and each unmapped one adds mMaxCharW × scale, the same advance as drawNumberScaled. Returns
	 * 0 for null input or missing font data.
	 */
	public final float getScaledStringWidth(String str, float scale) {
		if(str != null && mFontData != null && mFontData.bitmapChars != null && mFontData.mCharsetBoundle != null) {
			float charOffsetX = 0;

			for(int l = 0; l < str.length(); l++) {
				final char ch = str.charAt(l);

				int chID = NativeLib.fontCharToID(mFontData.mCharsetBoundle, ch);

				if (chID >= 0) {
					final float scaledW = (mFontData.charRects[chID].mW  + mOffsetBetweenLetters) * scale;
					charOffsetX += scaledW;
				} else {
					charOffsetX += mFontData.mMaxCharW * scale;
				}
			}

			return charOffsetX;
		}

		return 0;
	}
	
	/**
	 * Starts at 0, unlike getNumberWidth, which starts at the line-spacing inset.
	 */
	public final float getStringWidth(String str) {
		if(str != null && mFontData != null && mFontData.bitmapChars != null && mFontData.mCharsetBoundle != null) {
			float charOffsetX = 0;

			for(int l = 0; l < str.length(); l++) {
				final char ch = str.charAt(l);

				int chID = NativeLib.fontCharToID(mFontData.mCharsetBoundle, ch);

				if (chID >= 0) {
					charOffsetX += mFontData.charRects[chID].mW + mOffsetBetweenLetters;
				} else {
					charOffsetX += mFontData.mMaxCharW;
				}
			}

			return charOffsetX;
		}

		return 0;
	}
	
	/**
	 * Measures only the first line count in mRealCharsPerLine, so for a wrapped GLFontString it
	 * gives the first line's width, not the widest.
	 */
	public final float getStringWidth(GLFontString str) {
		if (str == null || mFontData == null || mFontData.bitmapChars == null || str.mRealCharsPerLine == null || str.mRealCharsPerLine.isEmpty()) return 0;

		float charOffsetX = 0;

		int charsCnt = str.mRealCharsPerLine.get(0);

		for (int l = 0; l < charsCnt; l++) {
			int chID = str.mCharIndices[l];

			if (chID >= 0) {
				charOffsetX += mFontData.charRects[chID].mW + mOffsetBetweenLetters;
			} else {
				charOffsetX += mFontData.mMaxCharW;
			}
		}

		return charOffsetX;
	}
	
	/**
	 * Includes the letter spacing after the glyph, matching one pen step in drawString; returns 0
	 * without font data.
	 */
	public final float getCharWidth(char c) {
		float charW = 0;
		
		if (mFontData != null && mFontData.bitmapChars != null && mFontData.mCharsetBoundle != null) {
			int chID = NativeLib.fontCharToID(mFontData.mCharsetBoundle, c);

			if (chID >= 0) {
				charW = mFontData.charRects[chID].mW + mOffsetBetweenLetters;
			} else {
				charW = mFontData.mMaxCharW;
			}
		}
		
		return charW;
	}	
	
	/**
	 * Line pitch used by the multi-line draw loops.
	 */
	public final float getCharHeight() {
		return mFontData.mCharH + mOffsetBetweenLines;
	}

	/**
	 * Builds a single-line GLFontString, reusing outStr and its arrays when one is given.
	 * mCharIndices grows only when it is too small, so it may be longer than the text; the real
	 * length is the single entry in mRealCharsPerLine. Returns null without font data, a charset
	 * bundle or a string.
	 */
	public GLFontString convertStringToGLString(String str, GLFontString outStr) {
		GLFontString output = null;

		if (mFontData != null && str != null && mFontData.mCharsetBoundle != null) {
			GLFontString str_out = outStr;

			if (str_out == null) {
				str_out = new GLFontString();
			}

			int textLen = str.length();

			if (str_out.mCharIndices != null) {
				if (textLen > str_out.mCharIndices.length) {
					str_out.mCharIndices = new int[textLen];
				}
			} else {
				str_out.mCharIndices = new int[textLen];
			}

			final int[] textInts = str_out.mCharIndices;

			for (int i = 0; i < textLen; i++) {
				// The array first holds UTF-16 char codes; the native call is given the array and
				// the length and leaves the glyph indices that the draw methods read, negative for
				// missing characters.
				textInts[i] = (int) str.charAt(i);
			}

			NativeLib.fontCharToIDs(mFontData.mCharsetBoundle, str_out.mCharIndices, textLen);

			if (str_out.mRealCharsPerLine == null) {
				str_out.mRealCharsPerLine = new ArrayListInts(1);
			}

			str_out.mRealCharsPerLine.clear();
			str_out.mRealCharsPerLine.add(textLen);

			// Zero width and height mark the string as single-line for drawGLString and
			// drawGLStringRotated.
			str_out.mW = 0;
			str_out.mH = 0;

			output = str_out;
		}

		return output;
	}
	
	/**
	 * minutes and sec hold digits with the ones at index 0 and the tens at index 1. An hour of 1
	 * to 9 gives H:MM:SS; any other hour is dropped and two spaces pad the text to seven slots.
	 * Example: hour 2, minutes {5,3} and sec {9,0} give 2:35:09.
	 */
	public GLFontString convertTimeToGLString(int hour, int minutes[], int sec[], GLFontString outStr) {
		GLFontString output = null;

		if (mFontData != null && mFontData.mCharsetBoundle != null) {
			GLFontString str_out = outStr;

			if (str_out == null) {
				str_out = new GLFontString();
			}

			int textLen = 7;

			if (str_out.mCharIndices != null) {
				if (textLen > str_out.mCharIndices.length) {
					str_out.mCharIndices = new int[textLen];
				}
			} else {
				str_out.mCharIndices = new int[textLen];
			}

			final int[] textInts = str_out.mCharIndices;
			
			if(hour > 0 && hour < 10){
				textInts[0] = hour + zero_char;
				textInts[1] = doubledot_char;
				textInts[2] = minutes[1] + zero_char;
				textInts[3] = minutes[0] + zero_char;
				textInts[4] = doubledot_char;
				textInts[5] = sec[1] + zero_char;
				textInts[6] = sec[0] + zero_char;
			}else{
				textInts[0] = minutes[1] + zero_char;
				textInts[1] = minutes[0] + zero_char;
				textInts[2] = doubledot_char;
				textInts[3] = sec[1] + zero_char;
				textInts[4] = sec[0] + zero_char;
				textInts[5] = space_char;
				textInts[6] = space_char;
			}

			NativeLib.fontCharToIDs(mFontData.mCharsetBoundle, str_out.mCharIndices, textLen);

			if (str_out.mRealCharsPerLine == null) {
				str_out.mRealCharsPerLine = new ArrayListInts(1);
			}

			str_out.mRealCharsPerLine.clear();
			str_out.mRealCharsPerLine.add(textLen);

			str_out.mW = 0;
			str_out.mH = 0;

			output = str_out;
		}

		return output;
	}
	
	/**
	 * Same digit formatting as drawNumber; the digits are then mapped to glyph indices in a
	 * single-line GLFontString.
	 */
	public GLFontString convertNumberToGLString(int num, GLFontString outStr) {
		GLFontString output = null;

		if (mFontData != null && mFontData.mCharsetBoundle != null) {

			// get number as string
			mNumberStringLength = 0;

			if (num == 0) {
				mNumberString[mNumberStringLength] = (char) (zero_char);
				mNumberStringLength++;
			} else {
				int CharC;

				int i = num;

				if (i < 0) {
					mNumberString[mNumberStringLength] = (char) (minus_char);
					mNumberStringLength++;
					i = -i;
				}
				
				if (i < 10) {
					mNumberString[mNumberStringLength] = (char) (i + zero_char);
					mNumberStringLength++;
				} else {
					CharC = 10;

					while ((i / CharC) > 9)
						CharC *= 10;

					while (CharC >= 1) {
						int d = i / CharC;
						mNumberString[mNumberStringLength] = (char) (d + zero_char);
						mNumberStringLength++;
						i %= CharC;
						CharC = CharC / 10;
					}
				}
			}
			
			GLFontString str_out = outStr;

			if (str_out == null) {
				str_out = new GLFontString();
			}

			int textLen = mNumberStringLength;

			if (str_out.mCharIndices != null) {
				if (textLen > str_out.mCharIndices.length) {
					str_out.mCharIndices = new int[textLen];
				}
			} else {
				str_out.mCharIndices = new int[textLen];
			}

			final int[] textInts = str_out.mCharIndices;

			// Copies the digits out of the shared buffer at once, since the next number call
			// overwrites it.
			for (int i = mNumberStringLength; --i >= 0;) {
				textInts[i] = (int) mNumberString[i];
			}

			NativeLib.fontCharToIDs(mFontData.mCharsetBoundle, str_out.mCharIndices, textLen);

			if (str_out.mRealCharsPerLine == null) {
				str_out.mRealCharsPerLine = new ArrayListInts(1);
			}

			str_out.mRealCharsPerLine.clear();
			str_out.mRealCharsPerLine.add(textLen);

			str_out.mW = 0;
			str_out.mH = 0;

			output = str_out;
		}

		return output;
	}

	/**
	 * Wraps text into several lines for drawGLString. Width or height must be nonzero and the
	 * string non-empty, otherwise the result is null. mW gets the wrap width and mH gets height; a
	 * height of 0 leaves mH zero, so the draw methods then take the single-line branch.
	 */
	public GLFontString convertStringToGLString(String str, int width, int height, GLFontString outStr) {
		GLFontString output = null;

		if (mFontData != null && ((width != 0 || height != 0)) && str != null && str.length() >= 1 && mFontData.mCharsetBoundle != null) {
			GLFontString str_out = outStr;

			if (str_out == null) {
				str_out = new GLFontString();
			}

			int textLen = str.length();

			if (str_out.mCharIndices != null) {
				if (textLen > str_out.mCharIndices.length) {
					str_out.mCharIndices = new int[textLen];
				}
			} else {
				str_out.mCharIndices = new int[textLen];
			}

			final int[] textInts = str_out.mCharIndices;

			for (int i = 0; i < textLen; i++) {
				textInts[i] = (int) str.charAt(i);
			}

			NativeLib.fontCharToIDs(mFontData.mCharsetBoundle, str_out.mCharIndices, textLen);
			
			if (str_out.mRealCharsPerLine == null) {
				// Capacity 100 applies only when the list is created here; a reused list keeps its
				// own.
				str_out.mRealCharsPerLine = new ArrayListInts(100);
			}

			// The wrap width leaves a margin of two widest glyphs and is floored at 10. Example:
			// width 200 with mMaxCharW 20 gives 160; width 30 gives 10.
			int reqTextLen = width - (mFontData.mMaxCharW * 2);
			if(reqTextLen < 10) {
				reqTextLen = 10;
			}
			
			str_out.mW = reqTextLen;
			str_out.mH = height;
			
			int charCntInLine = 0;
			float lineW = 0;
			
			str_out.mRealCharsPerLine.clear();
			ArrayListInts realCharsPerLine = str_out.mRealCharsPerLine;
			
			// word wrap: split the text into lines no wider than reqTextLen
			int i = 0;
			while (i < textLen) {
				final int charID = textInts[i];

				// Break glyphs (enter, both slashes, underline) end the line and are counted in
				// it, so they stay in mCharIndices and are drawn if mapped, but they add no width.
				if (charID == mFontData.enter_charID || charID == mFontData.slash_l_charID || charID == mFontData.slash_r_charID || charID == mFontData.underline_charID) {
					charCntInLine++;
							
					realCharsPerLine.add(charCntInLine);
					charCntInLine = 0;
						
					lineW = 0;
					i++;
		        } else if (charID == -1) {
		        	// An unmapped character takes a slot mMaxCharW wide, also at the start of a
		        	// line, and can itself close the line.
		        	charCntInLine++;
					lineW += mFontData.mMaxCharW;
		        	if(lineW > 0){
						
						if(lineW >= reqTextLen) {
							realCharsPerLine.add(charCntInLine);
							
							charCntInLine = 0;
							lineW = 0;
						}
		        	}
		        	i++;
		        } else {
		        	// Scans a run of mapped glyphs from i. Only a negative index or a break glyph
		        	// ends the run before the glyph that brings the line to reqTextLen, which is
		        	// still included.
		        	int charsInWord = 0;
		        	int charsInWordW = 0;
		        	
		        	for(int j = i;j < textLen; j++) {
		        		final int chID = textInts[j];
		        		
		        		if(chID < 0 || chID == mFontData.enter_charID || chID == mFontData.slash_l_charID || chID == mFontData.slash_r_charID || chID == mFontData.underline_charID) {
		        			break;
		        		}
		        		
		        		charsInWord++;
		        		charsInWordW += mFontData.charRects[chID].mW + mOffsetBetweenLetters;
		        		
		        		if((charsInWordW + lineW) >= reqTextLen) {
		        			break;
		        		}
		        	}
		        	
		        	// On an empty line the run is always taken, even when it alone reaches the
		        	// width, so an overlong run is split at the limit. Example: reqTextLen 100,
		        	// glyphs 9 wide plus spacing 1, and 25 characters with no breaks give lines of
		        	// 10, 10 and 5.
		        	if(lineW == 0) {
		        		i += charsInWord;
		        		charCntInLine += charsInWord;
		        		lineW += charsInWordW;
		        		
						if(lineW >= reqTextLen) {
							realCharsPerLine.add(charCntInLine);
							
							charCntInLine = 0;
							lineW = 0;
						}
		        	} else {
		        		// The scan stops at the limit, so a non-empty line accepts a run only when
		        		// it ended at a break, at an unmapped glyph or at the end of the text.
		        		if((charsInWordW + lineW) >= reqTextLen) {
		        			// word does not fit: close the line and retry the word on a new one
		        			realCharsPerLine.add(charCntInLine);
		        			
		        			charCntInLine = 0;
							lineW = 0;
		        		} else {
		        			i += charsInWord;
		        			charCntInLine += charsInWord;
							lineW += charsInWordW;
		        		}
		        	}
		        	
		        }
			}

			// The last line is recorded only if it has width, so text ending in a break glyph adds
			// no empty trailing line.
			if(lineW > 0){	
				realCharsPerLine.add(charCntInLine);
			}
						
			// Counts the font height per line without line spacing, while drawGLString steps lines
			// by mCharH plus mOffsetBetweenLines.
			str_out.mTextPixHeight = (int)(getFontSizeH() * str_out.mRealCharsPerLine.size());
			
			output = str_out;
		}

		return output;
	}

	public GLFontData getFontData() {
		return mFontData;
	}
}
