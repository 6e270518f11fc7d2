/*
 * Shows a countdown of number images cut from one texture atlas, centered in this touch rectangle.
 * The constructor loads the texture and a clip file, then builds one mesh and one size holder per
 * clip. restart() sets the highest clip index as the start. update() steps the index down once per
 * second of accumulated time and queues a sound. getSoundToPlay() hands that sound out once, and
 * onRender() draws the current clip. When the index drops below zero, the static
 * isCountingFinished flag is raised; it is shared by every instance.
 */
package com.fensatec.game;

import com.zenneTia.geometry.rect2D.MeshRect2DGeom;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexInfoRect;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.m_welder.WelderClips;
import com.zenneTia.menu.base.TouchRect;
import com.zenneTia.particle_system.GravityParticle2D;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class GameCountDown extends TouchRect {

	public static final int SOUND_NONE = 0;
	public static final int SOUND_0 = 1;
	public static final int SOUND_321 = 2;
	/**
	 * Starts as SOUND_321 so the first number shown is announced.
	 */
	public int soundToPlay = SOUND_321;
	protected GLTex mIconsTex;
	protected MeshRect2DGeom[] mIconClips;
	public int mNumClips;
	public GravityParticle2D[] numberImgs;
	public int currentClipID;
	public int currentCounterTime = 0;
	/**
	 * Static, so it is read without an instance reference and reset by restart().
	 */
	public static boolean isCountingFinished = false;

	public GameCountDown() {

		try {
			mIconsTex = GLTexManager.getIns().loadGLTexture("downcount_go", true, false);
			if (mIconsTex != null) {
				try {
					// load static clips
					WelderClips mClipsData = new WelderClips();
					mClipsData.loadClipsFileCPL("downcount_cpl.cpl");
					// setup clips
					if (mClipsData.mClips != null) {
						mNumClips = mClipsData.mClips.length;
						mIconClips = new MeshRect2DGeom[mNumClips];
						numberImgs = new GravityParticle2D[mNumClips];

						// set clip rects, clips are stored in reverse order
						for (int i = 0, mClipsNum = mNumClips; --mClipsNum >= 0;) {

							GLTexInfoRect iconClipRect = new GLTexInfoRect();

							// set clip info
							iconClipRect.mX = mIconsTex.mX + mClipsData.mClips[mClipsNum].mX;
							iconClipRect.mY = mIconsTex.mY + mClipsData.mClips[mClipsNum].mY;
							iconClipRect.mW = mClipsData.mClips[mClipsNum].mW;
							iconClipRect.mH = mClipsData.mClips[mClipsNum].mH;
							iconClipRect.mParentAtlasW = mIconsTex.mParentAtlasW;
							iconClipRect.mParentAtlasH = mIconsTex.mParentAtlasH;

							// create new clip
							mIconClips[i] = MeshRect2DGeom.newRect(false);
							mIconClips[i].setTexClipRect(iconClipRect);
							mIconClips[i].setDispBounds(0f, 0f, iconClipRect.mW, iconClipRect.mH);

							numberImgs[i] = new GravityParticle2D();
							numberImgs[i].w = iconClipRect.mW;
							numberImgs[i].h = iconClipRect.mH;
							numberImgs[i].resetColor();

							i++;
						} // for all clips

					}
					// done - dispose
					mClipsData.free();

				} catch (Exception er) {
				}
			} // if mIconsTex
		} catch (IllegalAccessException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Releases the meshes and the texture; after this, onRender returns early because the arrays
	 * are null.
	 */
	public void free() {

		if (numberImgs != null) {
			for (int i = 0; i < numberImgs.length; i++) {
				numberImgs[i] = null;
			}
			numberImgs = null;
		}
		if (mIconClips != null) {
			for (int i = 0; i < mIconClips.length; i++) {
				if (mIconClips[i] != null) {
					mIconClips[i].free();
					mIconClips[i] = null;
				}
			}
			mIconClips = null;
		}
		if (mIconsTex != null) {
			mIconsTex.free();
			mIconsTex = null;
		}
	}

	public void update(int dt) {

		currentCounterTime += dt;
		// The leftover is kept so overshoot carries into the next second. A counter at 980 plus dt
		// 40 reaches 1020, steps once and keeps 20.
		if (currentCounterTime > 1000) {
			currentCounterTime -= 1000;
			// go down one step
			currentClipID--;
			// get sound to play
			soundToPlay = SOUND_NONE;
			// Index 0 gives SOUND_0, indices 1 to 3 give SOUND_321, and any other index, such as
			// -1 or 4 and above, stays silent.
			switch (currentClipID) {
				case 0:
					soundToPlay = SOUND_0;
					break;
				case 1:
				case 2:
				case 3:
					soundToPlay = SOUND_321;
					break;
			}
			// check is counting on its end
			if (currentClipID < 0) {
				// end of counting....
				isCountingFinished = true;
				// Clamped back to 0 so onRender still indexes a valid clip once counting ends.
				currentClipID = 0;
			}
		} // if time > 1s 
	}

	public int getSoundToPlay() {
		// Read-and-clear, so each queued sound is returned by only one call.
		int s = soundToPlay;
		soundToPlay = SOUND_NONE;
		return s;
	}

	public int getCountNum() {
		return currentClipID;
	}

	public void restart() {
		// With 4 clips the count starts at index 3.
		currentClipID = (mNumClips - 1);
		currentCounterTime = 0;
		soundToPlay = SOUND_321;
		isCountingFinished = false;
	}

	public void onRender(GL10 gl) {
		// check
		if (mIconsTex == null || numberImgs == null) {
			return;
		}

		mIconsTex.bindTexture(gl, false);

		// Relies on currentClipID staying within 0..mNumClips-1, which restart() and update()
		// keep.
		GravityParticle2D numberImg = numberImgs[currentClipID];
		MeshRect2DGeom rect = mIconClips[currentClipID];

		float nw = numberImg.w * numberImg.scale;
		float nh = numberImg.h * numberImg.scale;
		// Centers the scaled image in the touch rect; mX 100, mW 200 and nw 50 give x = 100 + 100
		// - 25 = 175.
		rect.setDispBounds((mX + (mW / 2.f)) - (nw * .5f), (mY + (mH / 2.f)) - (nh * .5f), nw, nh);
		rect.draw(gl, false);
	}
}
