package com.zenneTia.geometry.hammer_mesh;

import com.zenneTia.geometry.buffer.VertArray;
import com.zenneTia.gl.texture.GLTex;

/**
 * Holds one sub-mesh's indices, first as a short array and then as a GL index buffer.
 */
public class SCNMesh3DIndexBuffer {

	// sub-mesh ids
	public int mID, mSectorID, mAtlasTextureID;
	// sub-mesh texture
	public GLTex mTexture;
	// sub-mesh stripify info
	public boolean mIsStripified;
	// all indicies
	public short[] mIndicesArray;
	// index buffer ready to be sent to opengl engine
	public VertArray mIBuff;
	public int mCollisionInfo;

	public final void free() {
		if (mIBuff != null) {
			mIBuff.free();
		}
		mIndicesArray = null;
	}

	/**
	 * The short array is dropped here, so getTrisCount returns -1 after this.
	 */
	public void copyToIBuff(boolean useVBO) {
		mIBuff = new VertArray(5, false, useVBO);
		mIBuff.add(mIndicesArray);
		mIndicesArray = null;
	}

	public void makeIBuff() {
		mIBuff.flush();
	}

	/**
	 * Counts triangles as a plain list, three indices each.
	 */
	public final int getTrisCount() {
		if (mIndicesArray != null) {
			return mIndicesArray.length / 3;
		}
		return -1;
	}

	/**
	 * Triangle 4 starts at index 12.
	 */
	public final int getTrisStartID(int trisID) {
		return trisID * 3;
	}

}
