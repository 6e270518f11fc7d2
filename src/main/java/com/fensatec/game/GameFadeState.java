/*
 * Plain holder for one fade target color and its time in milliseconds, starting as opaque white.
 */
package com.fensatec.game;

public class GameFadeState {
	// - fading
	public float r;
	public float g;
	public float b;
	public float a;
	// - counter
	public float timeMs;

	public GameFadeState() {
		resetColors();
	}
	
	public void resetColors(){
		r = g = b = a = 1f;
	}
};
