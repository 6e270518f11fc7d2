package com.zenneTia.native_libs;

import java.nio.Buffer;

public class NativeLib {
	public static native void  copyArrToDirectBuff(float[] arrSrc,Buffer destMemBuff,int len);
	public static native void  copyArrToDirectBuff(float[] arrSrc,Buffer destMemBuff,int offsetDestMemBuff,int len);	
	public static native void  copyDirectBuffToDirectBuff(Buffer srcMemBuff,Buffer destMemBuff,int len);
	public static native int   fontCharToID(Buffer fontMapping,int fontMappingItemsCnt);
	public static native void  fontCharToIDs(Buffer fontMapping,int[] idOut,int fontMappingItemsCnt);
	/**
	 * The Buffer and int[] overloads take the same offset and count arguments.
	 */
	public static native void compute_intervalsBSpline(Buffer intervals,int intervalsStartOffset,int intervalsPointsCount);
	public static native void compute_intervalsBSpline(int[] intervals,int intervalsStartOffset,int intervalsPointsCount);	
	public static native float blendBSpline(int[] intervals,int intervalsStartOffset,int intervalsPointsCount,float percent);
	public static native float blendBSpline(Buffer intervals,int intervalsStartOffset,int intervalsPointsCount,float percent);

	/**
	 * Loads the zenneTia library on first use of the class. Every method here is native, so a
	 * missing library shows up as UnsatisfiedLinkError.
	 */
	static 
	{
		System.loadLibrary("zenneTia");
	}
}
