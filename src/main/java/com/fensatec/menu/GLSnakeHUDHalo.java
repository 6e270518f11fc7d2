/*
 * Draws the "pick_up" texture over the control's bounds, tinted by clR, clG and clB, with an alpha
 * that rises as frame time accumulates toward mFullTimeMs; reset() starts the fade again. The
 * constructor registers a blended GL state once. Each onRender binds the texture, applies that
 * state and switches the texture environment to modulate so the colour tints the texture. At the
 * end it restores white and replace mode for whatever draws next.
 */
package com.fensatec.menu;

import com.zenneTia.gl.GLTextureStates;
import com.zenneTia.menu.GLTextureBG;
import com.zenneTia.menu.base.GLGraphicsControl;
import com.zenneTia.utils.GLTimer;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeHUDHalo extends GLGraphicsControl {
	public GLTextureStates glState = new GLTextureStates();
	
	public float clR = 1f;
	public float clG = 1f;
	public float clB = 1f;
	public float clA = 1f;

	
	private float mCurrentTimeMs;
	private float mFullTimeMs = 2000;
	
	private GLTextureBG mIconsBG = new GLTextureBG();

	public GLSnakeHUDHalo() {
		super();
		mIconsBG.loadTexture("pick_up", null);
		mIconsBG.setWHFromTextureWH();
		
		// включаем смешивание и регистрируем состояние
		glState.useBlend(true);
		// onRender applies whichever instance addState returns, so the field is reassigned here.
		glState = GLTextureStates.addState(glState);
	}
	
	public void setTimeMaxMs(int timeMaxMs){
		mFullTimeMs = timeMaxMs;
	}
	
	public void reset(){
		mCurrentTimeMs = 0;
	}
	
	@Override
	public void setDispBounds(int x, int y, int w, int h) {
		super.setDispBounds(x, y, w, h);
		mIconsBG.setDispBounds(x, y, w, h);
		mIconsBG.mTexRect.setDispBounds(x, y, w, h);
	}
	
	@Override
	public void free() {
		super.free();
		if (mIconsBG != null) {
			mIconsBG.free();
			mIconsBG = null;
		}
	}
	
	@Override
	public void onRender(GL10 gl) {
        final float dt = (float)GLTimer.getTimeDelta();
		
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		
		mIconsBG.mTexture.bindTextureNoStateSet(gl);
		glState.setGLState(gl);
		
		mCurrentTimeMs+=dt;
		if (mCurrentTimeMs>mFullTimeMs) {
			mCurrentTimeMs = mFullTimeMs;
		}
		
		// With the default 2000 ms, after 100 ms fade is 0.05 and is raised to 0.1. After 1000 ms
		// it is 0.5, and from 2000 ms on it stays at 1 because the time is capped above.
		float fade = mCurrentTimeMs / mFullTimeMs;
		if (fade<0.1f) {
			fade = 0.1f;
		}
		
		gl.glColor4f(clR, clG, clB, fade);
		mIconsBG.mTexRect.draw(gl, false);
		
		gl.glColor4f(1,1,1,1);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	}
}
