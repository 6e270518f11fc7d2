/*
 * Draws a full-screen textured rectangle tinted by a color that fades through a queue of target
 * colors. setBeginFadeState() sets the start color and the duration of the first step, and
 * addFadeState() appends targets, reusing objects from a pool. update() blends linearly from the
 * last reached color, kept in the inherited r, g, b and a fields, toward the head of the queue
 * using the timer's interpolation value. When the timer finishes, update() returns the head to the
 * pool and restarts the timer with the time stored in that state. Nothing advances or draws until
 * show() is called.
 */
package com.fensatec.game;

import com.zenneTia.geometry.rect2D.MeshRect2DGeom;
import com.zenneTia.gl.GLTextureStates;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexInfoRect;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.utils.GLTimerInterp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

public final class GameFadeRect extends GameFadeState {
	/**
	 * Pending targets, with the one currently being approached at index 0.
	 */
	private ArrayList<GameFadeState> fadeStates = new ArrayList<GameFadeState>(4);
	/**
	 * Pool of finished states, reused by addFadeState to avoid new allocations.
	 */
	private Stack<GameFadeState> fadeStateBuff = new Stack<GameFadeState>();
	public boolean visible = false;
	private GLTextureStates glstate = new GLTextureStates();
	private GLTimerInterp timer;
	/**
	 * The color actually drawn; it starts as transparent white.
	 */
	private float	red = 1,
					green = 1,
					blue = 1,
					alpha = 0;
	protected GLTex mFadeTex;
	protected MeshRect2DGeom mIconClip;

	public GameFadeRect() {
		glstate.useBlend(true);
		// The registered state returned by addState replaces the local instance, and render() uses
		// that one.
		glstate = GLTextureStates.addState(glstate);

		timer = new GLTimerInterp();

		try {
			mFadeTex = GLTexManager.getIns().loadGLTexture("faderect", true, false);
			if (mFadeTex != null) {

				GLTexInfoRect iconClipRect = new GLTexInfoRect();

				// copy whole texture clip info
				iconClipRect.copy(mFadeTex);

				// create clip
				mIconClip = MeshRect2DGeom.newRect(false);
				mIconClip.setTexClipRect(iconClipRect);
				// Covers the whole orthographic screen unless setDispBounds changes it.
				mIconClip.setDispBounds(0f, 0f, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
			} // if mFadeTex 
		} catch (IllegalAccessException e) {
		} catch (IOException e) {
		}
	}

	public void free() {
		if (fadeStateBuff != null) {
			fadeStateBuff.clear();
			fadeStateBuff = null;
		}
		if (fadeStates != null) {
			fadeStates.clear();
			fadeStates = null;
		}
		if (glstate != null) {
			glstate = null;
		}

		if(mFadeTex != null){
			mFadeTex.free();
			mFadeTex = null;
		}
		if(mIconClip != null){
			mIconClip.free();
			mIconClip = null;
		}
		timer = null;
	}

	public void setBeginFadeState(float newRed, float newGreen, float newBlue, float newAlpha, int timeMs) {
		red = newRed;
		green = newGreen;
		blue = newBlue;
		alpha = newAlpha;

		// The inherited fields hold the origin color of the current blend step.
		this.r = newRed;
		this.g = newGreen;
		this.b = newBlue;
		this.a = newAlpha;
		// - counter
		this.timeMs = timeMs;
		timer.restart();
		timer.setTimeMS(timeMs);
	}

	public void addFadeState(float newRed, float newGreen, float newBlue, float newAlpha, int timeMs) {

		GameFadeState obj = null;
		// A state popped from the pool keeps old values only until all five fields are overwritten
		// below.
		if (fadeStateBuff.isEmpty() == false) {
			obj = fadeStateBuff.pop();
		} else {
			obj = new GameFadeState();
		}

		obj.r = newRed;
		obj.g = newGreen;
		obj.b = newBlue;
		obj.a = newAlpha;
		// - counter
		obj.timeMs = timeMs;
		fadeStates.add(obj);
	}

	public void update(long dt) {

		// While hidden or with an empty queue, the drawn color keeps its last value.
		if (visible == false || fadeStates.isEmpty()) {
			return;
		}

		timer.update(dt);
		float t = timer.getInterpValue();
		GameFadeState nextState = fadeStates.get(0);

		// Linear blend: at t = 0.25, going from alpha 0 toward 1 gives 0.25.
		this.red = nextState.r * t + (1f - t) * r;
		this.green = nextState.g * t + (1f - t) * g;
		this.blue = nextState.b * t + (1f - t) * b;
		this.alpha = nextState.a * t + (1f - t) * a;

		if (timer.isFinished()) {
			// The reached target becomes the origin of the next step.
			r = nextState.r;
			g = nextState.g;
			b = nextState.b;
			a = nextState.a;
			// change state
			fadeStateBuff.add(fadeStates.remove(0));
			timer.restart();
			// The time stored with the state just reached sets the length of the step that follows
			// it, so the first step uses the time passed to setBeginFadeState.
			timer.setTimeMS(nextState.timeMs);
		}
	}

	public void show() {
		visible = true;
	}

	public void hide() {
		visible = false;
	}

	public void clearFade() {
		// Queued targets are discarded rather than pooled, and the drawn color keeps its last
		// value.
		fadeStates.clear();
		timer.restart();
		visible = false;
	}

	public boolean isFadeFinished() {
		// Reports only the current timer step, not whether targets remain queued.
		return timer.isFinished();
	}

	public void setDispBounds(int x, int y, int w, int h) {

		mIconClip.setDispBounds(x, y, w, h);
	}

	public void resetRenderChanges(GL10 gl) {

	}

	public void render(GL10 gl) {
		if (mFadeTex == null || mIconClip == null || visible == false) {
			return;
		}

		mFadeTex.bindTexture(gl, false);
		// draw fade rect
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		glstate.setGLState(gl);
		gl.glColor4f(red, green, blue, alpha);
		// draw whole screen with this image
		mIconClip.draw(gl, false);
		// Restores white and REPLACE so later textured draws are not tinted.
		gl.glColor4f(1, 1, 1, 1);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	}
}
