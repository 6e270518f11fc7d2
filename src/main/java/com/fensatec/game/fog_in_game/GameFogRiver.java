/*
 * Runs a pool of sprites that start at y = screenSizeH and move toward y = 0 with a growing speed.
 * load fills the pool and a ring of spaced x positions. onUpdate spawns at most one idle sprite
 * each time the 60 ms countdown runs out, moves every active sprite, and returns a sprite to the
 * pool when its life ends or its y drops below 0. The alpha a is only ever set to 1 here, so
 * sprites are drawn without fading. load must run before the other methods, which walk particles.
 */
package com.fensatec.game.fog_in_game;

import com.zenneTia.gl.GLTextureStates;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.math.MathLib;
import com.zenneTia.particle_system.GLParticleRect;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class GameFogRiver extends IGameFog {
	
	/**
	 * Life in ms; with no fade, it only limits how long a sprite stays active.
	 */
	public final static float PARTICLE_VISIBLE_TIME = 3 * 1000.0f;
	
	public float screenSizeW, screenSizeH;
	public float screenSize;
	
	public GameParticleFogRiver particles[];
	public int activatedParticleCount;
	public float activateTimer = 60.0f;
	public float activateTimerSum = activateTimer;
	public GLTex mTexture;
	public GLTextureStates glState;
	public int[] randomArrayScreenW;
	
	@Override
	public void load(int countClouds) throws IOException, IllegalAccessException{
		free();
		
		this.glState=new GLTextureStates();
		this.glState.useAlpha(false);
		this.glState.useBlend(true);
		// Keeps the state returned by addState, which onRender applies.
		this.glState = GLTextureStates.addState(glState);
		
		this.screenSizeW = GLWndManager.getOrthoScreenW();
		this.screenSizeH = GLWndManager.getOrthoScreenH();
		this.screenSize = (float)Math.sqrt((this.screenSizeW * this.screenSizeW) + (this.screenSizeH * this.screenSizeH));
		
		// Two positions per sprite, with consecutive entries at least 64 px apart and the first at
		// least 64 from the seed 1000.
		this.randomArrayScreenW = new int[countClouds * 2];
		int num = 1000;
		for(int i = 0; i < this.randomArrayScreenW.length; i++){
			int randNum = MathLib.random((int)this.screenSizeW);
			while( Math.abs(randNum - num) < 64 ){
				randNum =  MathLib.random((int)this.screenSizeW);
			}
			num = randNum;
			this.randomArrayScreenW[i] = randNum; 
			
		}
		
		//Load bubble texture
		this.mTexture = GLTexManager.getIns().loadGLTextureFreeNoMipMap("fog_bubble_64");
		
		//Create
		this.particles = new GameParticleFogRiver[countClouds];
		
		//Allocate and init
		for(int i = 0; i < countClouds; i++){
			// A single-rect sprite sized from the texture, then drawn at that size times scale.
			particles[i] = new GameParticleFogRiver();
			GameParticleFogRiver p = particles[i];
			
			//size from texture
			p.setWHFromTexture(this.mTexture);
			
			//reset
			p.reset();
			
			
			p.timeMax = PARTICLE_VISIBLE_TIME;
			p.timeCurrent = 0.0f;
			p.scale = 1.0f;
			p.activated = false;
		}
		
		// Restarts the position ring; reset makes every sprite idle and zeroes the countdown so
		// the first update spawns.
		this.prevX = 0;
		this.reset();
	}
	
	/**
	 * Only timeMax changes; active sprites keep their remaining timeCurrent.
	 */
	public void setSpriteVisibleTime(float time_ms){
		for(int i = this.particles.length - 1; i >= 0 ;--i){
			this.particles[i].timeMax = time_ms;
		}
	}
	
	@Override
	public void free() {
		this.glState = null;
		if(this.particles != null){
			for(int i = 0; i < this.particles.length;++i)
				this.particles[i] = null;
			this.particles = null;
		}
		
		if(this.mTexture != null){
			this.mTexture.free();
			this.mTexture = null;
		}
		
		this.randomArrayScreenW = null;
	}

	@Override
	public void reset() {
		this.activatedParticleCount = 0;
		this.activateTimerSum = 0.0f;
		for (int i = this.particles.length - 1; i >= 0; --i) {
			GameParticleFogRiver p = this.particles[i];
			p.activated = false;
			p.timeCurrent = p.timeMax;
			p.a = 1.0f;
		}
	}

	@Override
	public void onUpdate(long deltaTimeMS) {
		final int particlesCount = this.particles.length;
		
		/**Try to add new particle*/
		if(fogEnabled){
			// At 16 ms frames the 60 ms countdown goes negative every fourth frame (60 - 64 = -4).
			// At most one sprite, the highest idle index, is spawned per call.
			this.activateTimerSum -= deltaTimeMS;
			if (this.activateTimerSum < 0) {
				this.activateTimerSum = this.activateTimer;
				
				for (int i = particlesCount - 1; i >= 0; --i) {
					if (this.particles[i].activated == false) {
						activateParticle(this.particles[i]);
						break;
					}
				}
			}
		}
		
		/**Manage all activated particles*/
		if (this.activatedParticleCount > 0) {
			final float dtS = deltaTimeMS / 1000.0f;

			for (int i = particlesCount - 1; i >= 0; --i) {
				GameParticleFogRiver p = this.particles[i];
				if (p.activated == true) {
					{
						p.timeCurrent -= deltaTimeMS;
						
						// On timeout or y below 0, y is reset to 0 and a to 1. Both checks use the
						// position from before this call's move, so a sprite crossing 0 is caught
						// on the following call.
						if( p.timeCurrent < 0 ){
							p.timeCurrent = p.timeMax;
							p.y = 0.0f;
							p.activated = false;
							p.a = 1.0f;
							this.activatedParticleCount--;
						} else 
							if( p.y < 0 ){
								p.timeCurrent = p.timeMax;
								p.y = 0.0f;
								p.activated = false;
								p.a = 1.0f;
								this.activatedParticleCount--;
							}
						
						// Speed changes by a fixed 30.81 per call toward negative y; e.g. the
						// first step from -10 gives -40.81, moving about 0.65 px at 16 ms.
						p.speedY -= 30.81f;
						p.x += p.speedX * dtS;
						p.y += p.speedY * dtS;
						
					}
				}
			}
		}
	}
	
	/**
	 * Next index into randomArrayScreenW, wrapping to 0 at the end.
	 */
	int prevX = 0;
	private final void activateParticle(GameParticleFogRiver p){
		this.activatedParticleCount++;
		p.activated = true;
		p.timeCurrent = p.timeMax;
		
		p.x = this.randomArrayScreenW[this.prevX]; 
		this.prevX++;
		if(this.prevX == this.randomArrayScreenW.length) this.prevX = 0;
		
		// Starts at y = screenSizeH with a small negative speed, so it moves toward y = 0.
		p.y = this.screenSizeH;
		p.speedX = 0.0f;
		p.speedY = -10.0f;
		
		// Scale starts at 1.0; e.g. random 90 gives 1.9, so a w of 64 is drawn 121.6 px wide.
		p.scale = 1.0f + MathLib.random(180) / 100.0f;
		
		p.scaledW = p.w * p.scale; p.scaledH = p.h * p.scale;
		p.scaledWHalf = p.scaledW * 0.5f; p.scaledHHalf = p.scaledH * 0.5f;
		
		// Clamps the centre so the scaled sprite stays within the screen width.
		if( p.x < p.scaledWHalf ) p.x = p.scaledWHalf;
		if( p.x > this.screenSizeW - p.scaledWHalf ) p.x = this.screenSizeW - p.scaledWHalf;
	}

	@Override
	public void onRender(GL10 gl) {
		if( this.activatedParticleCount > 0 )
		{
			if(this.mTexture != null)
				this.mTexture.bindTextureNoStateSet(gl);
			
			this.glState.setGLState(gl);
			
			// The texture is modulated by the color below, whose alpha stays 1 here.
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			
			for(int i = 0; i < this.particles.length;++i){
				GameParticleFogRiver p = this.particles[i];
				if( p.activated == true ){
					gl.glColor4f(1.0f, 1.0f, 1.0f, p.a); //color has also alpha we set it here
					
					// Offsets by half the scaled size so that x, y is the sprite's centre.
					p.mTexRect.setDispBounds( p.x - p.scaledWHalf, p.y - p.scaledHHalf, p.scaledW, p.scaledH  );
					p.mTexRect.draw(gl, false);
				}
			}
			// Restores white color and GL_REPLACE for whatever is drawn next.
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f); 
			
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		}
	}

	//Particle object
	public final static class GameParticleFogRiver extends GLParticleRect {
		public float timeCurrent;
		public float timeMax;
		
		public float scale = 1.0f;
		
		public float scaledW, scaledH;
		public float scaledWHalf, scaledHHalf;
		
		public float speedX, speedY;
		
		public boolean activated;
		
		public GameParticleFogRiver() throws IllegalAccessException {
		}
		
		/**
		 * Clears only motion and scale; the caller sets timing and activation.
		 */
		public void reset() {
			this.x = this.y = 0.0f;
			this.speedX = this.speedY = 0.0f;
			this.scale = 1.0f;
		}
	}
}
