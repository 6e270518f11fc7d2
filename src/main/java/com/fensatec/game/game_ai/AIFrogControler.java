/*
 * Hops a ground sprite one cell at a time along the four horizontal directions, onto cells with
 * something solid below. It runs the same idle, moving and thinking cycle as the flying
 * controller, but resumes its animation while moving and pauses it on arrival.
 */
package com.fensatec.game.game_ai;

import com.fensatec.scene.world.GameWorld;

public class AIFrogControler extends AIControlerBase {
	

	public AIFrogControler() {
		mMoveControler.setMoveTimeMs(1000);
	}

	@Override
	public void free() {
		super.free();
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		if ((mParentItem != null) && (eventProcessingTimer <= 0)) {
			int dir;
			switch (mState) {
			case STATE_IDLE:
				// Only X, -X, Z and -Z are picked. An invalid pick leaves the state idle, so
				// another direction is tried on the next update.
				dir = getRandomMoveDir2D();
				if (isDirectionValid2D(dir)) {
					// Remove sprite from world area
					mParentItem.removeFromWorldArea();
					// Set new destination
					setMoveDirection(dir);
					// Insert in world area
					mParentItem.putInWorldArea(mMoveControler.startPos);
					mParentItem.putInWorldArea(mMoveControler.endPos);
					// Change state
					mState = STATE_MOVING;

					mParentItem.resumeAnimation();

				}
				break;
			case STATE_MOVING:
				if (mMoveControler.isMoving) {
					mMoveControler.update(deltaTime);
					mParentItem.setPos(mMoveControler.pos);

				} else {
					// Remove sprite from world area
					mParentItem.removeFromWorldArea();
					// Insert in world area
					mParentItem.putInWorldArea(mMoveControler.endPos);
					// Change state

					mState = STATE_THINKING;

					// The animation is paused on every arrival. The reset to animation 0, the idle
					// sound and the field colour happen only when this arrival starts the shared
					// 500 ms pause.
					mParentItem.pauseAnimation();

					if (eventProcessingTimer == 0) {
						mParentItem.mInfo.setAnimation(0);
						mParentItem.playSound_OnIdle();
						int color = GameWorld.mWorldArea.getFieldColor565(
								mParentItem.mPos.x, mParentItem.mPos.y,
								mParentItem.mPos.z);
						mParentItem.setColorFrom565(color);
						eventProcessingTimer = 500;
					}
				}
				break;
			case STATE_THINKING:
				if (eventProcessingTimer == 0) {
					mState = STATE_IDLE;
				}
				break;
			}

		}
	}
}
