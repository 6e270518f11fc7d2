package com.zenneTia.input;

/**
 * The last trackball event: action is one of InputEvent.ACTION_MOTION_*, and pressed stays true
 * from DOWN to UP.
 */
public class InputTrackBallInfo {
	public int action;
	public boolean pressed;
	public long time;
	public float moveX, moveY;
	public float precisionX, precisionY;

	public InputTrackBallInfo() {
	}
}
