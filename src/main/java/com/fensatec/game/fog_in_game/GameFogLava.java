/*
 * Runs a pool of textured sprites that fall from y = 0 toward screenSizeH. load builds the pool, a
 * ring of spread-out x positions and four quarter-texture clip rects. onUpdate releases at most
 * one idle sprite each time a countdown runs out, then moves every active sprite with a growing
 * speed while its alpha fades with its remaining life. A sprite goes back to the idle pool when
 * its life ends or it passes screenSizeH, and onRender draws only active sprites, tinted by their
 * alpha. load must run before reset, onUpdate, onRender or setSpriteVisibleTime, since they all
 * walk particles.
 */
package com.fensatec.game.fog_in_game;

import com.zenneTia.geometry.rect2D.MeshRect2DGeom;
import com.zenneTia.gl.GLTextureStates;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexInfoRect;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.math.MathLib;
import com.zenneTia.particle_system.GLParticleRects;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class GameFogLava extends IGameFog {
	
	/**
	 * Life of each sprite in milliseconds; its alpha goes from 1 at activation to 0 at this age.
	 */
	public final static float PARTICLE_VISIBLE_TIME = 2 * 1000.0f;
	
	public float screenSizeW, screenSizeH;
	/**
	 * Diagonal of the ortho screen, passed as the bound to MathLib.random for a new sprite's fall
	 * speed; e.g. 800x480 gives about 933.
	 */
	public float screenSize;
	
	public GameParticleFogLava particles[];
	/**
	 * Number of sprites with activated set, kept in step by activateParticle and the two
	 * deactivation branches in onUpdate; when zero, onUpdate skips movement and onRender draws
	 * nothing.
	 */
	public int activatedParticleCount;
	/**
	 * Milliseconds between spawn attempts; activateTimerSum counts down from this value.
	 */
	public float activateTimer = 100.0f;
	public float activateTimerSum = activateTimer;
	public GLTex mTexture;
	public GLTextureStates glState;
	/**
	 * Ring of 2 x countClouds precomputed x positions, read in order through prevX.
	 */
	public int[] randomArrayScreenW;
	
	@Override
	public void load(int countClouds) throws IOException, IllegalAccessException{
		free();
		
		this.glState=new GLTextureStates();
		this.glState.useAlpha(false);
		this.glState.useBlend(true);
		// Keeps the state returned by addState rather than the one built above, and onRender
		// applies this returned state.
		this.glState = GLTextureStates.addState(glState);
		
		this.screenSizeW = GLWndManager.getOrthoScreenW();
		this.screenSizeH = GLWndManager.getOrthoScreenH();
		this.screenSize = (float)Math.sqrt((this.screenSizeW * this.screenSizeW) + (this.screenSizeH * this.screenSizeH));
		
		this.randomArrayScreenW = new int[countClouds * 2];
		// Seed for the spacing check, so the first pick must lie at least 64 from 1000; each later
		// pick must differ from the previous one by at least 64 px.
		int num = 1000;
		for(int i = 0; i < this.randomArrayScreenW.length; i++){
			int randNum = MathLib.random((int)this.screenSizeW);
			while( Math.abs(randNum - num) < 64 ){
				randNum =  MathLib.random((int)this.screenSizeW);
			}
			num = randNum;
			this.randomArrayScreenW[i] = randNum; 
			
		}
		
		//Load fog texture and split it into four rects
		this.mTexture = GLTexManager.getIns().loadGLTextureFreeNoMipMap("fog_rocks");
		
		// Integer halves, so an odd width such as 255 gives 127-wide quarters.
		final int texWHalf = (this.mTexture.mW / 2);
		final int texHHalf = (this.mTexture.mH / 2);
		
		GLTexInfoRect rects[] = new GLTexInfoRect[4];
		rects[0] = new GLTexInfoRect(this.mTexture.mX, this.mTexture.mY, texWHalf, texHHalf);
		// Each quarter carries the parent atlas size of the loaded texture, placing its clip rect
		// in the same atlas as the texture.
		rects[0].mParentAtlasW = this.mTexture.mParentAtlasW; rects[0].mParentAtlasH = this.mTexture.mParentAtlasH;
		
		rects[1] = new GLTexInfoRect(this.mTexture.mX + texWHalf, this.mTexture.mY, texWHalf, texHHalf);
		rects[1].mParentAtlasW = this.mTexture.mParentAtlasW; rects[1].mParentAtlasH = this.mTexture.mParentAtlasH;
		
		rects[2] = new GLTexInfoRect(this.mTexture.mX, this.mTexture.mY + texHHalf , texWHalf, texHHalf);
		rects[2].mParentAtlasW = this.mTexture.mParentAtlasW; rects[2].mParentAtlasH = this.mTexture.mParentAtlasH;
		
		rects[3] = new GLTexInfoRect(this.mTexture.mX + texWHalf, this.mTexture.mY + texHHalf, texWHalf, texHHalf);
		rects[3].mParentAtlasW = this.mTexture.mParentAtlasW; rects[3].mParentAtlasH = this.mTexture.mParentAtlasH;
		
		//Create particles
		this.particles = new GameParticleFogLava[countClouds];
		
		//Allocate and init
		for(int i = 0; i < countClouds; i++){
			// Four mesh rects, one per texture quarter; currentRectID later picks which one is
			// drawn.
			particles[i] = new GameParticleFogLava(4);
			GameParticleFogLava p = particles[i];
			
			//tex rects
			p.mTexRect[0].setTexClipRect(rects[0]);
			p.mTexRect[1].setTexClipRect(rects[1]);
			p.mTexRect[2].setTexClipRect(rects[2]);
			p.mTexRect[3].setTexClipRect(rects[3]);
			
			//set size to 128x128
			p.w = 128.0f; p.h = 128.0f;
			
			//reset
			p.reset();
			
			
			// Set after p.reset(), which does not touch timeMax, timeCurrent or activated.
			p.timeMax = PARTICLE_VISIBLE_TIME;
			p.timeCurrent = 0.0f;
			p.scale = 1.0f;
			p.activated = false;
		}
		
		// Restarts the position ring; reset then makes every sprite idle and zeroes the spawn
		// countdown.
		this.prevX = 0;
		this.reset();
	}
	
	/**
	 * Only timeMax changes: an active sprite keeps its remaining timeCurrent, so its alpha ratio
	 * shifts on the next update, e.g. 500 left gives 0.5 with a new max of 1000 instead of 0.25
	 * with 2000.
	 */
	public void setSpriteVisibleTime(float time_ms){
		for(int i = this.particles.length - 1; i >= 0 ;--i){
			this.particles[i].timeMax = time_ms;
		}
	}
	
	@Override
	public void free() {
		// Also runs at the start of load, so a reload releases the previous texture before loading
		// again.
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
		// A zero countdown means the first onUpdate with a positive delta drops it below 0 and
		// spawns at once.
		this.activateTimerSum = 0.0f;
		for (int i = this.particles.length - 1; i >= 0; --i) {
			GameParticleFogLava p = this.particles[i];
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
			// At 16 ms frames the sum restarts at 100 and goes negative on the seventh frame (100
			// - 112 = -12), giving about one spawn per 112 ms. The search runs from the last index
			// down and activates only the first idle sprite it finds.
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
			// Seconds are used for position. speedY itself grows by a fixed 9.81 per call
			// regardless of delta, so the fall acceleration depends on how often this is called.
			final float dtS = deltaTimeMS / 1000.0f;

			for (int i = particlesCount - 1; i >= 0; --i) {
				GameParticleFogLava p = this.particles[i];
				if (p.activated == true) {
					{
						p.timeCurrent -= deltaTimeMS;
						
						// Life is over: the sprite returns to the pool and skips the movement
						// below.
						if( p.timeCurrent < 0 ){
							p.timeCurrent = p.timeMax;
							p.activated = false;
							p.a = 1.0f;
							this.activatedParticleCount--;
							continue;
						} else {
							// Linear fade with remaining life, e.g. 500 of 2000 ms left gives
							// 0.25.
							p.a = p.timeCurrent / p.timeMax;
						}
						
						p.speedY += 9.81f;
						p.y += p.speedY * dtS;
						
						// Passing screenSizeH also returns the sprite to the pool, so it is not
						// drawn this frame.
						if(p.y > this.screenSizeH){
							p.timeCurrent = p.timeMax;
							p.activated = false;
							p.a = 1.0f;
							this.activatedParticleCount--;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Next index into randomArrayScreenW, wrapping to 0 at the end.
	 */
	int prevX = 0;
	/**
	 * The caller passes an idle sprite; this raises the active count, restarts its life and picks
	 * its position, speed, scale and quarter.
	 */
	private final void activateParticle(GameParticleFogLava p){
		this.activatedParticleCount++;
		p.activated = true;
		p.timeCurrent = p.timeMax;
		
		p.x = this.randomArrayScreenW[this.prevX]; 
		this.prevX++;
		if(this.prevX == this.randomArrayScreenW.length) this.prevX = 0;
		
		p.y = 0.0f;
		p.speedX = 0.0f;
		p.speedY = MathLib.random(this.screenSize);
		
		// Scale starts at 0.7; e.g. random 35 gives 1.05, so a 128 px sprite is drawn 134.4 px
		// wide with a 67.2 half.
		p.scale = 0.7f + MathLib.random(70) / 100.0f;
		
		p.scaledW = p.w * p.scale; p.scaledH = p.h * p.scale;
		p.scaledWHalf = p.scaledW * 0.5f; p.scaledHHalf = p.scaledH * 0.5f;
		
		p.bounceFactor = 0.1f + MathLib.random(50)/100.0f;
		
		// Chooses which of the four texture quarters onRender draws for this sprite.
		p.currentRectID = MathLib.random(4);
		
		// Clamps the centre so the whole sprite stays within the screen width; e.g. x = 20 with a
		// 67.2 half becomes 67.2.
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
			
			// GL_MODULATE multiplies the texture by the current color, so the per-sprite alpha
			// below fades it.
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			
			for(int i = 0; i < this.particles.length;++i){
				GameParticleFogLava p = this.particles[i];
				if( p.activated == true ){
					gl.glColor4f(1.0f, 1.0f, 1.0f, p.a); //color has also alpha we set it here
					MeshRect2DGeom r = p.mTexRect[p.currentRectID];
					
					// Offsets by half the scaled size so that x, y is the sprite's centre.
					r.setDispBounds( p.x - p.scaledWHalf, p.y - p.scaledHHalf, p.scaledW, p.scaledH  );
					r.draw(gl, false);
				}
			}
			// Restores white color and GL_REPLACE for whatever is drawn next.
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f); 
			
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		}
	}

	//Particle object
	public final static class GameParticleFogLava extends GLParticleRects {
		/**
		 * Remaining life in ms, counted down by onUpdate.
		 */
		public float timeCurrent;
		public float timeMax;
		
		public float scale = 1.0f;
		
		/**
		 * Size times scale and their halves, computed at activation and used for clamping and
		 * drawing.
		 */
		public float scaledW, scaledH;
		public float scaledWHalf, scaledHHalf;
		
		public float speedX, speedY;
		
		public boolean activated;
		public float bounceFactor;
		
		public GameParticleFogLava(int rectCount) throws IllegalAccessException {
			super(rectCount);
		}
		
		/**
		 * Clears only motion, scale and bounceFactor; the caller sets timing and activation.
		 */
		public void reset() {
			this.x = this.y = 0.0f;
			this.speedX = this.speedY = 0.0f;
			this.scale = 1.0f;
			this.bounceFactor = 0.3f;
		}
	}
}
