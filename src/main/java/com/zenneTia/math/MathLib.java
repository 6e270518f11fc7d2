/*
 * Static helpers shared through one Random: random integers and floats, absolute values, 16.16
 * fixed point to float, and unpacking of 16-bit 565, 5551 and 4444 colours into 8-bit channels.
 */
package com.zenneTia.math;

import java.util.Random;

public final class MathLib {

	private final static Random mRandom = new Random();

	private MathLib()
	{
	}
	/**
	 * Uniform in [0, n); 0 when n is 0 or less.
	 */
	public static final int random(int n)
	{
		if (n<=0)
			return 0;
		return mRandom.nextInt(n);
	}
	/**
	 * Uniform in [min, max).
	 */
	public static final int random(int min,int max)
	{
		// When max is not above min, random(n) gets 0 or less and returns 0, so the result is min;
		// for example random(3, 7) adds 0..3 to 3.
		return min+random(max-min);
	}
	/**
	 * Uniform in [0, max).
	 */
	public static final float random(float max)
	{
		return mRandom.nextFloat()*max;
	}
	public static final float abs(float v)
	{
		return v<0 ? -v : v;
	}
	public static final int abs(int v)
	{
		return v<0 ? -v : v;
	}
	/**
	 * 16.16 fixed point to float.
	 */
	public static final float fix16ToFloat(int v)
	{
		return v/65536.0f;
	}
	public static final int getRed8ValueFrom565(int c)
	{
		return ((c>>11)&0x1F)<<3;
	}
	public static final int getGreen8ValueFrom565(int c)
	{
		return ((c>>5)&0x3F)<<2;
	}
	public static final int getBlue8ValueFrom565(int c)
	{
		return (c&0x1F)<<3;
	}
	/**
	 * The results are laid out 0xRRGGBBAA.
	 */
	public static final int rgb565_to_rgba8888(short c)
	{
		return (getRed8ValueFrom565(c)<<24)|(getGreen8ValueFrom565(c)<<16)|(getBlue8ValueFrom565(c)<<8)|0xFF;
	}
	public static final int rgba5551_to_rgba8888(short c)
	{
		return ((((c>>11)&0x1F)<<3)<<24)|((((c>>6)&0x1F)<<3)<<16)|((((c>>1)&0x1F)<<3)<<8)|((c&1)!=0 ? 0xFF : 0);
	}
	public static final int rgba4444_to_rgba8888(short c)
	{
		// Multiplying a 4-bit channel by 17 spreads it over the full byte, so 0xF gives 15*17 =
		// 255 and 0 stays 0.
		return ((((c>>12)&0xF)*17)<<24)|((((c>>8)&0xF)*17)<<16)|((((c>>4)&0xF)*17)<<8)|((c&0xF)*17);
	}
}
