/*
 * Index buffer for one sub-mesh, extending VertArray with a texture, atlas, texture name, alpha
 * value and id; the mesh draw methods bind mTexture and draw mCoordCount indices from it.
 */
package com.zenneTia.geometry.mesh_geometry;

import com.zenneTia.geometry.buffer.VertArray;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexAtlas;

import javax.microedition.khronos.opengles.GL10;

public class Mesh3DIndexBuffer extends VertArray
{
	public float 		mAlphaTransparency;
	public GLTexAtlas 	mAtlas;
	public GLTex		mTexture;
	public int			mID;
	public String		mTextureName;

	public Mesh3DIndexBuffer(boolean dynamicBuffer, boolean mUseVBO) {
		super( 5,dynamicBuffer,mUseVBO);
	}

	/**
	 * Calls comactArrays, then copies only the first stored array of the list matching
	 * mGLCoordType and flushes the copy. Texture, atlas and name are shared by reference, not
	 * duplicated.
	 */
	public Mesh3DIndexBuffer getClone() {
		Mesh3DIndexBuffer n = null;
		comactArrays();
		n = new Mesh3DIndexBuffer(mDynamicBuffer, mUseVBO);
		switch (mGLCoordType) {
			case GL10.GL_FLOAT:
				if (!mFloatCoords.isEmpty()) {
					n.add(mFloatCoords.getFast(0).clone());
					n.flush();
				}
				break;
			case GL10.GL_FIXED:
				if (!mIntCoords.isEmpty()) {
					n.add(mIntCoords.getFast(0).clone());
					n.flush();
				}
				break;
			case GL10.GL_SHORT:
			case GL10.GL_UNSIGNED_SHORT:
				if (!mShortCoords.isEmpty()) {
					n.add(mShortCoords.getFast(0).clone());
					n.flush();
				}

				break;
		}
		n.mAtlas = mAtlas;
		n.mTexture = mTexture;
		n.mTextureName = mTextureName;
		n.mID = mID;
		return n;
	}

	/**
	 * Frees the texture along with the buffer; clones made by getClone hold the same GLTex.
	 */
	public void free() {
		super.free();
		if (mTexture != null)
			mTexture.free();
		mTexture = null;
	}

	public final int getTrisCount(){
		// Index count over three, or -1 with no buffer: 12 indices give 4 triangles.
		return (mBuff != null) ? getCoordCount()/3 : -1;
	}

	public final int getTrisStartID(int trisID){
		// First index of a triangle: triangle 4 starts at 12.
		return 	trisID * 3;
	}
}
