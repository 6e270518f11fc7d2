/*
 * Moves a flying sprite one cell at a time in any of the six directions. Idle picks a random free
 * cell and starts a one-second move, moving interpolates the position until arrival, and thinking
 * waits for the shared pause to end before returning to idle.
 */
package com.fensatec.game.game_ai;

import com.fensatec.scene.world.GameWorld;

public class AIFlyControler extends AIControlerBase {

	public AIFlyControler() {
		mMoveControler.setMoveTimeMs(1000);
	}

	@Override
	public void free() {
		super.free();
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		// No state advances while the shared pause runs, so every controller waits together.
		if ((mParentItem != null) && (eventProcessingTimer <= 0)) {
			int dir;
			switch (mState) {
			case STATE_IDLE:
				dir = getRandomMoveDir3D();
				if (isDirectionValid3D(dir)) {
					// Remove sprite from world area
					mParentItem.removeFromWorldArea();
					// Set new destination
					setMoveDirection(dir);
					// Insert in world area
					mParentItem.putInWorldArea(mMoveControler.startPos);
					// The sprite stays registered in both the cell it leaves and the one it enters
					// until it arrives.
					mParentItem.putInWorldArea(mMoveControler.endPos);
					// Change state
					mState = STATE_MOVING;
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

					mParentItem.mInfo.setAnimation(0);

					// Only a controller that arrives while the timer is 0 plays the idle sound,
					// takes its field's colour and starts a 500 ms pause. Others arriving in the
					// same frame skip this.
					if (eventProcessingTimer == 0) {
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
