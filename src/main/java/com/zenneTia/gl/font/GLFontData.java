/*
 * Builds the runtime form of a bitmap font whose glyphs sit in a fixed grid of charPixW by
 * charPixH cells inside one texture. load first packs the charset into a native-order int buffer
 * for the native ID lookups. It then loads the texture and scans each cell for pixels that differ
 * from the image's first pixel, to find the glyph's horizontal extent. Finally it makes one
 * textured rectangle mesh per charset character, taking cells in row-major order. reload frees the
 * meshes and runs load again with the stored charset, texture name and cell size; free drops all
 * of it.
 */
package com.zenneTia.gl.font;

import com.zenneTia.geometry.rect2D.MeshRect2DGeom;
import com.zenneTia.gl.GLClipRect2D;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexInfoRect;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.native_libs.NativeLib;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class GLFontData {
	/** this data loaded with font */
	public ByteBuffer mCharsetBoundle;
	/**
	 * Trimmed bounds of every grid cell in cell-local pixels, indexed y*clipsPerW+x; the grid may
	 * hold more cells than the charset has characters.
	 */
	public GLClipRect2D[] charRects;
	/**
	 * Half of the widest trimmed cell width, or the full cell width when no cells were scanned.
	 */
	public int mMaxCharW;
	public float mOffsetBetweenLetters;
	public GLTex mTexture;
	public char enter_char;
	public MeshRect2DGeom bitmapChars[];
	public char mCharset[];
	public boolean mUseOnlyUpperCase;
	public int mCharW;
	public int mCharH;
	public int slash_l_charID;
	public int slash_r_charID;
	public int underline_charID;
	public int enter_charID;
	/**
	 * Set false by a load that obtained its texture; the manager sets it true so the next lookup
	 * calls reload.
	 */
	public boolean mIsUnloaded;
	public void setIsUnloaded(boolean b) {
		mIsUnloaded = b;
	}
	public void reload() throws IOException, IllegalAccessException {
		if (bitmapChars!=null) {
			for (int i=0;i<bitmapChars.length;i++) {
				if (bitmapChars[i]!=null) {
					bitmapChars[i].free();
					bitmapChars[i] = null;
				}
			}
			bitmapChars = null;
		}
		// reload rebuilds from the texture's name, so it cannot run when no texture was loaded.
		if (mTexture==null || mTexture.getTextureName()==null)
			throw new IllegalAccessException("can't reload font");
		load(enter_char, mCharset, mTexture.getTextureName(), mCharW, mCharH);
	}
	public void free() {
		mCharset = null;
		if (bitmapChars!=null) {
			for (int i=0;i<bitmapChars.length;i++) {
				if (bitmapChars[i]!=null) {
					bitmapChars[i].free();
					bitmapChars[i] = null;
				}
			}
			bitmapChars = null;
		}
		mTexture = null;
		if (mCharsetBoundle!=null) {
			mCharsetBoundle.clear();
			mCharsetBoundle = null;
		}
	}
	public void load(char enterChar, char[] charset, String imageFileName, int charPixW, int charPixH) throws IOException, IllegalAccessException {
		enter_char = enterChar;
		mCharset = charset;
		int charCount = mCharset.length;
		// One int for the count and one per character; the leading int holds charCount+1, which is
		// the total number of ints in the buffer.
		mCharsetBoundle = ByteBuffer.allocateDirect((charCount+1)*4);
		mCharsetBoundle.order(ByteOrder.nativeOrder());
		mCharsetBoundle.putInt(charCount+1);
		for (int i = 0;i<charCount;i++) {
			char ch = mCharset[i];
			mCharsetBoundle.putInt(ch);
		}
		// Flip so the lookups read from the first int up to the last one written.
		mCharsetBoundle.flip();
		enter_charID = NativeLib.fontCharToID(mCharsetBoundle, enter_char);
		slash_l_charID = NativeLib.fontCharToID(mCharsetBoundle, '\\');
		slash_r_charID = NativeLib.fontCharToID(mCharsetBoundle, '/');
		underline_charID = NativeLib.fontCharToID(mCharsetBoundle, '_');
		
		
		mCharW = charPixW;
		mCharH = charPixH;
		mTexture = GLTexManager.getIns().loadGLTexture(imageFileName, false, false);
		// With no texture, no glyph data is built and mIsUnloaded is left as it was, though the
		// charset buffer and special IDs are already set.
		if (mTexture!=null) {
			mTexture.setFiltering(true);
			mTexture.setClaping(true);
			
			//convert char rects for font render style
			bitmapChars = new MeshRect2DGeom[mCharset.length];
			int bmpCharCount = bitmapChars.length;
			
			// Partial cells at the right and bottom edges are dropped by the integer division.
			int clipsPerW = mTexture.mW/mCharW;
			int clipsPerH = mTexture.mH/mCharH;
			
			charRects = new GLClipRect2D[clipsPerW*clipsPerH];
			int tW = mTexture.mW;
			int cX = 0;
			int cY = 0;
			int pY;
			int pX;
			int activeCl;
			int clT;
			mMaxCharW = 0;
			if (mTexture.getARGBDataInt()!=null) {
				int[] imageRGB = mTexture.getARGBDataInt();
				// The image's first pixel is taken as background; any other colour counts as ink.
				clT = imageRGB[0];
				for (int y=0;y<clipsPerH;y++) {
					pY = y*mCharH;
					for (int x=0;x<clipsPerW;x++) {
						pX = x*mCharW;
						GLClipRect2D clip = new GLClipRect2D();
						clip.set(mCharW, mCharH, 0, 0);
						// During the scan mX and mY are lowered to the smallest ink column and
						// row, and mW and mH are raised to the largest, so they hold min and max
						// coordinates until converted below.
						for (cY = 0;cY<mCharH;cY++) {
							for (cX = 0;cX<mCharW;cX++) {
								activeCl = imageRGB[pX+cX+(pY+cY)*tW];
								if (activeCl!=clT) {
									if (cX<clip.mX)
										clip.mX = cX;
									if (cY<clip.mY)
										clip.mY = cY;
									if (cX>clip.mW)
										clip.mW = cX;
									if (cY>clip.mH)
										clip.mH = cY;
								}
							}							
						}	
						// Zero max in both directions means no ink was found, or ink only at the
						// cell's top-left pixel, and the whole cell is used. Otherwise max minus
						// min plus 2 gives the extent; for example, ink in columns 3 to 10 gives
						// mW = 10-3+2 = 9.
						if (clip.mW==0 && clip.mH==0) {
							clip.set(0, 0, mCharW, mCharH);
						} else {
							clip.mW-=clip.mX;
							clip.mH-=clip.mY;
							clip.mW+=2;
							clip.mH+=2;
						}
						if (mMaxCharW<clip.mW)
							mMaxCharW = clip.mW;
						charRects[y*clipsPerW+x] = clip;
					}
				}
			} else {
				// The same scan over 16-bit pixel data, used when the texture has no int array.
				short[] imageRGB = mTexture.getARGBDataShort();
				clT = imageRGB[0];
				for (int y=0;y<clipsPerH;y++) {
					pY = y*mCharH;
					for (int x=0;x<clipsPerW;x++) {
						pX = x*mCharW;
						GLClipRect2D clip = new GLClipRect2D();
						clip.set(mCharW, mCharH, 0, 0);
						for (cY = 0;cY<mCharH;cY++) {
							for (cX = 0;cX<mCharW;cX++) {
								activeCl = imageRGB[pX+cX+(pY+cY)*tW];
								if (activeCl!=clT) {
									if (cX<clip.mX)
										clip.mX = cX;
									if (cY<clip.mY)
										clip.mY = cY;
									if (cX>clip.mW)
										clip.mW = cX;
									if (cY>clip.mH)
										clip.mH = cY;
								}
							}							
						}	
						if (clip.mW==0 && clip.mH==0) {
							clip.set(0, 0, mCharW, mCharH);
						} else {
							clip.mW-=clip.mX;
							clip.mH-=clip.mY;
							clip.mW+=2;
							clip.mH+=2;
						}		
						if (mMaxCharW<clip.mW)
							mMaxCharW = clip.mW;
						charRects[y*clipsPerW+x] = clip;
					}
				}
			}
			// For example, a widest trimmed cell of 18 gives 9.
			if (mMaxCharW==0)
				mMaxCharW = mCharW;
			else
				mMaxCharW/=2;
			
			// The pixel arrays are not read after the scan.
			mTexture.freeDataArrays();
			int i = 0;
			for (int y=0;y<clipsPerH;y++) {
				for (int x=0;x<clipsPerW;x++) {
					GLTexInfoRect clip = new GLTexInfoRect();				
					// Offsets include the texture's position in its parent atlas; x starts at the
					// cell's first ink column, while y and height keep the full cell.
					clip.mX = mTexture.mX+mCharW*x+charRects[y*clipsPerW+x].mX;
					clip.mY = mTexture.mY+mCharH*y;
					clip.mW = charRects[y*clipsPerW+x].mW;
					clip.mH = mCharH;
					clip.mParentAtlasW = mTexture.mParentAtlasW;
					clip.mParentAtlasH = mTexture.mParentAtlasH;
					bitmapChars[i] = MeshRect2DGeom.newRect(false);
					bitmapChars[i].setTexClipRect(clip);
					bitmapChars[i].setDispBounds(0, 0, charRects[y*clipsPerW+x].mW, mCharH);
					i++;
					// Stops once every charset character has a mesh; if the grid has fewer cells
					// than the charset, the remaining entries stay null.
					if (i>=bmpCharCount)
						break;
				}
				if (i>=bmpCharCount)
					break;
			}									
			mIsUnloaded = false;
		}
	}
	
}
