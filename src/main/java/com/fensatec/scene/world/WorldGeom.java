/*
 * Draws the static world mesh in one frame pass using two texture units. Unit 1 holds lightmap 0
 * and multiplies the color, and unit 0 holds each sector's atlas texture. Opaque index buffers
 * from OctreeVisibility draw first. Water and transparent buffers follow with alpha blending on
 * and depth writes off. Every step has a VBO branch and a client-array branch, chosen by
 * GLWndManager.VBO_ENABLE. flush must run after the vertex arrays are filled and before draw, and
 * free releases the arrays and atlas textures.
 */
package com.fensatec.scene.world;

import com.zenneTia.geometry.buffer.VertArray;
import com.zenneTia.geometry.mesh_geometry.Mesh3DIndexBuffer;
import com.zenneTia.gl.GLVertexStates;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexLightmapsManager;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.scene.octree.OctreeVisibility;
import com.fensatec.game.CurrentMapInfo;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class WorldGeom {

	public VertArray mVertsCoords;
	public VertArray mTexCoords;
	public VertArray mLightmapTexCoords;
	public GLTex[] mTexList;

	/**
	 * flush replaces this with the instance that GLVertexStates.addState returns. Its mUseTexArray
	 * decides whether base texture coordinates are bound.
	 */
	private GLVertexStates glState = new GLVertexStates();

	public boolean disableCullfaceForWater;
	public boolean disableCullfaceForTranspBlock;

	/**
	 * Reads the current level once, so the transparent-block culling choice is fixed for the
	 * lifetime of this object.
	 */
	public WorldGeom() {
		
		int currentLevelID = CurrentMapInfo.getCurrentLevelID();
		if ( ( currentLevelID == 1) || (currentLevelID == 2) )
			disableCullfaceForTranspBlock = true;
	}

	/**
	 * Removes each texture from the atlas manager and nulls glState, so the object cannot be
	 * flushed or drawn again.
	 */
	public void free() {
		if (mVertsCoords != null) {
			mVertsCoords.free();
			mVertsCoords = null;
		}
		if (mTexCoords != null) {
			mTexCoords.free();
			mTexCoords = null;
		}

		if (mLightmapTexCoords != null) {
			mLightmapTexCoords.free();
			mLightmapTexCoords = null;
		}

		if (mTexList != null) {

			for (int i = 0; i < mTexList.length; i++) {
				GLTexManager.getIns().removeGLTexFromAtlas(mTexList[i]);
				mTexList[i] = null;
			}
			mTexList = null;
		}
		glState = null;
	}

	/**
	 * Returns early when there is no GL context or no vertex data. Otherwise it needs gl to also
	 * implement GL11, because blending and depth calls go through gl11 on both paths.
	 */
	public void draw(final GL10 gl, final OctreeVisibility mVisibleSectors) {
		if (gl == null || mVertsCoords == null)
			return;

		// Unit 1 is set up first. GL_MODULATE multiplies the lightmap by the color coming from
		// unit 0.
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		GLTexLightmapsManager.bindLightmapTexture(gl, 0);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);
		gl.glClientActiveTexture(GL10.GL_TEXTURE1);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		GL11 gl11 = (GL11) gl;

		// Lightmap coordinates are bound while the client-active unit is 1, so they feed only that
		// unit.
		if (GLWndManager.VBO_ENABLE) {
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER,
					mLightmapTexCoords.mVBO_ID);
			gl11.glTexCoordPointer(mLightmapTexCoords.mCoordCountPerElem,
					mLightmapTexCoords.mGLCoordType, 0, 0);
		} else {
			gl.glTexCoordPointer(mLightmapTexCoords.mCoordCountPerElem,
					mLightmapTexCoords.mGLCoordType, 0,
					mLightmapTexCoords.mBuff);
		}

		// Unit 0 uses GL_REPLACE here, so opaque geometry takes its base color straight from the
		// atlas texture before the lightmap modulates it.
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

		gl.glClientActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// On the client-array path the base texture coordinates are bound later, just before the
		// opaque loop.
		if (GLWndManager.VBO_ENABLE) {
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mVertsCoords.mVBO_ID);
			gl11.glVertexPointer(mVertsCoords.mCoordCountPerElem,
					mVertsCoords.mGLCoordType, 0, 0);
			if (glState.mUseTexArray) {

				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, mTexCoords.mVBO_ID);
				gl11.glTexCoordPointer(mTexCoords.mCoordCountPerElem,
						mTexCoords.mGLCoordType, 0, 0);
			}
		} else {
			gl.glVertexPointer(mVertsCoords.mCoordCountPerElem,
					mVertsCoords.mGLCoordType, 0, mVertsCoords.mBuff);
		}

		gl.glClientActiveTexture(GL10.GL_TEXTURE0);

		int j;

		// Loops walk each list from the last entry down to index 0. When a buffer has no atlas,
		// the previous texture stays bound.
		if (GLWndManager.VBO_ENABLE) {
			for (j = mVisibleSectors.mIndexBuffersCount; --j >= 0;) {
				final Mesh3DIndexBuffer sm = mVisibleSectors.mIndexBuffers[j];
				if (sm.mAtlas != null) {
					sm.mAtlas.bindTexture(gl, false);
				}
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, sm.mVBO_ID);
				gl11.glDrawElements(GL10.GL_TRIANGLES, sm.mCoordCount,
						sm.mGLCoordType, 0);
			}
		} 
		else 
		{
			if (glState.mUseTexArray) {
				gl.glTexCoordPointer(mTexCoords.mCoordCountPerElem,
						mTexCoords.mGLCoordType, 0, mTexCoords.mBuff);
			}

			for (j = mVisibleSectors.mIndexBuffersCount; --j >= 0;) {
				final Mesh3DIndexBuffer sm = mVisibleSectors.mIndexBuffers[j];
				if (sm.mAtlas != null) {
					sm.mAtlas.bindTexture(gl, false);
				}
				gl.glDrawElements(GL10.GL_TRIANGLES, sm.mCoordCount,
						sm.mGLCoordType, sm.mBuff);
			}
		}

		// Switching unit 0 to GL_MODULATE lets glColor4f alpha scale each translucent buffer.
		// Turning depth writes off keeps translucent surfaces from hiding what is drawn behind
		// them while still depth-testing against the opaque world.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);
		gl11.glEnable(GL11.GL_BLEND);
		gl11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

		gl11.glDepthMask(false);
		
		// face culling is only toggled on the VBO path
		if (GLWndManager.VBO_ENABLE && disableCullfaceForWater)
			gl.glDisable(GL10.GL_CULL_FACE);

		if (GLWndManager.VBO_ENABLE) {
			for (j = mVisibleSectors.mIndexBuffersWaterCount; --j >= 0;) 

			{
				final Mesh3DIndexBuffer sm = mVisibleSectors.mIndexBuffersWater[j];
				if (sm.mAtlas != null) {
					sm.mAtlas.bindTexture(gl, false);
				}
				// Each water buffer has its own opacity, taken from mAlphaTransparency.
				gl11.glColor4f(1, 1, 1, sm.mAlphaTransparency);
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, sm.mVBO_ID);
				gl11.glDrawElements(GL10.GL_TRIANGLES, sm.mCoordCount,
						sm.mGLCoordType, 0);
			}
		} 
		else 
		{
			for (j = mVisibleSectors.mIndexBuffersWaterCount; --j >= 0;) 
			{
				final Mesh3DIndexBuffer sm = mVisibleSectors.mIndexBuffersWater[j];
				if (sm.mAtlas != null) {
					sm.mAtlas.bindTexture(gl, false);
				}
				gl.glColor4f(1, 1, 1, sm.mAlphaTransparency);
				gl.glDrawElements(GL10.GL_TRIANGLES, sm.mCoordCount,
						sm.mGLCoordType, sm.mBuff);
			}
		}
		
		// Culling is restored before the transparent pass so that pass applies its own setting.
		if (GLWndManager.VBO_ENABLE && disableCullfaceForWater)
			gl.glEnable(GL10.GL_CULL_FACE);

		if (GLWndManager.VBO_ENABLE && disableCullfaceForTranspBlock)
			gl.glDisable(GL10.GL_CULL_FACE);

		if (GLWndManager.VBO_ENABLE) {
			for (j = mVisibleSectors.mIndexBuffersTransCount; --j >= 0;) {
				final Mesh3DIndexBuffer sm = mVisibleSectors.mIndexBuffersTrans[j];
				if (sm.mAtlas != null) {
					sm.mAtlas.bindTexture(gl, false);
				}
				gl.glColor4f(1, 1, 1, sm.mAlphaTransparency);
				gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, sm.mVBO_ID);
				gl11.glDrawElements(GL10.GL_TRIANGLES, sm.mCoordCount,
						sm.mGLCoordType, 0);
			}
		} 
		else 
		{
			for (j = mVisibleSectors.mIndexBuffersTransCount; --j >= 0;) {
				final Mesh3DIndexBuffer sm = mVisibleSectors.mIndexBuffersTrans[j];
				if (sm.mAtlas != null) {
					sm.mAtlas.bindTexture(gl, false);
				}
				gl.glColor4f(1, 1, 1, sm.mAlphaTransparency);
				gl.glDrawElements(GL10.GL_TRIANGLES, sm.mCoordCount,
						sm.mGLCoordType, sm.mBuff);
			}
		}
		
		if (GLWndManager.VBO_ENABLE && disableCullfaceForTranspBlock)
			gl.glEnable(GL10.GL_CULL_FACE);

		// Restores depth writes, blending and the unit 0 mode so later draws start from opaque
		// defaults.
		gl11.glDepthMask(true);
		gl11.glDisable(GL11.GL_BLEND);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

		// Unbinding both buffers stops later client-array draws from having their pointers read as
		// offsets into a VBO.
		if (GLWndManager.VBO_ENABLE) {
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		}

		// Disables texturing and client arrays on unit 1, then leaves unit 0 active with texturing
		// enabled and its arrays disabled.
		gl.glClientActiveTexture(GL10.GL_TEXTURE1);
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_REPLACE);
		gl.glDisable(GL10.GL_TEXTURE_2D);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glClientActiveTexture(GL10.GL_TEXTURE0);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	/**
	 * Uploads each existing array and records which ones exist in glState before registering it.
	 * Any exception is printed and swallowed, so flush never throws.
	 */
	public void flush() {
		try {
			if (mLightmapTexCoords != null)
				mLightmapTexCoords.flush();

			if (mVertsCoords != null) {
				mVertsCoords.flush();
				glState.useVerArray(true);
			}

			if (mTexCoords != null) {
				mTexCoords.flush();
				glState.useTexArray(true);
			}

			glState = GLVertexStates.addState(glState);

		} catch (final Exception e) {
			e.printStackTrace();

		}
	}

}
