package com.zenneTia.utils;

/***************************************************************************
 * 
 * <code>GLTimer</code><br>
 * Class for keep control of time elapsed (from last exec).
 * 
 ****************************************************************************/
public final class GLTimer {

	/** Time delta from last call of update() */
	protected static int dt;
	/** Time delta from last call of update() in RELATIVE float*/
	protected static float dtf;
	/** Variable used to calculate elapsed time */
	protected static int tickCount;
	/** Variable used to calculate elapsed time */
	protected static int fps;
	/** Variable used to calculate elapsed time */
	protected static long timeAccumulator;
	/** Variable used to calculate elapsed time */
	protected static long timeBefore;
	/** Variable used to calculate elapsed time */
	protected static long timeAfter;
	/** Variable used to define if timer is paused or not */
	protected static boolean timerPaused = true;
	/** Offset in ms subtracted from system time to skip paused periods*/
	protected static long pauseTime;
	/** Pause start time*/
	protected static long pauseStart;

	
	
	/**
	 * 
	 * <code>update</code><br>
	 * Static update of timer, need to be called every frame.
	 * 
	 */
	public static final void update() {
		// timeBefore takes the previous timeAfter, so the delta spans exactly one update call.
		// While paused, timeAfter is not refreshed.
		timeBefore = timeAfter;
			if(!timerPaused) {
			// Subtracting pauseTime removes the time spent paused, so the clock continues as if no
			// pause had happened.
			timeAfter = (System.currentTimeMillis()-pauseTime);
				// On the very first measured update timeBefore is 0, so no delta is taken and dt
				// keeps its previous value.
				if(timeBefore != 0) {
				dt = (int) (timeAfter-timeBefore);
				tickCount++;
				// A long stall counts as at most one second. A 3500 ms hitch gives dt 1000 and dtf
				// 1.0.
				if (dt > 1000) dt = 1000;
				// A negative delta, such as after the system clock steps back, becomes 1 ms so dt
				// stays positive.
				if (dt < 0) dt = 1;
				// dtf is in seconds. For example, dt 16 gives dtf 0.016.
				dtf = (dt * 0.001f);
		
				timeAccumulator += dt;
				// Subtracting 1000 instead of zeroing keeps the leftover ms. For example, 990 + 30
				// leaves 20 toward the next second.
				if (timeAccumulator >= 1000) {
					timeAccumulator -= 1000;
					fps = tickCount;
					tickCount = 0;
				} 
			}
		}
	}// end update
	
	

	/**
	 * 
	 * <code>isPaused</code><br>
	 * Check if timer is paused.
	 * 
	 */
	public static final boolean isPaused() {
		return timerPaused;
	}// end isPaused
	
	
	
	/**
	 * 
	 * <code>getTimeDelta</code><br>
	 * Call that to get time difference from last check.<br>
	 * Result is in milliseconds.
	 * 
	 */
	public static final int getTimeDelta() {
		return dt;
	}// end getTimeDelta

	
	
	/**
	 * 
	 * <code>getFPS</code><br>
	 * Call this method to get FPS informations.
	 * 
	 */
	public static final int getFPS() {
		return fps;
	}// end getFPS

	
	
	/**
	 * 
	 * <code>getTimeMulVal</code><br>
	 * Call that to get relative value amount with delta time parameter.
	 * 
	 * @param val
	 */
	public static final float getTimeMulVal(float val) {
		return (dtf * val);
	}// end getTimeMulVal
	
	
	
	/**
	 * 
	 * <code>pause</code><br>
	 * Pause timer, timer stops here till next resume() call!
	 * 
	 */
	public static final void pause() {
		//when pause intercept actual time
		pauseStart = timeAfter;
		// resume() subtracts this already offset-adjusted value from the current time, so the next
		// update continues from here.
		timerPaused = true;
	}// end pause
	
	
	
	/**
	 * 
	 * <code>getStartTime</code><br>
	 * Get the time offset computed on the latest resume
	 * 
	 */
	public static final long getStartTime() {
		return pauseTime;
	}// end getStartTime

	
	
	/**
	 * 
	 * <code>resume</code><br>
	 * Resume a paused timer.
	 * 
	 */
	public static final void resume() {
		//calculate the pause delta from latest pause
		pauseTime = (System.currentTimeMillis()-pauseStart);
		// pauseTime is recomputed as one total offset that also covers earlier pauses. The first
		// resume, with pauseStart still 0, starts the clock near 0.
		timerPaused = false;
	}// end resume
	
	
}// end GLTimer class
