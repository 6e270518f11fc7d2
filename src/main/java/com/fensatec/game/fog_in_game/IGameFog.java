/*
 * Base for a fog effect that subclasses load, advance per frame, render with GL10 and free.
 * setFogEnable calls reset only when switching the flag on, so enabling restarts the effect and
 * disabling leaves its state untouched.
 */
package com.fensatec.game.fog_in_game;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public abstract class IGameFog {
	boolean fogEnabled;

	public void setFogEnable(boolean afogEnable) {
		this.fogEnabled = afogEnable;
		if (fogEnabled) {
			reset();
		}
	}

	public boolean isFogEnabled() {
		return fogEnabled;
	}

	public abstract void onRender(GL10 gl);

	public abstract void load(int test) throws IOException,
			IllegalAccessException;

	public abstract void reset();

	public abstract void onUpdate(long elapsedTime);

	public abstract void free();

}
