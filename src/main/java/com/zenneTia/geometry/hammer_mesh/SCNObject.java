package com.zenneTia.geometry.hammer_mesh;

import com.zenneTia.math.Vec3D;

import java.io.IOException;

/**
 * A scene entry; its mesh exists only when mM3GMesh is set.
 */
public class SCNObject {

	public static final int M3G_SPRITE_OBJECT = 0;

	public float mScale = 1;
	public Vec3D mOrgin, mAngles;
	public String mName, mType;
	public String mFileName, mSkyname, mTarget;
	public int mID, mAnimated, mVisible, mWorkingArea, mValue, mObjType;
	public SCNMesh3D mM3GMesh;

	public boolean objIsMesh() {
		return mM3GMesh != null;
	}

	// whether the object file is a bitmap sprite
	public boolean objIsSprite() {
		// The result is positive only when ".bmp" appears after the first character, so "a.bmp"
		// matches and ".bmp" does not.
		if (mFileName != null) {
			return mFileName.indexOf(".bmp") > 0;
		}
		return false;
	}

	public void deinit() {
	}

	// loads the object mesh from an asset
	public void loadMesh() throws IOException, IllegalAccessException {
		try {
			if (!objIsMesh()) {
				// create sub-mesh
				mM3GMesh = new SCNMesh3D();
				// load sub mesh, from asset.
				mM3GMesh.loadMesh(mFileName);
				// scale mesh
				mM3GMesh.scaleMesh(mScale);
				// Translation comes after scaling, so the origin is not scaled. It is cut to int
				// first, so 1.7 becomes 1.
				if (mOrgin != null) {
					mM3GMesh.translateMesh(
							(int) mOrgin.x,
							(int) mOrgin.y,
							(int) mOrgin.z
							);
				}
			}

		} catch (IOException e) {
			// The mesh is cleared so that objIsMesh reports false after a failed load.
			if (mM3GMesh != null) {
				mM3GMesh.free();
			}
			mM3GMesh = null;
			throw e;
		}
	}

	public void makeMesh() throws IllegalAccessException {
		// create gl buffers
		if (objIsMesh()) {
			mM3GMesh.flush();
		}
	}

}
