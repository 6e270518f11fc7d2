/*
 * Loads a textured mesh from a binary asset and prepares it for drawing through SCNMesh3DBase.
 * loadMesh reads the stream in a fixed order: texture names, then positions with their texture
 * coordinates, then groups of faces, each face becoming one sub-mesh with its own indices and
 * atlas texture. The indexed data is then expanded so each index owns its own vertex with
 * atlas-normalized texture coordinates, and a bounding box and radius are computed. Scaling and
 * translation edit the raw float arrays, so they only have an effect until flush moves those
 * arrays into VertArray buffers and hands over to the base class.
 */
package com.zenneTia.geometry.hammer_mesh;

import android.util.Log;

import com.zenneTia.geometry.buffer.VertArray;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.resource.ResourceLoader;
import com.zenneTia.scene.octree.OctreeAABB;

import java.io.IOException;

public class SCNMesh3D extends SCNMesh3DBase {

	public static final String TAG = "SCNMesh3D";
	/**
	 * Collision group codes; loadGeometry copies each group's raw collision value into
	 * mCollisionInfo without comparing it to these.
	 */
	public static final int GROUP_NO_COLLISION = 0;
	public static final int GROUP_COLLISION = 1;
	public static final int GROUP_COLLISION_ONLY = 2;

	// mesh textures
	protected GLTex[] mTextures;
	// raw vertex and texture coordinates
	protected float[] mVertCoordsFloat, mTexCoordsFloat;
	/**
	 * Set by calculateBBox as the distance from the origin to the point made of the largest
	 * absolute extent on each axis; scaleMeshToMaxSize divides by it.
	 */
	public float mRadius;
	public OctreeAABB mBBox = new OctreeAABB();

	/**
	 * Drops only the references held by this class; the base-class buffers and sub-mesh list are
	 * left as they are.
	 */
	@Override
	public void free() {
		mTextures = null;
		mVertCoordsFloat = null;
		mTexCoordsFloat = null;
		mBBox = null;
	}

	/**
	 * Reads a short count, then every name, and only then requests each texture, so a name's
	 * position in the file becomes the atlas id that loadGeometry uses to index mTextures.
	 */
	private void loadMeshTextures(ResourceLoader file) throws IOException,
			IllegalAccessException {
		// load textures
		short texturesCount = file.getShort();
		String[] mTexNames = new String[texturesCount];
		mTextures = new GLTex[texturesCount];
		// get textures names
		for (int i = 0; i < texturesCount; i++) {
			mTexNames[i] = file.getStringFromBinByteArray();
		}
		// request textures
		GLTexManager manager = GLTexManager.getIns();
		for (int i = 0; i < texturesCount; i++) {
			// request new atlas link
			mTextures[i] = manager.loadGLTexture(mTexNames[i],
					true, false); 
			Log.e(mTextures[i]+"",mTexNames[i]);
		}
	}

	/**
	 * Each stored position is followed by its own list of texture coordinate pairs, and every pair
	 * produces a separate vertex slot that repeats the position, so the indices read later by
	 * loadGeometry refer to these expanded slots.
	 */
	private void loadCoordinates(ResourceLoader file) throws IOException {
		// get vertListCount
		short absoluteVertCount = file.getShort();
		mVertCoordsFloat = new float[absoluteVertCount * 3];
		mTexCoordsFloat = new float[absoluteVertCount * 2];
		short vx, vy, vz;
		short vtx, vty;
		short vListCount, tListCount;
		int vID = 0, tID = 0;
		// read vert list
		vListCount = file.getShort();
		for (int i = 0; i < vListCount; i++) {
			// vert coords
			vx = file.getShort();
			vy = file.getShort();
			vz = file.getShort();
			// texture coords
			tListCount = file.getShort();
			// Example: a position with 2 pairs fills 2 slots (6 floats and 4 floats); a position
			// with 0 pairs still fills 1 slot, with texture coordinate (0, 0).
			if (tListCount > 0) {
				for (int j = 0; j < tListCount; j++) {
					vtx = file.getShort();
					vty = file.getShort();

					// force progressed values into buffers
					// vertex coordinates
					mVertCoordsFloat[vID] = (float) vx;
					mVertCoordsFloat[vID + 1] = (float) vy;
					mVertCoordsFloat[vID + 2] = (float) vz;
					// texture coordinates
					mTexCoordsFloat[tID] = (float) vtx;
					mTexCoordsFloat[tID + 1] = (float) vty;
					// update arrays indexes
					vID += 3;
					tID += 2;
				}
			} else {
				// force progressed values into buffers
				// vertex coordinates
				mVertCoordsFloat[vID] = (float) vx;
				mVertCoordsFloat[vID + 1] = (float) vy;
				mVertCoordsFloat[vID + 2] = (float) vz;
				// texture coordinates
				mTexCoordsFloat[tID] = (float) 0;
				mTexCoordsFloat[tID + 1] = (float) 0;
				// update arrays indexes
				vID += 3;
				tID += 2;
			}
		}
	}

	/**
	 * Layout per group: stripify flag, collision value and face count; per face: atlas id, index
	 * count, then that many short indices. Must run after loadMeshTextures because atlas ids index
	 * mTextures.
	 */
	private void loadGeometry(ResourceLoader file) throws IOException {
		short groupCount = file.getShort();
		// sub-mesh atlas texture index
		short atlasID, vertCount, collisionInfo, facesCount;
		// sub-mesh stripify info
		short stripifyInfo;
		// The stripify and collision values read here are copied into every face of the group.
		for (int groupID = 0; groupID < groupCount; groupID++) {
			stripifyInfo = file.getShort();
			// get collision information
			collisionInfo = file.getShort();
			facesCount = file.getShort();
			for (int facesID = 0; facesID < facesCount; facesID++) {
				// get atlas id
				atlasID = file.getShort();
				vertCount = file.getShort();
				// Each face becomes its own sub-mesh, so the sub-mesh count equals the total face
				// count across all groups.
				SCNMesh3DIndexBuffer subMesh = new SCNMesh3DIndexBuffer();
				subMesh.mCollisionInfo = collisionInfo;
				// check for stripify info and set it appropriately
				if (stripifyInfo > 0) {
					subMesh.mIsStripified = true;
				}
				// set atlas index
				if (mTextures[atlasID] != null) {
					subMesh.mTexture = mTextures[atlasID];
				}
				// set vertex coords inside mesh
				subMesh.mIndicesArray = new short[vertCount];
				// read all vertex indexes
				for (int vertID = 0; vertID < vertCount; vertID++) {
					short vtIndex = file.getShort();
					subMesh.mIndicesArray[vertID] = vtIndex;
				}
				mSubMeshes.add(subMesh);
				// set mesh sub-mesh index
				subMesh.mID = mSubMeshes.size() - 1;
			}
		}
	}

	/**
	 * De-indexes the mesh: every index of every sub-mesh gets its own copy of the vertex, and
	 * indices are rewritten to count up from 0 across all sub-meshes in list order. Needs
	 * loadCoordinates and loadGeometry to have run, and each sub-mesh to have a texture.
	 */
	public void recreateCoordinatesFromIndices() {
		// get all indicies length
		int submeshCnt = mSubMeshes.size();
		// will keep all indices count
		int indSum = 0;
		// find max size
		for (int i = 0; i < submeshCnt; i++) {
			// The total index count sizes the new arrays, since shared vertices are duplicated
			// once per use.
			indSum += mSubMeshes.get(i).mIndicesArray.length;
		}
		// each indice gets its own vertex:
		// 3 floats per vertex, 2 per texture coordinate
		float[] vertCoordsFloat = new float[indSum * 3];
		float[] texCoordsFloat = new float[indSum * 2];
		short iPos = 0;
		int vIndPos = 0, tIndPos = 0;
		// for each sub-mesh
		for (int i = 0; i < submeshCnt; i++) {
			SCNMesh3DIndexBuffer mesh = mSubMeshes.get(i);
			short[] iarr = mesh.mIndicesArray;
			// for each indice
			int indCoord;
			for (int j = 0; j < iarr.length; j++) {
				indCoord = iarr[j];
				// vertex coords
				vertCoordsFloat[vIndPos] = mVertCoordsFloat[indCoord * 3];
				vertCoordsFloat[vIndPos + 1] = mVertCoordsFloat[indCoord * 3 + 1];
				vertCoordsFloat[vIndPos + 2] = mVertCoordsFloat[indCoord * 3 + 2];
				vIndPos += 3;
				// texture coords, mapped into the parent atlas
				texCoordsFloat[tIndPos] = (mesh.mTexture.mX + mTexCoordsFloat[indCoord * 2])
						/ (float) mesh.mTexture.mParentAtlasW;
				texCoordsFloat[tIndPos + 1] = (mesh.mTexture.mY + mTexCoordsFloat[indCoord * 2 + 1])
						/ (float) mesh.mTexture.mParentAtlasH;
				tIndPos += 2;
				// The new index is the vertex's position in the rebuilt arrays, so later
				// sub-meshes continue numbering where earlier ones stopped.
				iarr[j] = iPos;
				iPos++;
			}

		}
		// The rebuilt arrays replace the loaded ones, so later scaling, translation and bounding
		// box work see one vertex per index.
		mVertCoordsFloat = vertCoordsFloat;
		mTexCoordsFloat = texCoordsFloat;
	}

	/**
	 * The calls read the stream sequentially, so their order must match the file layout; the
	 * bounding box is computed last because it needs the de-indexed positions.
	 */
	public void loadMesh(String meshName) throws IOException,
			IllegalAccessException {
		ResourceLoader file = new ResourceLoader();
		try {
			try {
				file.openAssetFile(meshName, 0);
				// load used textures
				loadMeshTextures(file);
				// load coordinates from file
				loadCoordinates(file);
				// load geometry
				loadGeometry(file);
				// recreate vertices coordinates from indices
				recreateCoordinatesFromIndices();
				// calc initial bbox
				calculateBBox();
			} finally {
				// Closes the asset whether loading succeeded or threw.
				file.closeAssetFile();
			}
		} catch (IOException e) {
			Log.e(TAG,"Error couldn't load mesh file " + meshName);
			free();
			throw e;
		}
	}

	// run after loading of sub-mesh coordinates is done
	public void calculateBBox() {
		if (mVertCoordsFloat != null) {
			// The ±32600 starting values are replaced by the first vertex, so an empty array
			// leaves min greater than max.
			mBBox.mMinX = 32600;
			mBBox.mMinY = 32600;
			mBBox.mMinZ = 32600;
			mBBox.mMaxX = -32600;
			mBBox.mMaxY = -32600;
			mBBox.mMaxZ = -32600;
			int vertCount = mVertCoordsFloat.length / 3;
			int vertPos;
			int tmp;
			for (int vertID = 0; vertID < vertCount; vertID++) {
				vertPos = vertID * 3;
				// Coordinates are truncated to int before comparison, so the box is only as fine
				// as whole units.
				tmp = (int) mVertCoordsFloat[vertPos];
				if (tmp < mBBox.mMinX) {
					mBBox.mMinX = tmp;
				}
				if (tmp > mBBox.mMaxX) {
					mBBox.mMaxX = tmp;
				}
				tmp = (int) mVertCoordsFloat[vertPos + 1];
				if (tmp < mBBox.mMinY) {
					mBBox.mMinY = tmp;
				}
				if (tmp > mBBox.mMaxY) {
					mBBox.mMaxY = tmp;
				}
				tmp = (int) mVertCoordsFloat[vertPos + 2];
				if (tmp < mBBox.mMinZ) {
					mBBox.mMinZ = tmp;
				}
				if (tmp > mBBox.mMaxZ) {
					mBBox.mMaxZ = tmp;
				}
			}
			mBBox.mSizeX = Math.abs(mBBox.mMaxX - mBBox.mMinX);
			mBBox.mSizeY = Math.abs(mBBox.mMaxY - mBBox.mMinY);
			mBBox.mSizeZ = Math.abs(mBBox.mMaxZ - mBBox.mMinZ);
		}
		// radius from the farthest extent on each axis
		float maxX;
		float maxY;
		float maxZ;
		// Radius is measured from the origin, not the box center: min X -3 and max X 5 give maxX
		// 5, and with 4 and 0 on the other axes the radius is sqrt(25 + 16) ≈ 6.4.
		if (Math.abs(mBBox.mMinX) > Math.abs(mBBox.mMaxX)) {
			maxX = Math.abs(mBBox.mMinX);
		} else {
			maxX = Math.abs(mBBox.mMaxX);
		}
		if (Math.abs(mBBox.mMinY) > Math.abs(mBBox.mMaxY)) {
			maxY = Math.abs(mBBox.mMinY);
		} else {
			maxY = Math.abs(mBBox.mMaxY);
		}
		if (Math.abs(mBBox.mMinZ) > Math.abs(mBBox.mMaxZ)) {
			maxZ = Math.abs(mBBox.mMinZ);
		} else {
			maxZ = Math.abs(mBBox.mMaxZ);
		}
		// The same value goes to both the mesh and its box, so both must be refreshed together by
		// calling this after any change to positions.
		mRadius = (float) Math.sqrt((maxX * maxX) + (maxY * maxY)
				+ (maxZ * maxZ));
		mBBox.mRadius = mRadius;
	}

	/**
	 * Scale factors whose hundredfold value truncates to 100 are skipped: 1.005 gives 100 and
	 * changes nothing, while 0.999 gives 99 and is applied. Neither box nor radius is recomputed.
	 */
	public void scaleMesh(float scale) {
		if ((int) (scale * 100) != 100) {
			if (mVertCoordsFloat != null) {
				for (int vertComponentID = 0; vertComponentID < mVertCoordsFloat.length; vertComponentID++) {
					mVertCoordsFloat[vertComponentID] *= scale;
				}
			}
		}
	}

	/**
	 * Uses mRadius from the last calculateBBox, e.g. radius 50 and size 10 give scale 0.2; the
	 * radius and box are not updated here.
	 */
	public void scaleMeshToMaxSize(float sizeXYZ) {
		// get scale ratio
		float scale = sizeXYZ / mRadius;
		for (int vertComponentID = 0; vertComponentID < mVertCoordsFloat.length; vertComponentID++) {
			mVertCoordsFloat[vertComponentID] *= scale;
		}
	}

	public void translateMeshToCenterPoint() {
		// translate mesh to center point
		int vetriceCount = mVertCoordsFloat.length / 3;
		float cX = 0;
		float cY = 0;
		float cZ = 0;
		int vertPos;
		// Every vertex counts once, and after de-indexing shared positions appear once per index,
		// so the center is weighted by how often a position is used.
		for (int vertID = 0; vertID < vetriceCount; vertID++) {
			vertPos = vertID * 3;
			cX += mVertCoordsFloat[vertPos];
			cY += mVertCoordsFloat[vertPos + 1];
			cZ += mVertCoordsFloat[vertPos + 2];
		}
		cX /= vetriceCount;
		cY /= vetriceCount;
		cZ /= vetriceCount;
		// Moves the average point to the origin, and the box is then recomputed from the moved
		// positions.
		translateMesh(-cX, -cY, -cZ);
		// recalculate bbox info
		calculateBBox();
	}

	/**
	 * Does nothing once flush has cleared the raw array.
	 */
	public void translateMesh(float tX, float tY, float tZ) {
		if (mVertCoordsFloat != null) {
			int vetriceCount = mVertCoordsFloat.length / 3;
			int vertPos;
			for (int vertID = 0; vertID < vetriceCount; vertID++) {
				vertPos = vertID * 3;
				mVertCoordsFloat[vertPos] += tX;
				mVertCoordsFloat[vertPos + 1] += tY;
				mVertCoordsFloat[vertPos + 2] += tZ;
			}
		}
	}

	/**
	 * Must run after loading and any scaling or translation, because it moves the raw arrays into
	 * VertArray objects and clears them.
	 */
	@Override
	public void flush() {
		mVertsCoords = new VertArray(0, false, mUseVBOBuffer);
		mVertsCoords.add(mVertCoordsFloat);
		// With the raw array null, scaleMesh and translateMesh become no-ops and calculateBBox
		// keeps the previous box.
		mVertCoordsFloat = null;
		mTexCoords = new VertArray(2, false, mUseVBOBuffer);
		mTexCoords.add(mTexCoordsFloat);
		mTexCoordsFloat = null;
		// Index buffers are created here before super.flush, which calls makeIBuff on each of them
		// and would find none otherwise.
		for (int i = 0; i < mSubMeshes.size(); i++) {
			mSubMeshes.get(i).copyToIBuff(mUseVBOBuffer);
		}
		// flush mesh
		super.flush();
	}

}
