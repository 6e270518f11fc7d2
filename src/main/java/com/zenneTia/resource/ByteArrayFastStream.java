package com.zenneTia.resource;

/**
 * Reads numbers from a byte array in order, high byte first, as ResourceLoader does from a file.
 */
public class ByteArrayFastStream {
	private byte[] mData;
	private int mPos;

	public ByteArrayFastStream(byte[] data) {
		mData = data;
		mPos = 0;
	}

	public int getInt() {
		int v = ((mData[mPos]&0xFF)<<24)|((mData[mPos+1]&0xFF)<<16)|((mData[mPos+2]&0xFF)<<8)|(mData[mPos+3]&0xFF);
		mPos += 4;
		return v;
	}

	public short getShort() {
		short v = (short)(((mData[mPos]&0xFF)<<8)|(mData[mPos+1]&0xFF));
		mPos += 2;
		return v;
	}

	public void free() {
		mData = null;
	}
}
