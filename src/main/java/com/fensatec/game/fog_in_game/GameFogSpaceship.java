/*
 * Shows sprites at scattered screen spots that stay in place and fade out. load builds rings of
 * spaced x and y positions and four 128 px clip rects taken from the texture's corner. onUpdate
 * spawns at most one idle sprite per 100 ms countdown, and each active sprite's alpha falls from 1
 * to 0 over timeMax before it returns to the pool. onRender draws each active sprite with one of
 * the four rects. load must run before the other methods, which walk particles.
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

public final class GameFogSpaceship extends IGameFog {
	public float screenSizeW, screenSizeH;
	public float screenSize;
	
	public GameParticleFogSpaceship particles[];
	public int activatedParticleCount;
	public float activateTimer = 100.0f;
	public float activateTimerSum = activateTimer;
	public GLTex mTexture;
	public GLTextureStates glState;
	/**
	 * Rings of 2 x spritesCount positions, read in order through prevX and prevY.
	 */
	public int[] randomArrayScreenW, randomArrayScreenH;
	
	
	@Override
	public void load(int spritesCount) throws IOException, IllegalAccessException{
		free();
		// Ring indices restart before the rings are rebuilt below.
		this.prevX = this.prevY = 0;
		
		this.glState=new GLTextureStates();
		this.glState.useAlpha(false);
		this.glState.useBlend(true);
		// Keeps the state returned by addState, which onRender applies.
		this.glState = GLTextureStates.addState(glState);
		
		this.screenSizeW = GLWndManager.getOrthoScreenW();
		this.screenSizeH = GLWndManager.getOrthoScreenH();
		this.screenSize = (float)Math.sqrt((this.screenSizeW * this.screenSizeW) + (this.screenSizeH * this.screenSizeH));
		
		this.randomArrayScreenW = new int[spritesCount * 2];
		this.randomArrayScreenH = new int[spritesCount * 2];
		// Each x pick differs from the previous one by at least 64 px, and the first must lie at
		// least 64 from 1000.
		int num = 1000;
		for(int i = 0; i < this.randomArrayScreenW.length; i++){
			int randNum = MathLib.random((int)this.screenSizeW);
			while( Math.abs(randNum - num) < 64 ){
				randNum =  MathLib.random((int)this.screenSizeW);
			}
			num = randNum;
			this.randomArrayScreenW[i] = randNum; 
			
		}
		
		// Reseeds so the y ring's spacing check starts afresh, independent of the last x pick.
		num = 1000;
		for(int i = 0; i < this.randomArrayScreenH.length; i++){
			int randNum = MathLib.random((int)this.screenSizeH);
			while( Math.abs(randNum - num) < 64 ){
				randNum =  MathLib.random((int)this.screenSizeH);
			}
			num = randNum;
			this.randomArrayScreenH[i] = randNum; 
			
		}
		
		//Load fog texture and split it into four 128x128 rects
		this.mTexture = GLTexManager.getIns().loadGLTextureFreeNoMipMap("fog_lightnings");
		
		// Fixed 128 px quarters, whatever the texture's own size, counted from its mX, mY corner.
		final int texWHalf = 128;
		final int texHHalf = 128;
		
		GLTexInfoRect rects[] = new GLTexInfoRect[4];
		rects[0] = new GLTexInfoRect(this.mTexture.mX, this.mTexture.mY, texWHalf, texHHalf);
		rects[0].mParentAtlasW = this.mTexture.mParentAtlasW; rects[0].mParentAtlasH = this.mTexture.mParentAtlasH;
		
		rects[1] = new GLTexInfoRect(this.mTexture.mX + texWHalf, this.mTexture.mY, texWHalf, texHHalf);
		rects[1].mParentAtlasW = this.mTexture.mParentAtlasW; rects[1].mParentAtlasH = this.mTexture.mParentAtlasH;
		
		rects[2] = new GLTexInfoRect(this.mTexture.mX, this.mTexture.mY + texHHalf , texWHalf, texHHalf);
		rects[2].mParentAtlasW = this.mTexture.mParentAtlasW; rects[2].mParentAtlasH = this.mTexture.mParentAtlasH;
		
		rects[3] = new GLTexInfoRect(this.mTexture.mX + texWHalf, this.mTexture.mY + texHHalf, texWHalf, texHHalf);
		rects[3].mParentAtlasW = this.mTexture.mParentAtlasW; rects[3].mParentAtlasH = this.mTexture.mParentAtlasH;
		
		//Create particles
		this.particles = new GameParticleFogSpaceship[spritesCount];
		
		//Allocate and init
		for(int i = 0; i < spritesCount; i++){
			particles[i] = new GameParticleFogSpaceship(4);
			GameParticleFogSpaceship p = particles[i];
			
			//tex rects
			p.mTexRect[0].setTexClipRect(rects[0]);
			p.mTexRect[1].setTexClipRect(rects[1]);
			p.mTexRect[2].setTexClipRect(rects[2]);
			p.mTexRect[3].setTexClipRect(rects[3]);
			
			//set size to 96x96
			p.w = 96.0f; p.h = 96.0f;
			
			//reset
			p.reset();
			
			
			// Life of 1000 ms; setSpriteVisibleTime can change it after load.
			p.timeMax = 1000;
			p.timeCurrent = 0.0f;
			p.scale = 1.0f;
			p.activated = false;
		}
		
		this.reset();
	}
	
	/**
	 * Only timeMax changes; active sprites keep their remaining timeCurrent, so their alpha ratio
	 * shifts on the next update.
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
		// A zero countdown means the first onUpdate with a positive delta spawns at once.
		this.activateTimerSum = 0.0f;
		for (int i = this.particles.length - 1; i >= 0; --i) {
			GameParticleFogSpaceship p = this.particles[i];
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
			// At 16 ms frames the 100 ms countdown goes negative on the seventh frame; at most one
			// sprite, the highest idle index, is spawned per call.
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
			// Sprites do not move, so no delta in seconds is needed; only their life and alpha
			// change.
			for (int i = particlesCount - 1; i >= 0; --i) {
				GameParticleFogSpaceship p = this.particles[i];
				if (p.activated == true) {
					{
						p.timeCurrent -= deltaTimeMS;
						
						// On timeout the sprite returns to the pool, and the alpha line below then
						// gives timeMax / timeMax = 1, ready for its next activation.
						if( p.timeCurrent < 0 ){
							p.timeCurrent = p.timeMax;
							
							p.activated = false;
							p.a = 1.0f;
							this.activatedParticleCount--;
						}
						
						// Linear fade, e.g. 250 of 1000 ms left gives 0.25.
						p.a = p.timeCurrent / p.timeMax;
					}
				}
			}
		}
	}
	
	/**
	 * Next indices into the x and y rings, each wrapping to 0 at its end.
	 */
	int prevX = 0, prevY = 0;
	private final void activateParticle(GameParticleFogSpaceship p){
		this.activatedParticleCount++;
		p.activated = true;
		p.timeCurrent = p.timeMax;
		
		p.x = this.randomArrayScreenW[this.prevX]; 
		this.prevX++;
		if(this.prevX == this.randomArrayScreenW.length) this.prevX = 0;
		
		// y comes from its own ring and is not clamped; only x is clamped below.
		p.y = this.randomArrayScreenH[this.prevY]; 
		this.prevY++;
		if(this.prevY == this.randomArrayScreenH.length) this.prevY = 0;
		
		// Scale starts at 1.0; e.g. random 150 gives 2.5, so a 96 px sprite is drawn 240 px wide
		// with a 120 half.
		p.scale = 1.0f + MathLib.random(350) / 100.0f;
		
		p.scaledW = p.w * p.scale; p.scaledH = p.h * p.scale;
		p.scaledWHalf = p.scaledW * 0.5f; p.scaledHHalf = p.scaledH * 0.5f;
		
		// Chooses which of the four 128 px rects onRender draws for this sprite.
		p.currentRectID = MathLib.random(4);
		
		// Keeps the sprite inside the screen width; e.g. x = 50 with a 120 half becomes 120.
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
				GameParticleFogSpaceship p = this.particles[i];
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
	public final static class GameParticleFogSpaceship extends GLParticleRects {
		/**
		 * Remaining life in ms, counted down by onUpdate and used as the alpha ratio.
		 */
		public float timeCurrent;
		public float timeMax;
		
		public float scale = 1.0f;
		
		public float scaledW, scaledH;
		public float scaledWHalf, scaledHHalf;
		
		public float speedX, speedY;
		
		public boolean activated;
		
		public GameParticleFogSpaceship(int rectCount) throws IllegalAccessException {
			super(rectCount);
		}
		
		/**
		 * Clears only position, motion and scale; the caller sets timing and activation.
		 */
		public void reset() {
			this.x = this.y = 0.0f;
			this.speedX = this.speedY = 0.0f;
			this.scale = 1.0f;
		}
	}
}
