/*
 * Holds several vertex arrays, one per frame, that share texture, color and normal arrays and
 * sub-mesh index buffers; draw uses the frame at mActiveFrame. copyFrom replaces everything with
 * arrays taken from a clone of a Mesh3D, making its vertices frame 0, and addFrame appends more
 * frames. flush pushes every frame and array and sets the glState flags that draw reads. The draw
 * code reads mActiveFrame but never advances it.
 */
package com.zenneTia.geometry.mesh_geometry;

import com.zenneTia.geometry.buffer.VertArray;
import com.zenneTia.gl.GLVertexStates;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.scene.octree.OctreeChildBase;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Mesh3DAnimated extends OctreeChildBase {
	public VertArray			mNormalCoords;
	public VertArray 			mColorCoords;

	/**
	 * All frames are drawn with the same index buffers and texture coordinates; only the position
	 * array changes.
	 */
	public ArrayList<VertArray> mVertsCoordsFrames = new ArrayList<VertArray>();
	public final ArrayList<Mesh3DIndexBuffer>	mSubMeshes = new ArrayList<Mesh3DIndexBuffer>();
	public VertArray			mTexCoords;
	protected int mGLPrimitiveType = GL10.GL_TRIANGLES;
	public boolean	mUseVBOBuffer = GLWndManager.VBO_ENABLE;
	/**
	 * Set by flush and replaced by copyFrom; free sets it to null.
	 */
	private GLVertexStates glState = new GLVertexStates();
	/**
	 * Index read by draw with no range check, so it must be below the frame count.
	 */
	public int mActiveFrame = 0;

	public Mesh3DAnimated() {
	}
	/**
	 * Frees current contents first, so earlier frames are dropped. It then takes the arrays of a
	 * fresh clone: the clone's vertices become frame 0, and primitive type and glState come from
	 * the clone.
	 */
	public void copyFrom(Mesh3D mesh)
	{
		free();
		Mesh3D meshClone = mesh.getClone();

		mActiveFrame = 0;
		mVertsCoordsFrames.add(meshClone.mVertsCoords);

		mTexCoords = meshClone.mTexCoords;
		mColorCoords = meshClone.mColorCoords;
		mNormalCoords = meshClone.mNormalCoords;
		mSubMeshes.addAll(meshClone.mSubMeshes);

		mGLPrimitiveType = meshClone.mGLPrimitiveType;
		glState = meshClone.glState;

		// Detaches the arrays from the clone, so only this object holds them.
		meshClone.mVertsCoords = null;
		meshClone.mTexCoords = null;
		meshClone.mColorCoords = null;
		meshClone.mNormalCoords = null;
		meshClone.mSubMeshes.clear();
	}


	/**
	 * Null frames are ignored; new frames go after existing ones, so the copyFrom frame stays at
	 * index 0.
	 */
	public void addFrame(VertArray vertCordFrame) {
		if (vertCordFrame != null)
			mVertsCoordsFrames.add(vertCordFrame);
	}

	/**
	 * Deep-copies every frame, array and index buffer. mActiveFrame, primitive type, VBO flag and
	 * glState are not copied, so the clone starts at frame 0 with defaults.
	 */
	public Mesh3DAnimated getClone() {
		Mesh3DAnimated newMesh = new Mesh3DAnimated();
		if (!mVertsCoordsFrames.isEmpty()) {
			int vcfCnt = mVertsCoordsFrames.size();
			for (int i = 0; i < vcfCnt; i++)
				newMesh.mVertsCoordsFrames.add(mVertsCoordsFrames.get(i).getClone());
		}
		if (mTexCoords != null)
			newMesh.mTexCoords = mTexCoords.getClone();
		if (mColorCoords != null)
			newMesh.mColorCoords = mColorCoords.getClone();
		if (mNormalCoords != null)
			newMesh.mNormalCoords = mNormalCoords.getClone();

		for (int i = 0; i < mSubMeshes.size(); i++) {
			Mesh3DIndexBuffer ib = mSubMeshes.get(i).getClone();
			newMesh.mSubMeshes.add(ib);
		}
		return newMesh;
	}

	public void setPrimitiveType(int primitiveType) {
		mGLPrimitiveType = primitiveType;
	}

	/**
	 * Flushes every frame, not only the active one, so switching mActiveFrame needs no further
	 * upload. Unlike Mesh3D, it also sets the color-array flag.
	 */
	public void flush() {
		if (!mVertsCoordsFrames.isEmpty()) {
			int vcfCnt = mVertsCoordsFrames.size();
			for (int i = 0; i < vcfCnt; i++)
				mVertsCoordsFrames.get(i).flush();
			glState.useVerArray(true);
		}
		if (mTexCoords != null) {
			mTexCoords.flush();
			glState.useTexArray(true);
		}
		if (mColorCoords != null) {
			mColorCoords.flush();
			glState.useColorArray(true);
		}
		if (mNormalCoords != null) {
			mNormalCoords.flush();
			glState.useNormalArray(true);
		}

		for (int i = 0; i < mSubMeshes.size(); i++) {
			mSubMeshes.get(i).flush();
		}
		// check states
		glState =  GLVertexStates.addState(glState);
	}
	/**
	 * Draws the listed sub-mesh positions using the active frame's positions; an out-of-range
	 * mActiveFrame makes the get below throw.
	 */
	public void draw(GL10 gl,int[] submeshes)
	{
		if (gl == null || mVertsCoordsFrames.isEmpty() || submeshes == null)
			return;
		VertArray vertsCoords = mVertsCoordsFrames.get(mActiveFrame);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		if (glState.mUseTexArray)
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Same buffer binding and unbinding as the Mesh3D draw, with the active frame's buffer in
		// place of a single vertex array.
		if (mUseVBOBuffer) {
			GL11 gl11 = (GL11)gl;
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertsCoords.mVBO_ID);
			gl11.glVertexPointer(vertsCoords.mCoordCountPerElem, vertsCoords.mGLCoordType, 0, 0);

			if (glState.mUseTexArray) {
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mTexCoords.mVBO_ID);
				gl11.glTexCoordPointer(mTexCoords.mCoordCountPerElem, mTexCoords.mGLCoordType, 0, 0);
			}

			for (int i = 0; i < submeshes.length; i++) {
				Mesh3DIndexBuffer sm = mSubMeshes.get(submeshes[i]);
				VertArray vb = sm;
				sm.mTexture.bindTexture(gl11, false);
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, vb.mVBO_ID);

				gl11.glDrawElements(mGLPrimitiveType, vb.mCoordCount, vb.mGLCoordType, 0);
			}

			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		} else {
			gl.glVertexPointer(vertsCoords.mCoordCountPerElem, vertsCoords.mGLCoordType, 0, vertsCoords.mBuff);

			if (glState.mUseTexArray)
				gl.glTexCoordPointer(mTexCoords.mCoordCountPerElem, mTexCoords.mGLCoordType, 0, mTexCoords.mBuff);
			if (glState.mUseColorArray)
				gl.glColorPointer(mColorCoords.mCoordCountPerElem, mColorCoords.mGLCoordType, 0, mColorCoords.mBuff);
			if (glState.mUseNormalArray)
				gl.glNormalPointer(mNormalCoords.mGLCoordType, 0, mNormalCoords.mBuff);

			for (int i = 0; i < submeshes.length; i++) {
				Mesh3DIndexBuffer sm = mSubMeshes.get(submeshes[i]);
				VertArray vb = sm;
				sm.mTexture.bindTexture(gl, false);
				gl.glDrawElements(mGLPrimitiveType, vb.mCoordCount, vb.mGLCoordType, vb.mBuff);
			}
		}

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Draws every sub-mesh with the active frame, in list order.
	 */
	public void draw(GL10 gl) {
		if (gl == null || mVertsCoordsFrames.isEmpty() )
			return;

		VertArray	mVertsCoords = mVertsCoordsFrames.get(mActiveFrame);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		if (glState.mUseTexArray)
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		if (mUseVBOBuffer) {
			GL11 gl11 = (GL11)gl;

			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVertsCoords.mVBO_ID);
			gl11.glVertexPointer(mVertsCoords.mCoordCountPerElem, mVertsCoords.mGLCoordType, 0, 0);

			if (glState.mUseTexArray) {
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mTexCoords.mVBO_ID);
				gl11.glTexCoordPointer(mTexCoords.mCoordCountPerElem, mTexCoords.mGLCoordType, 0, 0);
			}

			int smCnt = mSubMeshes.size();
			for (int i = 0; i < smCnt; i++) {
				Mesh3DIndexBuffer sm = mSubMeshes.get(i);
				sm.mTexture.bindTexture(gl, false);
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, sm.mVBO_ID);

				gl11.glDrawElements(mGLPrimitiveType, sm.mCoordCount, sm.mGLCoordType, 0);
			}

			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		} else {
			gl.glVertexPointer(mVertsCoords.mCoordCountPerElem, mVertsCoords.mGLCoordType, 0, mVertsCoords.mBuff);
			if (glState.mUseTexArray)
				gl.glTexCoordPointer(mTexCoords.mCoordCountPerElem, mTexCoords.mGLCoordType, 0, mTexCoords.mBuff);
			if (glState.mUseColorArray)
				gl.glColorPointer(mColorCoords.mCoordCountPerElem, mColorCoords.mGLCoordType, 0, mColorCoords.mBuff);
			if (glState.mUseNormalArray)
				gl.glNormalPointer(mNormalCoords.mGLCoordType, 0, mNormalCoords.mBuff);

			int smCnt = mSubMeshes.size();
			for (int i = 0; i < smCnt; i++) {
				Mesh3DIndexBuffer  sm = mSubMeshes.get(i);
				sm.mTexture.bindTexture(gl, false);
				gl.glDrawElements(mGLPrimitiveType, sm.mCoordCount, sm.mGLCoordType, sm.mBuff);
			}
		}

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Frees every frame, the shared arrays and each index buffer, then empties both lists;
	 * copyFrom relies on this before refilling. glState is null afterwards until copyFrom sets it.
	 */
	public void free() {
		if (!mVertsCoordsFrames.isEmpty()) {
			int vcfCnt = mVertsCoordsFrames.size();
			for (int i = 0; i < vcfCnt; i++)
				mVertsCoordsFrames.get(i).free();
			mVertsCoordsFrames.clear();
		}
		if (mTexCoords != null)
			mTexCoords.free();
		if (mColorCoords != null)
			mColorCoords.free();
		if (mNormalCoords != null)
			mNormalCoords.free();

		for (int i = 0; i < mSubMeshes.size(); i++) {
			mSubMeshes.get(i).free();
		}
		mSubMeshes.clear();
		glState = null;
	}
}
