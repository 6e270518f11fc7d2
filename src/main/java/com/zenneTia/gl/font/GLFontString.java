/*
 * Holds a converted text's character indices, pixel size and per-line counts; free empties and
 * drops the line list and the index array.
 */
package com.zenneTia.gl.font;

import com.zenneTia.utils.data_arrays.ArrayListInts;

public final class GLFontString {
	public int[] mCharIndices;	
	public int mW;	
	public int mH;
	public int mTextPixHeight;
	public int linesCount;
	public ArrayListInts mRealCharsPerLine; 
	public void free() {
		if (mRealCharsPerLine!=null) {
			mRealCharsPerLine.clear();
			mRealCharsPerLine = null;
		}
		mCharIndices = null;
	}
}
