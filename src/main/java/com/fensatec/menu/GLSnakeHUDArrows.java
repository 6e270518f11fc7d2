/*
 * A directional pad whose four arrow states are animation frames, with the frame index equal to
 * the ACTIVE_PRESSED_BUTTON_* value. Keys set the direction while held. A touch near the pad picks
 * a direction from its angle to the pad centre, and a touch that starts farther out becomes a drag
 * that picks one direction once its offset passes a quarter of the width. Each pick calls
 * sendOnChange, and touch picks start a 300 ms timer after which onUpdate shows the idle frame
 * again.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLClipRect2D;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.menu.base.GLGraphicsControl;

public final class GLSnakeHUDArrows extends GLGraphicsControl {

	public static final int PRESSED_TIME_MS = 300; // in ms

	public static final int ACTIVE_PRESSED_BUTTON_NONE = 0;
	public static final int ACTIVE_PRESSED_BUTTON_UP = 1;
	public static final int ACTIVE_PRESSED_BUTTON_RIGHT = 2;
	public static final int ACTIVE_PRESSED_BUTTON_DOWN = 3;
	public static final int ACTIVE_PRESSED_BUTTON_LEFT = 4;

	private int activePressedButton;
	private int buttonPressedTimer;

	private boolean mSlideingDragModeOn;
	private boolean mStartSlideing;

	public GLSnakeHUDArrows() {
		super();
		setFocusable(false);

		super.setAnimation("hud_arrows.anu", "hud_arrows");
		activePressedButton = ACTIVE_PRESSED_BUTTON_NONE;

		if (mAnimation != null) {
			// setFrameID chooses the shown direction, so the frame must stay put instead of
			// advancing.
			mAnimation.setLoopCount(0); // we don't want loop !
			mAnimation.setFrameID(activePressedButton);
		}
		this.setWHFromAnimWH();
	}

	@Override
	public void free() {
		super.free();
	}

	@Override
	public void setDispBounds(int x, int y, int w, int h) {
		// Size comes from the animation when there is one, ignoring w and h.
		if (mAnimation != null) {
			int nw = mAnimation.getAnimSizeW();
			int nh = mAnimation.getAnimSizeH();
			super.setDispBounds(x, y, nw, nh);
			super.setGraphicsDispBounds(x, y, nw, nh);
		} else {
			super.setDispBounds(x, y, mW, mH);
			super.setGraphicsDispBounds(x, y, mW, mH);
		}
	}

	public GLClipRect2D getRadarPosAndBounds() {
		if (mAnimation != null) {
			int cnt = mAnimation.getCollisionRectCount();
			if (cnt > 0) {
				// Collision rect 0 holds x, y, w, h relative to the control and is shifted by the
				// control position. Returns null when there is no animation or no rect.
				float[] f = mAnimation.getCollisionRect(0); // we need to find
															// our radar rect !
				GLClipRect2D d = new GLClipRect2D();
				d.mX = mX + (int) f[0];
				d.mY = mY + (int) f[1];
				d.mW = (int) f[2];
				d.mH = (int) f[3];
				return d;
			}
		}
		return null;
	}

	@Override
	public void setPos(int x, int y) {
		super.setPos(x, y);
		super.setGraphicsPos(x, y);
	}

	@Override
	public void onUpdate(long dt) {
		// Only resets the shown frame, not activePressedButton; that is cleared by a key release
		// or a touch up.
		if (buttonPressedTimer > 0) {
			buttonPressedTimer -= dt;
			if (mAnimation != null && buttonPressedTimer <= 0) {
				buttonPressedTimer = 0;
				mAnimation.setFrameID(ACTIVE_PRESSED_BUTTON_NONE);
			}
		}
	}

	@Override
	public boolean canMoveFocusDown() {
		return true;
	}

	@Override
	public boolean canMoveFocusUp() {
		return true;
	}

	public int getActivePressedButton() {
		return activePressedButton;
	}

	public void setActivePressedButton(int btnID) {
		this.activePressedButton = btnID;
	}

	@Override
	public void onTrackBall(InputTrackBallInfo trackBall) {

		super.onTrackBall(trackBall);
	}

	@Override
	public void onKeyEvent(InputEvent inputEvent) {
		// key pressed
		if (inputEvent.mAction == 1) {
			// A new key direction is taken only when none is active, so a second key held with the
			// first is ignored until release; the frame is set either way.
			if (activePressedButton == ACTIVE_PRESSED_BUTTON_NONE) {
				switch (inputEvent.mKeyCodeAction) {
				case 1: // left
					activePressedButton = ACTIVE_PRESSED_BUTTON_LEFT;
					sendOnChange();
					break;

				case 2: // right
					activePressedButton = ACTIVE_PRESSED_BUTTON_RIGHT;
					sendOnChange();
					break;

				case 3: // up
					activePressedButton = ACTIVE_PRESSED_BUTTON_UP;
					sendOnChange();
					break;

				case 4: // down
					activePressedButton = ACTIVE_PRESSED_BUTTON_DOWN;
					sendOnChange();
					break;
				}

			}

			mAnimation.setFrameID(activePressedButton);
		} else {
			// key released
			if (inputEvent.mAction == 2) {
				activePressedButton = ACTIVE_PRESSED_BUTTON_NONE;
				mAnimation.setFrameID(activePressedButton);
			}
		}
		super.onKeyEvent(inputEvent);
	}

	@Override
	public void onMotionEvent(InputEvent pt) {

		// Only the first pointer drives the pad.
		if (pt.mPointerID != 0)
			return;

		if (mAnimation == null)
			return;

		switch (pt.mAction) {
		case 2: // move
			final int x = GLWndManager.screenXtoOrthoX((int) pt.mMoveX);
			final int y = GLWndManager.screenYtoOrthoY((int) pt.mMoveY);

			if (!mSlideingDragModeOn && mStartSlideing) {
				// actual minimum distance we consider enough for "slideing" control
				final float MINIMAL_DRAG_DISTANCE = mW >> 2;

				// The converted move coordinates are compared with ±mW/4 directly, as offsets from
				// zero; e.g. mW 128 gives a threshold of 32. Once set, the flag blocks further
				// picks until the touch ends.
				mSlideingDragModeOn = (x > MINIMAL_DRAG_DISTANCE || x < -MINIMAL_DRAG_DISTANCE || y > MINIMAL_DRAG_DISTANCE || y < -MINIMAL_DRAG_DISTANCE);

				if (mSlideingDragModeOn) {
					// y is negated so that negative y gives angles in 45..135, the up range.
					final int dy = -y;

					int angleInDeg = (int) ((Math.atan2((double) dy, (double) x) * 180.0) / Math.PI);

					// atan2 returns -180..180, and negatives are shifted into 0..360; e.g. -30
					// becomes 330, which is right.
					if (angleInDeg < 0)
						angleInDeg = 360 - (-angleInDeg);

					activePressedButton = ACTIVE_PRESSED_BUTTON_NONE;

					// Quadrants of 90 degrees centred on 0 (right), 90 (up), 180 (left) and 270
					// (down).
					if (angleInDeg >= 135 && angleInDeg < 225)
						activePressedButton = ACTIVE_PRESSED_BUTTON_LEFT;
					else if (angleInDeg >= 225 && angleInDeg < 315)
						activePressedButton = ACTIVE_PRESSED_BUTTON_DOWN;
					else if (angleInDeg >= 315 || angleInDeg < 45)
						activePressedButton = ACTIVE_PRESSED_BUTTON_RIGHT;
					else if (angleInDeg >= 45 && angleInDeg < 135)
						activePressedButton = ACTIVE_PRESSED_BUTTON_UP;

					mAnimation.setFrameID(activePressedButton);
					sendOnChange();
					buttonPressedTimer = PRESSED_TIME_MS;

				}
			}

			break;

		case 1: // down
			final int x2 = GLWndManager.screenXtoOrthoX((int) pt.mPressX);
			final int y2 = GLWndManager.screenYtoOrthoY((int) pt.mPressY);

			final int screenDistance = 10;

			// The hit box grows by 10 units on every side, so touches just outside the pad still
			// count.
			if (this.collideWithOrthoPoint(x2, y2, -screenDistance, -screenDistance, screenDistance * 2, screenDistance * 2)) {
				final int centerX = mX + (mW >> 1);
				final int centerY = mY + (mH >> 1);

				final int dx = x2 - centerX;
				final int dy = y2 - centerY;

				// Example: a touch 20 right of and 20 above the centre (dx 20, dy -20) gives
				// atan2(20, 20) = 45 degrees, which is up; dx -10, dy 0 gives 180, which is left.
				int angleInDeg = (int) ((Math.atan2((double) -dy, (double) dx) * 180.0) / Math.PI);

				if (angleInDeg < 0)
					angleInDeg = 360 - (-angleInDeg);

				activePressedButton = ACTIVE_PRESSED_BUTTON_NONE;

				if (angleInDeg >= 135 && angleInDeg < 225)
					activePressedButton = ACTIVE_PRESSED_BUTTON_LEFT;
				else if (angleInDeg >= 225 && angleInDeg < 315)
					activePressedButton = ACTIVE_PRESSED_BUTTON_DOWN;
				else if (angleInDeg >= 315 || angleInDeg < 45)
					activePressedButton = ACTIVE_PRESSED_BUTTON_RIGHT;
				else if (angleInDeg >= 45 && angleInDeg < 135)
					activePressedButton = ACTIVE_PRESSED_BUTTON_UP;

				mAnimation.setFrameID(activePressedButton);
				sendOnChange();
				buttonPressedTimer = PRESSED_TIME_MS;
			} else {
				// A press outside the pad arms drag mode instead of picking a direction.
				mStartSlideing = true;
				mSlideingDragModeOn = false;
			}

			break;
		case 3: // up
			// Touch up clears the direction and the drag state but leaves the frame to the timer.
			activePressedButton = ACTIVE_PRESSED_BUTTON_NONE;
			mStartSlideing = mSlideingDragModeOn = false;
			break;
		}
	}
}
