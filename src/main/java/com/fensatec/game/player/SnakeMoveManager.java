package com.fensatec.game.player;

import com.fensatec.game.GameLogic;

/**
 * The Class SnakeMoveManager.
 */
public final class SnakeMoveManager {
    /**
     * Tracks the elapsed time of one movement step of length moveTimeMs.
     */
    public boolean mMovingFinished;
    public float mTimeSumMs;
    public float moveTimeMs;
    public float moveTimeMsInverse;

    public SnakeMoveManager() {
        mMovingFinished = false;
        mTimeSumMs = 0.0f;
        moveTimeMs = 1000.0f;
        // The inverse is cached so per-frame progress is a multiply. moveTimeMs must be non-zero.
        moveTimeMsInverse = 1.0f / moveTimeMs;
    }

    /**
     * Reset.
     */
    public void reset() {
        mMovingFinished = false;
        mTimeSumMs = 0.0f;
        moveTimeMs = 1000.0f;
        moveTimeMsInverse = 1.0f / moveTimeMs;
    }

    /**
     * Sets the moving time ms.
     *
     * @param timeMs the new moving time ms
     */
    public void setMovingTimeMs(float timeMs) {
        // Restarts the time sum but leaves mMovingFinished as it is.
        mTimeSumMs = 0.0f;
        moveTimeMs = timeMs;
        moveTimeMsInverse = 1.0f / moveTimeMs;
    }

    public final float getCurrentTimeSumMs() {
        return mTimeSumMs;
    }

    // move progress, capped once the time sum passes moveTimeMs
    public final float getMoveParamT() {
        // Returns t in [0,1]. For example, moveTimeMs 200 with a sum of 50 gives 0.25, and a sum
        // of 260 gives 1.
        return mTimeSumMs > moveTimeMs
                ? moveTimeMs * moveTimeMsInverse
                : mTimeSumMs * moveTimeMsInverse;
    }

    /**
     * Gets the move param t offset.
     *
     * @return the move param t offset
     */
    public final float getMoveParamTOffset() {
        // Overshoot past the step's end: a sum of 260 against 200 gives 60, and the result is 0
        // while still inside the step.
        return mTimeSumMs > moveTimeMs
                ? mTimeSumMs - moveTimeMs
                : 0.0f;
    }

    /**
     * Checks if is moving.
     *
     * @return true, if is moving
     */
    public final boolean isMoving() {
        return !mMovingFinished;
    }

    /**
     * Checks if is moving finished.
     *
     * @return true, if is moving finished
     */
    public final boolean isMovingFinished() {
        return mMovingFinished;
    }

    /**
     * Continue moving.
     */
    public final void continueMoving() {
        // Carries the overshoot into the next step so timing does not drift, turning 260 into 60.
        // Does nothing unless the step finished.
        if (mMovingFinished) {
            mMovingFinished = false;
            mTimeSumMs = mTimeSumMs - moveTimeMs;

            if (mTimeSumMs < 0.0f) {
                mTimeSumMs = 0.0f;
            }
        }
    }

    /**
     * Update.
     *
     * @param dt the dt
     */
    public void update(long dt) {
        // if move is allready finished, there is nothing to do except continue
        // moving with remainder time sum of time after continue

        if (mMovingFinished) {
            // Once finished, time stops accumulating until continueMoving.
            return;
        }

        // increase time
        mTimeSumMs += dt * GameLogic.PlayerSpeedScale;

        // The comparison is strictly greater, so a sum exactly equal to moveTimeMs has not
        // finished yet.
        if (mTimeSumMs > moveTimeMs) {
            mMovingFinished = true;
        }
    }
}
