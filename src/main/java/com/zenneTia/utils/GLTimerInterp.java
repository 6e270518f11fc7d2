package com.zenneTia.utils;

/***************************************************************************
 * 
 * <code>GLTimerInterp</code><br>
 * TImer interp class, interpolating a value based on the update time.
 * 
 ****************************************************************************/
public final class GLTimerInterp  {
	
	/** If elapsed time is over the update milliseconds time mFinished value become TRUE */
	private boolean mFinished = false;
	/** Accumulator cleared via restart method (use update() to sum time until mTimeSumMs above updateTimeInMilis)*/
	private float mTimeSumMs = 0.0f;
	/** Reversed version interpolation will be opposite (from 1.0 to 0.0) */
	private boolean mReversed;
	/** Time to compute interpolation with update in MS*/
	private float updateTimeInMilis = 1000.0f;
	/** Time to compute interpolation with update in MS (precalc inverse value for *)*/
	private float updateTimeInMilisInv = 1.0f/updateTimeInMilis;
	
	

	/**
	 * 
	 * <code>setTimeMS</code><br>
	 * Set update time
	 * 
	 * @param amovingTimeMilis
	 */
	public void setTimeMS(float amovingTimeMilis) {
		// Changing the duration also rewinds the accumulator. mFinished is left unchanged.
		mTimeSumMs = 0.0f; 
		updateTimeInMilis = amovingTimeMilis;
		// The inverse is cached so getInterpValue multiplies instead of divides. A time of 0 makes
		// it float infinity.
		updateTimeInMilisInv = (1.0f/updateTimeInMilis);
	}// end setTimeMS

	

	/**
	 * 
	 * <code>getCurrentTimeSumMilis</code><br>
	 * Use that to check the current time (or position compute interpolation)
	 * 
	 * @return mTimeSumMs
	 */
	public final float getCurrentTimeSumMilis() {
		return mTimeSumMs;
	}// end getCurrentTimeSumMilis

	
	
	/**
	 * 
	 * <code>getInterpValue</code><br>
	 * Call that to gain the actual Interpolated value, based on the accumulator and update time value.
	 * 
	 * @return interpolated value
	 */
	public final float getInterpValue() {
		// Past the end the value is held at 1.0, or 0.0 when reversed. For example, 250 of 1000 ms
		// gives 0.25, or 0.75 reversed.
		float interp = 1.0f;
		//interp current step or end (return 1.0f if non reversed or 0.0 if reversed)
			if(mTimeSumMs > updateTimeInMilis) {
			if(mReversed) interp = 0.0f;
		} else {
			//interpolate actual step
			interp = (mReversed)?(1.0f-(mTimeSumMs*updateTimeInMilisInv)):(mTimeSumMs*updateTimeInMilisInv);
		}
		return interp;
	}// end getInterpValue

	

	/**
	 * 
	 * <code>isFinished</code><br>
	 * Return TRUE if requested update time elapsed
	 * 
	 */
	public final boolean isFinished() {
		return mFinished;
	}// end isFinished

	
	
	/**
	 * 
	 * <code>restart</code><br>
	 * Call that to clear the accumulator
	 * 
	 */
	public final void restart() {
		// Both the flag and the accumulator must be reset, otherwise update() keeps ignoring time.
		mFinished = false;
		mTimeSumMs = 0.0f;
	}// end restart

	
	
	/**
	 * 
	 * <code>newPass</code><br>
	 * Extend the interp adding new pass, restarting interpolation but mantaining the extra time to conserve speed.
	 * Once finished, the update time is subtracted from the accumulator, so the time elapsed beyond
	 * the end of the previous pass is carried over to the new one (never below 0).
	 * 
	 */
	public final void newPass() {
		if(mFinished) {
			mFinished = false;
			// The overshoot is carried over. With a 1000 ms pass and 1030 ms accumulated, the new
			// pass starts at 30.
			mTimeSumMs -= updateTimeInMilis;
			if(mTimeSumMs < 0.0f) mTimeSumMs = 0.0f;
		}
	}// end newPass

	
	
	/**
	 * 
	 * <code>update</code><br>
	 * Use the update method to count the time...
	 * 
	 * @param dt
	 */
	public void update(long dt) {
		// Once finished, further time is dropped until restart() or newPass(), so the overshoot is
		// at most one dt.
		if(!mFinished) {
			mTimeSumMs += dt;
			//exit condition ... time elapsed
			if(mTimeSumMs > updateTimeInMilis) mFinished = true;
		}
	}// end update
	

}// end GLTimerInterp
