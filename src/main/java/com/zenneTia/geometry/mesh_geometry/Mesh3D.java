/*
 * Holds one mesh's vertex, texture, color and normal arrays, plus a list of index buffers that
 * each draw part of the mesh with their own texture. It renders through OpenGL ES, either from
 * VBOs or from client-side buffers. flush pushes every array and records in glState which client
 * arrays are present, and both draw methods read those flags, so flush has to run before drawing.
 * The scale and translate methods rewrite the floats from mVertsCoords but do not recompute the
 * box. Only translateToCenterPoint calls calculateBBox afterwards.
 */
package com.zenneTia.geometry.mesh_geometry;

import com.zenneTia.geometry.buffer.VertArray;
import com.zenneTia.gl.GLVertexStates;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.scene.octree.OctreeAABB;
import com.zenneTia.scene.octree.OctreeChildBase;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class Mesh3D extends OctreeChildBase {
	/**
	 * Bounding box filled by calculateBBox and read for mRadius; free sets it to null.
	 */
	public OctreeAABB			mBBox				= new OctreeAABB();
	public VertArray			mVertsCoords;

	public VertArray			mColorCoords;

	// textures
	public VertArray			mTexCoords;
	/**
	 * Index buffers drawn against the shared vertex arrays; draw(gl, int[]) picks entries by their
	 * position in this list.
	 */
	public final ArrayList<Mesh3DIndexBuffer>	mSubMeshes = new ArrayList<Mesh3DIndexBuffer>();
	/**
	 * Half the box diagonal, set together with mBBox.mRadius by calculateBBox.
	 */
	public float mRadius;
	protected int mGLPrimitiveType = GL10.GL_TRIANGLES;
	/**
	 * Chooses the branch in both draw methods; the VBO branch casts gl to GL11.
	 */
	public boolean	mUseVBOBuffer = GLWndManager.VBO_ENABLE;
	public VertArray			mNormalCoords;
	/**
	 * Flags set by flush and read by draw; flush replaces it with the instance
	 * GLVertexStates.addState returns, and free sets it to null.
	 */
	public GLVertexStates		glState = new GLVertexStates();


	public Mesh3D() {
		mBBox = new OctreeAABB();
	}

	/**
	 * Deep-copies each non-null array and every index buffer through their getClone methods. The
	 * bounding box, radius, primitive type, VBO flag and glState are not copied, so the clone
	 * starts with its constructor defaults.
	 */
	public Mesh3D getClone() {
		Mesh3D newMesh = new Mesh3D();
		if (mVertsCoords != null)
			newMesh.mVertsCoords = mVertsCoords.getClone();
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

	/**
	 * Used as the mode of every glDrawElements call in both draw methods.
	 */
	public void setPrimitiveType(int primitiveType) {
		mGLPrimitiveType = primitiveType;
	}

	/**
	 * Flushes each non-null array and every sub-mesh, and sets the matching glState flag for the
	 * vertex, texture and normal arrays.
	 */
	public void flush() {
		if (mVertsCoords != null) {
			mVertsCoords.flush();
			glState.useVerArray(true);
		}
		if (mTexCoords != null) {
			mTexCoords.flush();
			glState.useTexArray(true);
		}
		if (mColorCoords != null) {
			mColorCoords.flush();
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
	 * Draws only the sub-meshes whose list positions are given, in the given order; each entry
	 * must be a valid index into mSubMeshes. Returns without drawing when gl, the vertex array or
	 * the index list is null.
	 */
	public void draw(GL10 gl,int[] submeshes)
	{
		if (gl == null || mVertsCoords == null || submeshes == null)
			return;

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		if (glState.mUseTexArray)
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// With a buffer bound, the pointer argument is a byte offset into that buffer, so 0 means
		// its start; the same holds for the element buffer used by glDrawElements.
		if (mUseVBOBuffer) {
			GL11 gl11 = (GL11)gl;
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVertsCoords.mVBO_ID);
			gl11.glVertexPointer(mVertsCoords.mCoordCountPerElem, mVertsCoords.mGLCoordType, 0, 0);

			if (glState.mUseTexArray) {
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mTexCoords.mVBO_ID);
				gl11.glTexCoordPointer(mTexCoords.mCoordCountPerElem, mTexCoords.mGLCoordType, 0, 0);
			}

			for (int i = 0; i < submeshes.length; i++) {
				Mesh3DIndexBuffer sm = mSubMeshes.get(submeshes[i]);
				VertArray vb = sm;
				// Binds each sub-mesh's texture before its draw call, so sub-meshes can use
				// different textures over the same vertices.
				sm.mTexture.bindTexture(gl11, false);
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, vb.mVBO_ID);

				gl11.glDrawElements(mGLPrimitiveType, vb.mCoordCount, vb.mGLCoordType, 0);
			}

			// Unbinding both targets makes later pointer calls take client memory again instead of
			// offsets into these buffers.
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		} else {
			// The client-side branch passes the buffers themselves; color and normal pointers are
			// set only in this branch.
			gl.glVertexPointer(mVertsCoords.mCoordCountPerElem, mVertsCoords.mGLCoordType, 0, mVertsCoords.mBuff);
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

		// Both arrays are disabled on exit even when the texture array was not enabled above.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	// RENDER
	public void draw(GL10 gl) {
		// Same steps as the indexed overload, but draws every sub-mesh in list order.
		if (gl == null || mVertsCoords == null)
			return;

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

			for (int i = 0; i < mSubMeshes.size(); i++) {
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

			for (int i = 0; i < mSubMeshes.size(); i++) {
				Mesh3DIndexBuffer sm = mSubMeshes.get(i);
				sm.mTexture.bindTexture(gl, false);
				gl.glDrawElements(mGLPrimitiveType, sm.mCoordCount, sm.mGLCoordType, sm.mBuff);
			}
		}

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	// Bbox calculation
	public void calculateBBox() {
		if (mVertsCoords != null) {
			// Seeds each minimum high and each maximum at its negative, so the first vertex
			// replaces all six.
			mBBox.mMinX = 32600;
			mBBox.mMinY = 32600;
			mBBox.mMinZ = 32600;
			mBBox.mMaxX = -32600;
			mBBox.mMaxY = -32600;
			mBBox.mMaxZ = -32600;

			float[] vertCoords = mVertsCoords.getFloatArray();
			// Reads the floats as x, y, z triples; the integer division drops trailing floats, so
			// 10 floats give 3 vertices.
			int vertCount = vertCoords.length / 3;
			int vPos = 0;
			for (int vertID = 0; vertID < vertCount; vertID++) {
				float vX = vertCoords[vPos];
				float vY = vertCoords[vPos + 1];
				float vZ = vertCoords[vPos + 2];

				if (vX < mBBox.mMinX)
					mBBox.mMinX = vX;
				if (vX > mBBox.mMaxX) {
					mBBox.mMaxX = vX;
				}
				if (vY < mBBox.mMinY)
					mBBox.mMinY = vY;
				if (vY > mBBox.mMaxY)
					mBBox.mMaxY = vY;

				if (vZ < mBBox.mMinZ)
					mBBox.mMinZ = vZ;
				if (vZ > mBBox.mMaxZ)
					mBBox.mMaxZ = vZ;
				vPos += 3;
			}

			// For example, x from -1 to 3 gives mSizeX = 4.
			mBBox.mSizeX = Math.abs(mBBox.mMaxX - mBBox.mMinX);
			mBBox.mSizeY = Math.abs(mBBox.mMaxY - mBBox.mMinY);
			mBBox.mSizeZ = Math.abs(mBBox.mMaxZ - mBBox.mMinZ);
		}

		// Half the length of the box diagonal, computed even when mVertsCoords is null. For example,
		// a box size of (2, 2, 1) gives sqrt(9) * 0.5 = 1.5.
		mRadius = (float) Math.sqrt((mBBox.mSizeX * mBBox.mSizeX + mBBox.mSizeY * mBBox.mSizeY + mBBox.mSizeZ * mBBox.mSizeZ)) * 0.5f;
		// Copies the radius into the box so the box carries it too.
		mBBox.mRadius = mRadius;
	}

	// scale
	public void scaleMesh(float scale) {
		// Multiplies x, y and z of each vertex by one factor; the box and radius keep their old
		// values until calculateBBox runs.
		if (mVertsCoords != null) {
			float[] vertCoords = mVertsCoords.getFloatArray();
			int vertCount = vertCoords.length / 3;
			int vPos = 0;
			for (int vertID = 0; vertID < vertCount; vertID++) {
				vertCoords[vPos] *= scale;
				vertCoords[vPos + 1] *= scale;
				vertCoords[vPos + 2] *= scale;
				vPos += 3;
			}
		}
	}

	/**
	 * Per-axis form: for example, (2, 1, 1) doubles every x and leaves y and z.
	 */
	public void scaleMesh(float scaleX, float scaleY, float scaleZ) {
		if (mVertsCoords != null) {
			float[] vertCoords = mVertsCoords.getFloatArray();
			int vertCount = vertCoords.length / 3;
			int vPos = 0;
			for (int vertID = 0; vertID < vertCount; vertID++) {
				vertCoords[vPos] *= scaleX;
				vertCoords[vPos + 1] *= scaleY;
				vertCoords[vPos + 2] *= scaleZ;
				vPos += 3;
			}
		}
	}

	// transformations
	public void translateToCenterPoint() {
		// Moves the mesh so the average of its vertices lands at the origin. This average is the
		// vertex mean, not the box centre: vertices (0,0,0) and (4,2,0) average to (2,1,0) and
		// become (-2,-1,0) and (2,1,0). With no vertices the averages are NaN, but translate then
		// has nothing to move.
		if (mVertsCoords != null) {
			float cX = 0;
			float cY = 0;
			float cZ = 0;

			float[] vertCoords = mVertsCoords.getFloatArray();
			int vertCount = vertCoords.length / 3;
			int vPos = 0;
			for (int vertID = 0; vertID < vertCount; vertID++) {
				cX += vertCoords[vPos];
				cY += vertCoords[vPos + 1];
				cZ += vertCoords[vPos + 2];
				vPos += 3;
			}
			cX /= (float) vertCount;
			cY /= (float) vertCount;
			cZ /= (float) vertCount;
			// translate
			this.translate(-cX, -cY, -cZ);
			// update BB
			this.calculateBBox();

		}
	}

	/**
	 * Adds the offsets to each vertex; the bounding box is not updated here.
	 */
	public void translate(float tX, float tY, float tZ) {
		if (mVertsCoords != null) {
			// translate
			float[] vertCoords = mVertsCoords.getFloatArray();
			int vertCount = vertCoords.length / 3;
			int vPos = 0;
			for (int vertID = 0; vertID < vertCount; vertID++) {
				vertCoords[vPos] += tX;
				vertCoords[vPos + 1] += tY;
				vertCoords[vPos + 2] += tZ;
				vPos += 3;
			}
		}
	}

	/**
	 * Flushes only the vertex array and leaves glState untouched; mVertsCoords must be non-null,
	 * as there is no check.
	 */
	public void flushVerts() {
		mVertsCoords.flush();
	}

	/**
	 * Frees each array and sub-mesh buffer and empties the list. mBBox and glState are null
	 * afterwards, so calculateBBox and draw, which read them, need them reassigned first.
	 */
	public void free() {
		mBBox = null;

		if (mVertsCoords != null)
			mVertsCoords.free();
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
