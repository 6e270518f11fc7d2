/*
 * Callbacks a consumer implements to receive key, motion, trackball and sensor input.
 */
package com.zenneTia.input;

public interface InputListener
{
    void onKeyEvent(InputEvent pInputEvent);
	void onMotionEvent(InputEvent pInputEvent);
	void onTrackBallEvent(InputTrackBallInfo pInfo);
	void onSensorEvent(InputSensorInfo pInfo);
}
