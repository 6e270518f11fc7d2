/*
 * Moves a point from startPos toward endPos over a fixed time. setStart must come before setEnd,
 * because setEnd measures the direction from startPos. startMoving then arms update, which
 * advances pos until the time runs out and then snaps it to endPos.
 */
package com.fensatec.game.game_ai;

import com.zenneTia.math.Vec3D;

/**
 * Helper class for sprite movement (Frog, Fly etc.)
 */
public final class ParamMoveControler {
	public boolean isMoving;
	public Vec3D pos = new Vec3D();
	public Vec3D startPos = new Vec3D();
	public Vec3D moveDirNorm = new Vec3D();
	public Vec3D endPos = new Vec3D();
	private float moveTimeMs;
	/**
	 * The inverse is cached so each update multiplies instead of divides.
	 */
	private float moveTimeMsInverse;
	private float timeMs;
	public float d;

	public ParamMoveControler() {
		setMoveTimeMs(1000);
	}

	public void free() {
		pos = null;
		startPos = null;
		moveDirNorm = null;
		endPos = null;
	}

	/**
	 * This also clears the elapsed time, so calling it mid-move restarts the timing.
	 */
	public void setMoveTimeMs(float moveTimeMilisecounds) {
		timeMs = 0;
		moveTimeMs = moveTimeMilisecounds;
		moveTimeMsInverse = 1.0f / moveTimeMs;
	}

	public void setStart(float x, float y, float z) {
		startPos.set(x, y, z);
		pos.set(x, y, z);
	}

	public void setEnd(float x, float y, float z) {
		endPos.set(x, y, z);
		// Calculate normalized movement direction
		moveDirNorm.x = x - startPos.x;
		moveDirNorm.y = y - startPos.y;
		moveDirNorm.z = z - startPos.z;
		float t = (float) Math.sqrt(moveDirNorm.x * moveDirNorm.x
				+ moveDirNorm.y * moveDirNorm.y + moveDirNorm.z * moveDirNorm.z);
		// For a zero-length move, moveDirNorm keeps the raw near-zero difference instead of being
		// divided.
		if (t < 0.00001) {
			// prevent division by zerro
			return;
		} else {
			float tinv = 1.0f / t;
			moveDirNorm.x *= tinv;
			moveDirNorm.y *= tinv;
			moveDirNorm.z *= tinv;
		}

	}

	/**
	 * timeMs is not cleared here; this relies on update having reset it to 0 when the last move
	 * finished.
	 */
	public void startMoving() {
		isMoving = true;
	}

	public void update(float dt) {
		if (isMoving) {
			timeMs += dt;
			// Time beyond the end is dropped rather than carried into the next move.
			if (timeMs >= this.moveTimeMs) {
				// reset time
				pos.x = endPos.x;
				pos.y = endPos.y;
				pos.z = endPos.z;
				timeMs = 0;
				isMoving = false;
			} else {
				// d is the fraction of the move time elapsed: with 1000 ms and timeMs 250, d is
				// 0.25 and pos is startPos plus a quarter of the unit direction.
				d = timeMs * moveTimeMsInverse;
				pos.x = this.startPos.x + this.moveDirNorm.x * d;
				pos.y = this.startPos.y + this.moveDirNorm.y * d;
				pos.z = this.startPos.z + this.moveDirNorm.z * d;

			}
		}
	}
}
