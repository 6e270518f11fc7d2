/*
 * Plays frame animations from sprite data fetched through SpriteInfoManager. loadSpriteInfo gets
 * the shared data and starts animation 0. Either setAnimation overload then resets the frame, loop
 * count and frame time, and update advances frames by subtracting elapsed time. When a parent
 * sprite is set, every animation or frame change sets its mNeedUpdateTexCoords flag, and an
 * animation change also applies the animation's flip mode. getActiveFrame maps the current frame
 * through the animation's frames array to a clip rectangle in the data.
 */
package com.fensatec.billboard.spi;

import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexAtlasInfoRect;
import com.fensatec.billboard.Sprite3DBase;

import java.io.IOException;

public final class SpriteInfoAnimPlayer {
	// ==================================================================================
	// FIELDS
	// ==================================================================================
	private Sprite3DBase							mParent;

	/**
	 * The manager hands back its cached instance when the file was loaded before, so players that
	 * load the same file hold the same object; free here only drops this reference.
	 */
	public SpriteInfoData							mData;

	public SpriteInfoData.SpriteInfoAnimation		mActiveAnimation;
	/**
	 * Index of mActiveAnimation within mData.mAnimations, kept in step by both setAnimation
	 * overloads.
	 */
	public int										mActiveAnimationID;
	/**
	 * Time left for the frame shown. setAnimation sets it to the first frame's time; before any
	 * animation is set it is 1000 units of whatever deltaTime update receives.
	 */
	public float									mActiveFrameTime	= 1000.0f;

	/**
	 * Position within mActiveAnimation.frames, from 0 to mFramesCount - 1 while playing.
	 */
	public int										mActiveFrame;
	/**
	 * If more then 1 can be animated.
	 */
	public boolean									mAnimated;

	public boolean									mPaused;

	public int										mFramesCount;

	/**
	 * Full passes still to play; -1 plays forever and 0 stops update from advancing. With
	 * loopCount 2 and 3 frames, the count drops 2 to 1 to 0 on the two wraps, and playback halts
	 * on frame 0.
	 */
	public int										mActiveLoopCount;

	// ==================================================================================
	// METHODS
	// ==================================================================================
	public SpriteInfoAnimPlayer() {
		mActiveAnimation = null;
	}

	public GLTex getTexture() {
		return mData != null ? mData.getTexture() : null;
	}

	public void playSound_OnIdle() {
		if (mData != null) {

		}
	}

	public void playSound_OnPick() {
		if (mData != null) {

		}
	}

	/**
	 * Exceptions from loading propagate unchanged; if animation 0 of the returned data is already
	 * the active object, setAnimation(0) leaves playback state as it is.
	 */
	public void loadSpriteInfo(String spriteInfoFileName) throws IOException, IllegalAccessException {
		mData = SpriteInfoManager.loadAnimation(spriteInfoFileName);

		setAnimation(0);
	}

	public void free() {
		mData = null;
	}

	public void setParent(Sprite3DBase parent) {
		mParent = parent;
	}

	public void setAnimation(String animName) {
		// Names match case-insensitively; asking for the active animation's name does not restart
		// it, and an unknown name leaves every field unchanged.
		if (mData == null || mData.mAnimations == null
				|| (mActiveAnimation != null && mActiveAnimation.name.equalsIgnoreCase(animName)))
			return;

		int animCnt = mData.mAnimations.length;

		for (int i = 0; i < animCnt; i++)
			if (mData.mAnimations[i].name.equalsIgnoreCase(animName)) {
				mActiveAnimation = mData.mAnimations[i];

				mActiveFrame = 0;

				mActiveAnimationID = i;

				mActiveLoopCount = mActiveAnimation.loopCount;
				mFramesCount = mActiveAnimation.frames.length;
				mAnimated = mFramesCount > 1;
				if (mFramesCount > 0) {
					mActiveFrameTime = mActiveAnimation.frameTimes[0];
				}

				if (mParent != null) {
					mParent.setFlipMode(mActiveAnimation.flipMode);
					mParent.mNeedUpdateTexCoords = true;
				}
				return;
			}
	}

	public void setNextAnimation() {
		// Switches only while the last frame is shown; past the last animation setAnimation(int)
		// rejects the index, so nothing changes.
		if (mActiveFrame == mFramesCount - 1) {
			setAnimation(mActiveAnimationID + 1);
		}
	}

	public void setAnimation(int animID) {
		// Rejects out-of-range IDs and the animation already active, so a repeated call never
		// restarts playback.
		if (mData == null || mData.mAnimations == null || animID < 0 || animID >= mData.mAnimations.length
				|| mActiveAnimation == mData.mAnimations[animID]) {
			return;
		}

		// Frame 0 of the new animation runs for its own frame time.
		mActiveAnimation = mData.mAnimations[animID];

		mActiveFrame = 0;

		mActiveLoopCount = mActiveAnimation.loopCount;
		mFramesCount = mActiveAnimation.frames.length;
		mAnimated = mFramesCount > 1;
		// With zero frames the old frame time is kept, but mAnimated is then false, so update
		// never reads it.
		if (mFramesCount > 0) {
			mActiveFrameTime = mActiveAnimation.frameTimes[0];
		}

		if (mParent != null) {
			mParent.setFlipMode(mActiveAnimation.flipMode);
			mParent.mNeedUpdateTexCoords = true;
		}

		mActiveAnimationID = animID;
	}

	public void setFramesCount(int framesCount) {
		mFramesCount = framesCount;
	}

	public int getActiveFrameID() {
		return mActiveFrame;
	}

	public GLTexAtlasInfoRect getActiveFrame() {
		// frames holds clip indices: with frames = {4, 7} and mActiveFrame 1 this returns
		// mClips[7].
		return (mData != null && mActiveAnimation != null) ? mData.mClips[mActiveAnimation.frames[mActiveFrame]] : null;
	}

	public void update(float deltaTime) {
		if (mAnimated && mData != null && mData.mAnimations != null && !mPaused) {
			if (mActiveLoopCount == -1) {
				mActiveFrameTime -= deltaTime;

				// Loops so that a large deltaTime skips several frames and carries the overshoot.
				// With times {100, 100}, frame 0, 30 left and deltaTime 150: -120, then frame 1
				// gives -20, then frame 0 gives 80.
				while (mActiveFrameTime <= 0.0f) {
					if (mParent != null) {
						mParent.mNeedUpdateTexCoords = true;
					}

					mActiveFrame++;
					if (mActiveFrame >= mFramesCount) {
						mActiveFrame = 0;
					}

					mActiveFrameTime += mActiveAnimation.frameTimes[mActiveFrame];
				}
			} else if (mActiveLoopCount != 0) {
				mActiveFrameTime -= deltaTime;
				// Also stops as soon as the last loop is used up, leaving frame 0 shown even if
				// time is still negative.
				while (mActiveFrameTime <= 0.0f && mActiveLoopCount != 0) {
					if (mParent != null) {
						mParent.mNeedUpdateTexCoords = true;
					}

					mActiveFrame++;

					// Each wrap back to frame 0 uses up one pass.
					if (mActiveFrame >= mFramesCount) {
						mActiveFrame = 0;
						mActiveLoopCount--;
					}

					mActiveFrameTime += mActiveAnimation.frameTimes[mActiveFrame];
				}
			}
		}
	}
}
