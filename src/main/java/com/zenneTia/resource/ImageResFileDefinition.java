/*
 * Holds one texture's lookup data and, once loaded, its pixels as ints or shorts.
 */
package com.zenneTia.resource;

public final class ImageResFileDefinition {
	public String mTextureName;
	public String mBinName;
	public boolean mIsFromAssets;	
	public int mTextureFormat;
	
	public int mOffset, mDrawableID;
	public int[] imageRGBInt; 
	public short[] imageRGBShort;
}
