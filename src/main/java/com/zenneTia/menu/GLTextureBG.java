/*
 * Draws a textured rectangle clipped to the control's bounds, with a rotation that is applied
 * either at once or over time. setAngle and addAngle set a target angle in degrees. When
 * mRotationSpeed is positive, onUpdate turns the mesh toward the target each frame along the
 * shorter way, and activeRotAngleDeg tracks the angle reached. loadTexture can also read a border
 * rectangle from the first clip of a clips file.
 */
package com.zenneTia.menu;

import com.zenneTia.geometry.rect2D.MeshRect2DGeom;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.m_welder.WelderClips;
import com.zenneTia.menu.base.TouchRect;
import com.zenneTia.utils.GLTimer;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class GLTextureBG extends TouchRect {

	public GLTex mTexture;
	public MeshRect2DGeom mTexRect;
	/**
	 * Border rectangle read from the clips file; all values are zero when none was loaded.
	 */
	public int mBorderX = 0;
	public int mBorderY = 0;
	public int mBorderW = 0;
	public int mBorderH = 0;

	/**
	 * Target angle, normalized into the range 0 to 360.
	 */
	private float nextRotAngleDeg;
	/**
	 * Angle the mesh has turned to so far; it can leave 0 to 360 while the angle is unwrapped.
	 */
	private float activeRotAngleDeg;
	public float mRotationSpeed;

	public void setRotationSpeed(float rotationSpeed) {
		mRotationSpeed = rotationSpeed;
	}

	public void unload() {
		if (mTexture != null) {
			mTexture.removeFromAtlas();
		}
	}

	public void free() {
		if (mTexRect != null) {
			mTexRect.free();
			mTexRect = null;
		}
		mTexRect = null;
		mTexture = null;
	}

	/**
	 * Jumps straight to the angle, whatever mRotationSpeed is.
	 */
	public void setAngleFast(float rotAngleDeg) {
		if (mTexRect != null) {
			mTexRect.setAllowRotation(true);

			nextRotAngleDeg = rotAngleDeg;

			// Wraps 370 to 10 and -30 to 330; exactly 360 stays 360.
			while (nextRotAngleDeg > 360.0f) {
				nextRotAngleDeg -= 360.0f;
			}
			while (nextRotAngleDeg < 0.0f) {
				nextRotAngleDeg += 360.0f;
			}

			// The mesh gets the normalized angle at once.
			mTexRect.setAngle(nextRotAngleDeg);
			activeRotAngleDeg = nextRotAngleDeg;

		}
	}

	public void setAngle(float rotAngleDeg) {
		if (mTexRect != null) {
			mTexRect.setAllowRotation(true);

			nextRotAngleDeg = rotAngleDeg;

			while (nextRotAngleDeg > 360.0f) {
				nextRotAngleDeg -= 360.0f;
			}
			while (nextRotAngleDeg < 0.0f) {
				nextRotAngleDeg += 360.0f;
			}

			// With zero speed the mesh turns at once; otherwise only the target changes, and
			// onUpdate does the turning.
			if (mRotationSpeed == 0) {
				mTexRect.setAngle(nextRotAngleDeg);
				activeRotAngleDeg = nextRotAngleDeg;
			} else if ((int) nextRotAngleDeg == (int) mTexRect.getAngle()) {
				activeRotAngleDeg = rotAngleDeg;
			}
		}
	}

	public void addAngle(float rotAngleDeg) {
		// The change is added to the target, not to the angle shown now.
		setAngle(nextRotAngleDeg + rotAngleDeg);
	}

	public float getAngle() {
		return nextRotAngleDeg;
	}

	public float getActiveAngle() {
		return activeRotAngleDeg;
	}

	public void setWHFromTextureWH() {
		if (mTexture != null) {
			setDispBounds(mX, mY, mTexture.mW, mTexture.mH);
		}
	}

	public void setRotationOrgin(float rotOrginX, float rotOrginY) {
		if (mTexRect != null) {
			mTexRect.setRotPoint(rotOrginX, rotOrginY);
		}
	}

	public void loadTexture(String texFileName, String clipsFileName) {
		try {
			mTexture = GLTexManager.getIns().loadGLTexture(texFileName, true,
					false);
			if (mTexture != null) {
				if (mTexRect != null) mTexRect.free();
				mTexRect = MeshRect2DGeom.newRect(false);
				mTexRect.setTexClipRect(mTexture);

				mBorderX = 0;
				mBorderY = 0;
				mBorderW = 0;
				mBorderH = 0;
				// Any failure while reading clips is ignored and leaves the border at zero.
				if (clipsFileName != null) {

					try {
						WelderClips clips = new WelderClips();
						clips.loadClipsFileCPL(clipsFileName);
						if (clips.mClips != null) {
							mBorderX = clips.mClips[0].mX;
							mBorderY = clips.mClips[0].mY;
							mBorderW = clips.mClips[0].mW;
							mBorderH = clips.mClips[0].mH;
						}

						clips.free();

					} catch (Exception NEX) {

					}
				}

			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			free();
		} catch (IOException e) {
			e.printStackTrace();
			free();
		}

	}

	public boolean isRotating() {
		// True while the mesh has not yet reached the target angle.
		return (mTexRect != null && (nextRotAngleDeg != mTexRect.getAngle()));
	}

	// turns the active angle toward the target angle along the shorter way
	public void onUpdate(long dt) {
		if (mTexRect != null) {
			if (mRotationSpeed > 0 && nextRotAngleDeg != mTexRect.getAngle()) {

				if (nextRotAngleDeg > activeRotAngleDeg) {
					// Unwraps the current angle so the turn takes the short way: turning from 10
					// toward 350, the current angle becomes 370 and then decreases toward 350.
					if (nextRotAngleDeg - activeRotAngleDeg > 180) {
						activeRotAngleDeg += 360;

						while (activeRotAngleDeg > 720) {
							activeRotAngleDeg -= 360 + 360;
						}
					}
				} else {
					if (activeRotAngleDeg - nextRotAngleDeg > 180) {
						activeRotAngleDeg -= 360;
						while (activeRotAngleDeg < -360) {
							activeRotAngleDeg += 360 + 360;
						}
					}
				}

				// Step for this frame, derived from mRotationSpeed by GLTimer.
				float rspeed = GLTimer.getTimeMulVal(mRotationSpeed);

				if (nextRotAngleDeg > activeRotAngleDeg) {
					activeRotAngleDeg += rspeed;
					// Clamps so the step never passes the target.
					if (nextRotAngleDeg < activeRotAngleDeg) {
						activeRotAngleDeg = nextRotAngleDeg;
					}
				} else {
					activeRotAngleDeg -= rspeed;
					if (nextRotAngleDeg > activeRotAngleDeg) {
						activeRotAngleDeg = nextRotAngleDeg;
					}
				}
				mTexRect.setAngle(activeRotAngleDeg);

			}
		}
	}

	public void onRender(GL10 gl) {
		if (gl != null) {
			if (mTexture != null) {
				if (mTexRect != null) {
					mTexture.bindTexture(gl, false);
					// Clips drawing to the control's rectangle; this push is paired with the pop
					// after drawing.
					GLWndManager.pushClipRect(mX, mY, mW, mH);
					
					// The mesh is repositioned every frame so it follows the current bounds.
					mTexRect.setDispBounds(mX, mY, mW, mH);

					mTexRect.draw(gl, false);
					GLWndManager.popClipRect();
				}
			}
		}
	}

}
