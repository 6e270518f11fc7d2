/*
 * Holds a mesh's vertex, texture, color and normal arrays plus its list of indexed sub-meshes, and
 * draws them with OpenGL ES 1.x. flush must run before draw: it flushes each VertArray, keeps its
 * byte buffer, builds each sub-mesh index buffer and records which client arrays are in use in a
 * GLVertexStates object. draw then binds either vertex buffer objects or the kept client-side
 * buffers, depending on mUseVBOBuffer, and issues one glDrawElements per sub-mesh after binding
 * that sub-mesh's texture. free releases the arrays and index buffers and empties the sub-mesh
 * list.
 */
package com.zenneTia.geometry.hammer_mesh;

import com.zenneTia.geometry.buffer.VertArray;
import com.zenneTia.gl.GLVertexStates;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.math.CollMesh;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class SCNMesh3DBase {

	// vertex coordinates
	public VertArray mVertsCoords;
	// texture coordinates
	public VertArray mTexCoords;
	// vertex colors
	public VertArray mColorCoords;
	// normal array
	public VertArray mNormalCoords;
	// base sub-mesh index array
	public final ArrayList<SCNMesh3DIndexBuffer> mSubMeshes = new ArrayList<SCNMesh3DIndexBuffer>();
	public CollMesh[] mCollMeshes;
	protected GLVertexStates mGLState;
	// data wrappers
	protected ByteBuffer mVertBuffPtr, mTexBuffPtr, mColorBuffPtr,
			mNormalBuffPtr;
	// gl type for all angular polygons in this mesh
	protected int mGLPrimityweType = GL10.GL_TRIANGLES;
	// use vertex buffer objects
	public boolean mUseVBOBuffer = GLWndManager.VBO_ENABLE;

	/**
	 * The type applies to every sub-mesh drawn by this mesh; draw does not consult a sub-mesh's
	 * stripify flag.
	 */
	public void setPrimityweType(int primityweType) {
		mGLPrimityweType = primityweType;
	}

	/**
	 * Clearing the buffer references makes draw return early until flush runs again.
	 */
	public void free() {
		if (mVertsCoords != null) {
			mVertsCoords.free();
		}
		if (mTexCoords != null) {
			mTexCoords.free();
		}
		if (mColorCoords != null) {
			mColorCoords.free();
		}
		if (mNormalCoords != null) {
			mNormalCoords.free();
		}
		for (int i = 0; i < mSubMeshes.size(); i++) {
			mSubMeshes.get(i).free();
		}
		if (mCollMeshes != null) {
			for (int i = 0; i < mCollMeshes.length; i++) {
				mCollMeshes[i] = null;
			}
		}
		mCollMeshes = null;
		mSubMeshes.clear();
		mVertBuffPtr = null;
		mTexBuffPtr = null;
		mColorBuffPtr = null;
		mNormalBuffPtr = null;
	}

	/**
	 * Creates a new GLVertexStates on each call and registers it with GLVertexStates.addState.
	 */
	public void flush() {
		mGLState = new GLVertexStates();
		// flush vertex buffer
		if (mVertsCoords != null) {
			mVertsCoords.flush();
			mVertBuffPtr = mVertsCoords.mBuff;
			mGLState.useVerArray(true);
		}
		if (mTexCoords != null) {
			mTexCoords.flush();
			mTexBuffPtr = mTexCoords.mBuff;
			mGLState.useTexArray(true);
		}
		// The color buffer is kept for drawing, but unlike the other arrays no state flag is set
		// for it.
		if (mColorCoords != null) {
			mColorCoords.flush();
			mColorBuffPtr = mColorCoords.mBuff;
		}
		if (mNormalCoords != null) {
			mNormalCoords.flush();
			mNormalBuffPtr = mNormalCoords.mBuff;
			mGLState.useNormalArray(true);
		}
		// Each sub-mesh must already have its index buffer from copyToIBuff, since makeIBuff only
		// flushes it.
		for (int i = 0; i < mSubMeshes.size(); i++) {
			// flush sub-mesh struct
			mSubMeshes.get(i).makeIBuff();
		}
		GLVertexStates.addState(mGLState);
	}

	// draws only the sub-meshes whose indices are given
	public void draw(GL10 gl, int[] submeshes) {
		// mVertBuffPtr is set only by flush, so this skips drawing before the mesh is flushed or
		// after it is freed.
		if (gl == null || mVertBuffPtr == null)
			return;
		if (submeshes == null)
			return;
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		if (mTexCoords != null)
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// The VBO path assumes the context implements GL11; pointer offsets of 0 refer into the
		// currently bound buffer, and color and normal arrays are not bound here.
		if (mUseVBOBuffer) {
			GL11 gl11 = (GL11) gl;
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVertsCoords.mVBO_ID);
			gl11.glVertexPointer(mVertsCoords.mCoordCountPerElem,
					mVertsCoords.mGLCoordType, 0, 0);
			if (mTexCoords != null) {
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mTexCoords.mVBO_ID);
				gl11.glTexCoordPointer(mTexCoords.mCoordCountPerElem,
						mTexCoords.mGLCoordType, 0, 0);
			}
			SCNMesh3DIndexBuffer sm;
			VertArray vb;
			for (int i = 0; i < submeshes.length; i++) {
				// Each entry is a position in mSubMeshes (the sub-mesh's mID); every selected
				// sub-mesh must have a texture and a flushed index buffer.
				sm = mSubMeshes.get(submeshes[i]);
				vb = sm.mIBuff;
				sm.mTexture.bindTexture(gl11, false);
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, vb.mVBO_ID);
				gl11.glDrawElements(mGLPrimityweType, vb.mCoordCount,
						vb.mGLCoordType, 0);
			}
			// unbind stuff
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			// Unbinding returns later client-side pointer calls to plain memory addresses.
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		} else {
			// Client-side path: pointers are the byte buffers kept by flush, and color and normal
			// arrays are passed here when present.
			gl.glVertexPointer(mVertsCoords.mCoordCountPerElem,
					mVertsCoords.mGLCoordType, 0, mVertBuffPtr);
			if (mTexBuffPtr != null) {
				gl.glTexCoordPointer(mTexCoords.mCoordCountPerElem,
						mTexCoords.mGLCoordType, 0, mTexBuffPtr);
			}
			if (mColorBuffPtr != null) {
				gl.glColorPointer(mColorCoords.mCoordCountPerElem,
						mColorCoords.mGLCoordType, 0, mColorBuffPtr);
			}
			if (mNormalBuffPtr != null) {
				gl.glNormalPointer(mNormalCoords.mGLCoordType, 0,
						mNormalBuffPtr);
			}
			SCNMesh3DIndexBuffer sm;
			VertArray vb;
			for (int i = 0; i < submeshes.length; i++) {
				sm = mSubMeshes.get(submeshes[i]);
				vb = sm.mIBuff;
				sm.mTexture.bindTexture(gl, false);
				gl.glDrawElements(mGLPrimityweType, vb.mCoordCount,
						vb.mGLCoordType, vb.mBuff);
			}
		}
		// The texture coordinate array is disabled even when it was not enabled, leaving both
		// arrays off for the next draw.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Same steps as the selective draw, but covers every sub-mesh in list order.
	 */
	public void draw(GL10 gl) {
		if (gl == null || mVertBuffPtr == null)
			return;
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		if (mTexCoords != null)
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		if (mUseVBOBuffer) {
			GL11 gl11 = (GL11) gl;
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVertsCoords.mVBO_ID);
			gl11.glVertexPointer(mVertsCoords.mCoordCountPerElem,
					mVertsCoords.mGLCoordType, 0, 0);
			if (mTexCoords != null) {
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mTexCoords.mVBO_ID);
				gl11.glTexCoordPointer(mTexCoords.mCoordCountPerElem,
						mTexCoords.mGLCoordType, 0, 0);
			}
			SCNMesh3DIndexBuffer sm;
			VertArray vb;
			for (int i = 0; i < mSubMeshes.size(); i++) {
				sm = mSubMeshes.get(i);
				sm.mTexture.bindTexture(gl, false);
				vb = sm.mIBuff;
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, vb.mVBO_ID);
				gl11.glDrawElements(mGLPrimityweType, vb.mCoordCount,
						vb.mGLCoordType, 0);
			}
			// unbind stuff
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		} else {
			gl.glVertexPointer(mVertsCoords.mCoordCountPerElem,
					mVertsCoords.mGLCoordType, 0, mVertBuffPtr);
			if (mTexBuffPtr != null) {
				gl.glTexCoordPointer(mTexCoords.mCoordCountPerElem,
						mTexCoords.mGLCoordType, 0, mTexBuffPtr);
			}
			if (mColorBuffPtr != null) {
				gl.glColorPointer(mColorCoords.mCoordCountPerElem,
						mColorCoords.mGLCoordType, 0, mColorBuffPtr);
			}
			if (mNormalBuffPtr != null) {
				gl.glNormalPointer(mNormalCoords.mGLCoordType, 0,
						mNormalBuffPtr);
			}
			SCNMesh3DIndexBuffer sm;
			VertArray vb;
			for (int i = 0; i < mSubMeshes.size(); i++) {
				sm = mSubMeshes.get(i);
				sm.mTexture.bindTexture(gl, false);
				vb = sm.mIBuff;
				gl.glDrawElements(mGLPrimityweType, vb.mCoordCount,
						vb.mGLCoordType, vb.mBuff);
			}
		}
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

}
