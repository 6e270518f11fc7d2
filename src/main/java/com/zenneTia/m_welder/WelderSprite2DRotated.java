package com.zenneTia.m_welder;

import com.zenneTia.geometry.rect2D.MeshRect2DGeom;
import com.zenneTia.gl.texture.GLTexInfoRect;
import com.zenneTia.utils.GLTimer;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * <p>
 * *** Welder Sprite With Rotation 2D Class *** <br>
 * (you must load this class yourself)
 * </p>
 * 
 * <br>
 * 
 * <p>
 * This sprite has angle rotation support.
 * </p>
 */
public class WelderSprite2DRotated extends WelderSprite2D {
	/** rotation speed. */
	public float mRotationSpeed;
	/** Current rotation. */
	public float mAngleDeg;
	/** X rotation point */
	public float mRotPointX;
	/** Y rotation point */
	public float mRotPointY;
	/** Temp. angles. */
	private float nextRotAngleDeg, activeRotAngleDeg;

	/**
	 * 
	 * CONSTRUCTOR of Sprite Subclass.
	 * 
	 * @param spriteName
	 *            - name of sprite to load.
	 * @param textureName
	 *            - name of texture to use.
	 * @throws IllegalAccessException
	 * @throws IOException
	 */
	public WelderSprite2DRotated(final String spriteName,
			final String textureName) throws IllegalAccessException, IOException {
		// Clips come from the animation data that the superclass constructor loads, so rotation
		// can only be enabled after it returns.
		super(spriteName, textureName);

		// ---------------------------------------
		// Enable clip rotation for all clips
		// ---------------------------------------
		if (mAnimationData != null && mAnimationData.mImageClipPool != null) {
			// Every pooled clip gets rotation turned on here, so later angle calls affect all of
			// them; nothing happens when there is no animation data or clip pool.
			int len = mAnimationData.mImageClipPool.length;
			for (int i = 0; i < len; i++) {
				if (mAnimationData.mImageClipPool[i] != null)
					mAnimationData.mImageClipPool[i].setAllowRotation(true);
			}
		}
	}

	/**
	 * Sets speed of rotation. The greater the number the faster. For 0 - it
	 * will be immediate.
	 * 
	 * @param rotationSpeed
	 */
	public void setRotationSpeed(float rotationSpeed) {
		mRotationSpeed = rotationSpeed;
	}

	/**
	 * Set a angles for all clips of this sprite.
	 * 
	 * @param rotAngleDeg
	 */
	private void setAngleForClips(float rotAngleDeg) {
		if (mAnimationData != null && mAnimationData.mImageClipPool != null) {
			int len = mAnimationData.mImageClipPool.length;
			for (int i = 0; i < len; i++) {
				if (mAnimationData.mImageClipPool[i] != null)
					mAnimationData.mImageClipPool[i].setAngle(rotAngleDeg);
			}
		}
	}

	/**
	 * 
	 * Sets angle immediately, regardless of rotation speed.
	 * 
	 * @param rotAngleDeg
	 */
	public void setAngleFast(float rotAngleDeg) {
		nextRotAngleDeg = rotAngleDeg;

		// Wraps the target by whole turns into 0..360, e.g. -90 becomes 270 and 450 becomes 90;
		// exactly 360 stays 360.
		while (nextRotAngleDeg > 360.f)
			nextRotAngleDeg -= 360;
		while (nextRotAngleDeg < 0.f)
			nextRotAngleDeg += 360;

		// mAngleDeg and the active angle take the wrapped target too, e.g. 450 gives 90 for all.
		mAngleDeg = nextRotAngleDeg;
		setAngleForClips(mAngleDeg);
		activeRotAngleDeg = nextRotAngleDeg;
	}

	/**
	 * Sets angle. If the speed is 0 - then it goes immediate.
	 * 
	 * @param rotAngleDeg
	 */
	public void setAngle(float rotAngleDeg) {
		nextRotAngleDeg = rotAngleDeg;

		while (nextRotAngleDeg > 360.f)
			nextRotAngleDeg -= 360;
		while (nextRotAngleDeg < 0.f)
			nextRotAngleDeg += 360;

		// Zero speed applies the angle to the clips now, because onUpdate only turns the sprite
		// when the speed is above zero.
		if (mRotationSpeed == 0.f) {
			mAngleDeg = nextRotAngleDeg;
			setAngleForClips(mAngleDeg);
			activeRotAngleDeg = nextRotAngleDeg;
			return;
		} else {
			// Compares whole degrees after truncation, e.g. 90.7 and 90.2 both give 90, and then
			// moves the active angle straight to the raw input.
			if ((int) nextRotAngleDeg == (int) mAngleDeg) {
				activeRotAngleDeg = rotAngleDeg;
			}
		}

	}

	/**
	 * Returns true if sprite still rotating and false if not.
	 * 
	 * @return boolean
	 */
	public boolean isRotating() {
		// An exact float compare, so rotation ends only once onUpdate has clamped mAngleDeg onto
		// the wrapped target.
		return (nextRotAngleDeg != mAngleDeg);
	}

	/**
	 * Add value to angle. If the speed is 0 - then it goes immediate.
	 * 
	 * @param rotAngleDeg
	 */
	public void addAngle(float rotAngleDeg) {
		// Adds to the target, not to the angle on screen, so calls made during a turn accumulate.
		setAngle(nextRotAngleDeg + rotAngleDeg);
	}

	/**
	 * Get target angle.
	 * 
	 * @return
	 */
	public float getAngle() {
		return nextRotAngleDeg;
	}

	/**
	 * get current active angle.
	 * 
	 * @return
	 */
	public float getActiveAngle() {
		return (activeRotAngleDeg);
	}

	/**
	 * Set center of rotation for sprite.
	 * 
	 * @param rotOrginX
	 * @param rotOrginY
	 */
	public void setRotationOrgin(float rotOrginX, float rotOrginY) {
		// Stored for onRender, which resets each clip's point every frame relative to that clip's
		// offset.
		mRotPointX = rotOrginX;
		mRotPointY = rotOrginY;

		if (mAnimationData != null && mAnimationData.mImageClipPool != null) {
			int len = mAnimationData.mImageClipPool.length;
			for (int i = 0; i < len; i++) {
				if (mAnimationData.mImageClipPool[i] != null)
					mAnimationData.mImageClipPool[i].setRotPoint(mRotPointX,
							mRotPointY);
			}
		}
	}

	@Override
	public void onUpdate(final long dt) {
		// *** check rotation ***
		if (mRotationSpeed > 0.f) {

			if (nextRotAngleDeg != mAngleDeg) {
				if (nextRotAngleDeg > activeRotAngleDeg) {
					// A gap of more than 180 degrees first moves the active angle by a whole turn,
					// and the loop keeps it at or below 720.
					if (nextRotAngleDeg - activeRotAngleDeg > 180) {
						activeRotAngleDeg += 360.f;
						while (activeRotAngleDeg > 720.f)
							activeRotAngleDeg -= 720;
					}
				} else {
					if (activeRotAngleDeg - nextRotAngleDeg > 180) {
						activeRotAngleDeg -= 360.f;
						while (activeRotAngleDeg < -360.f)
							activeRotAngleDeg += 720;
					}
				}

				// The step is scaled by frame time. Overshoot is clamped onto the target so the
				// angles become equal and isRotating turns false.
				float rspeed = GLTimer.getTimeMulVal(mRotationSpeed);
				if (nextRotAngleDeg > activeRotAngleDeg) {
					activeRotAngleDeg += rspeed;
					if (nextRotAngleDeg < activeRotAngleDeg) {
						activeRotAngleDeg = nextRotAngleDeg;
					}
				} else {
					activeRotAngleDeg -= rspeed;
					if (nextRotAngleDeg > activeRotAngleDeg) {
						activeRotAngleDeg = nextRotAngleDeg;
					}
				}
				// Mirrors the active angle so the clips and isRotating see this frame's value.
				mAngleDeg = activeRotAngleDeg;

				// ---------------------------
				// set angle for clips
				// ---------------------------
				setAngleForClips(mAngleDeg);
			}

		}

	}

	@Override
	public void onRender(GL10 gl) {
		// =======================
		// *** Display Sprite ***
		// =======================
		if (gl == null)
			return;

		setDispBounds(mX, mY, mW, mH);

		// ----------------------------------------------------
		// *** Texture Binding ***
		// ----------------------------------------------------
		mAnimationData.mTexture.bindTexture(gl, false);

		// *** Flags ***
		int flags = 0;
		int faflags = 0;

		// *** Vars ***
		int clipIndex, px, py;

		// *** check Indexes ***
		int cS = mFramePoolStart;
		// Entries run from mFramePoolStart inclusive to mFramePoolEnd exclusive. Each row of
		// mFramePoolTable holds clip index, x, y and flags.
		int cE = mFramePoolEnd;

		// Bit 0 of the flags hides the entry. Bits 1 and 2 give its flip, e.g. flags 5 gives (5 &
		// 7) >> 1 = 2.
		MeshRect2DGeom clip2Dsrc;
		GLTexInfoRect cInfo;

		// ------------------------------------------
		// *** calculate sprite draw orientation ***
		// ------------------------------------------
		int sAdd = getSpriteOrientation();

		// *** Loop from start to end ***
		for (int ct = cS; ct < cE; ct++) {
			// *** get clip index ***
			clipIndex = mAnimationData.mFramePoolTable[ct][0];

			// *** position ***
			px = mAnimationData.mFramePoolTable[ct][1];
			py = mAnimationData.mFramePoolTable[ct][2];

			// *** flags ***
			flags = mAnimationData.mFramePoolTable[ct][3];

			// *** Allow Clip show or not ***
			if ((flags & 1) != 0)
				continue;

			// *** extract flags from mask ***
			faflags = ((flags & 0x0007) >> 1);

			// *** get actual clip ***
			clip2Dsrc = mAnimationData.mImageClipPool[clipIndex];
			cInfo = clip2Dsrc.getTexClipRect();

			// ---------------------------------------------------
			// *** calculate clip mode based on additional data ***
			// ---------------------------------------------------
			int actualOrient;

			// if the same - none
			if (faflags == sAdd)
				actualOrient = 0;
			// two different flips combine
			else if (faflags != 0 && sAdd != 0)
				actualOrient = faflags ^ sAdd;
			// overwrite flag
			else
				actualOrient = faflags + sAdd;

			// -------------------------------
			// *** set appropriate orient ***
			// -------------------------------
			switch (actualOrient) {
			// Equal flips cancel (1 with 1 gives 0), two different nonzero flips combine (1 with 2
			// gives 3, 3 with 1 gives 2), and a zero flip takes the other value. The flip is written onto the shared pooled clip on
			// every draw.
			case 0: // NONE FLIP
				clip2Dsrc.setFlipMode(0);
				break;
			case 1: // FLIP ONLY HORIZONTAL
				clip2Dsrc.setFlipMode(1);
				break;
			case 2: // FLIP ONLY VERTICAL
				clip2Dsrc.setFlipMode(2);
				break;
			case 3: // FLIP BOTH
				clip2Dsrc.setFlipMode(3);
				break;
			}

			// ----------------------
			// *** do translation ***
			// ----------------------
			gl.glPushMatrix();

			// *** check if sprite is scaled ***
			float xPos, yPos;
			// The rotation point is made relative to each clip's offset so all clips turn about
			// one sprite point, e.g. point 32,32 with offset 16,0 gives 16,32. The offset is
			// scaled but the point is not.
			if (mScaleable) {
				xPos = (px * mDispScaleX);
				yPos = (py * mDispScaleY);

				// *** calculate rotation point ***
				clip2Dsrc.setRotPoint(mRotPointX - xPos, mRotPointY - yPos);

				clip2Dsrc.setDispBounds(mX + xPos, mY + yPos, cInfo.mW
						* mDispScaleX, cInfo.mH * mDispScaleY);
			}

			// *** without scale ***
			else {
				xPos = px;
				yPos = py;

				// *** calculate rotation point ***
				clip2Dsrc.setRotPoint(mRotPointX - xPos, mRotPointY - yPos);

				clip2Dsrc.setDispBounds(mX + xPos, mY + yPos, cInfo.mW,
						cInfo.mH);
			}

			// Drawn between push and pop so any matrix change made by the clip stays local to it.
			clip2Dsrc.draw(gl, false);

			gl.glPopMatrix();
		}

	}

}
