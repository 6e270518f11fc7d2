/*
 * Runs a pool of fog sprites that drift left to right across the screen, each using one of four
 * quadrants of a single texture. load builds every piece of state: a GL state, the screen size, a
 * pool of precomputed row positions, the quadrant clip rects and the particle array. onUpdate
 * starts at most one idle particle per activation interval and moves, fades and retires the active
 * ones. onRender draws the active particles with their alpha. load must run before reset, onUpdate
 * or onRender, because all three read the particle array.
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

public final class GameFogEgypt extends IGameFog {
  /**
   * Default lifetime in milliseconds given to each particle's timeMax; it sets how long a particle
   * takes to fade out.
   */
  public static final float PARTICLE_VISIBLE_TIME = 2000.0f;
  public static final float BOUNCE_FACTOR = 0.5f;

  public GameParticleFogEgypt[] particles;
  public int activatedParticleCount;
  /**
   * Milliseconds between particle activations; activateTimerSum counts down from it in onUpdate.
   */
  public float activateTimer = 50.0f;
  public float activateTimerSum = activateTimer;
  public float screenSizeW;
  public float screenSizeH;
  /**
   * Screen diagonal, used as the base for each particle's horizontal speed.
   */
  public float screenSize;
  /**
   * Pool of random y rows, two per sprite, read in turn by activateParticle through the prevY
   * cursor.
   */
  public int[] randomArrayScreenH;
  public GLTextureStates glState;
  public GLTex mTexture;

  public GameFogEgypt() {
  }

  @Override
  public void load(final int maxSpriteCount) throws IOException,
      IllegalAccessException {
    free();
    glState = new GLTextureStates();
    glState.useAlpha(false);
    glState.useBlend(true);
    glState = GLTextureStates.addState(glState);
    screenSizeW = GLWndManager.getOrthoScreenW();
    screenSizeH = GLWndManager.getOrthoScreenH();
    screenSize = (float) Math.sqrt(screenSizeW * screenSizeW + screenSizeH
        * screenSizeH);
    // precompute random array ordinates;
    randomArrayScreenH = new int[maxSpriteCount * 2];
    // Seeds the comparison so that the first draw is only kept if it is at least 64 away from
    // 1000.
    int prevRandNum = 1000;
    int randNum;
    for (int i = 0; i < randomArrayScreenH.length; i++) {
      randNum = MathLib.random((int) screenSizeH);
      // Redraws until the new row is at least 64 units from the previous one, so that consecutive
      // fog strips do not stack on nearly the same line.
      while (Math.abs(randNum - prevRandNum) < 64) {
        randNum = MathLib.random((int) screenSizeH);
      }
      prevRandNum = randNum;
      randomArrayScreenH[i] = randNum;
    }
    // load a texture;
    mTexture = GLTexManager.getIns().loadGLTextureFreeNoMipMap("fog_fog");
    // create tex clip rects;
    final int texWHalf = mTexture.mW / 2;
    final int texHHalf = mTexture.mH / 2;
    GLTexInfoRect[] rects = new GLTexInfoRect[4];
    rects[0] = new GLTexInfoRect(mTexture.mX, mTexture.mY, texWHalf, texHHalf);
    rects[0].mParentAtlasW = mTexture.mParentAtlasW;
    rects[0].mParentAtlasH = mTexture.mParentAtlasH;
    rects[1] = new GLTexInfoRect(mTexture.mX + texWHalf, mTexture.mY, texWHalf,
        texHHalf);
    rects[1].mParentAtlasW = mTexture.mParentAtlasW;
    rects[1].mParentAtlasH = mTexture.mParentAtlasH;
    rects[2] = new GLTexInfoRect(mTexture.mX, mTexture.mY + texHHalf, texWHalf,
        texHHalf);
    rects[2].mParentAtlasW = mTexture.mParentAtlasW;
    rects[2].mParentAtlasH = mTexture.mParentAtlasH;
    rects[3] = new GLTexInfoRect(mTexture.mX + texWHalf, mTexture.mY
        + texHHalf,
        texWHalf, texHHalf);
    rects[3].mParentAtlasW = mTexture.mParentAtlasW;
    rects[3].mParentAtlasH = mTexture.mParentAtlasH;
    // create sprite array;
    particles = new GameParticleFogEgypt[maxSpriteCount];
    for (int i = 0; i < maxSpriteCount; i++) {
      // Each particle holds four meshes, one per quadrant, and currentRectID later picks which one
      // is drawn.
      particles[i] = new GameParticleFogEgypt(4);
      GameParticleFogEgypt p = particles[i];
      p.mTexRect[0].setTexClipRect(rects[0]);
      p.mTexRect[1].setTexClipRect(rects[1]);
      p.mTexRect[2].setTexClipRect(rects[2]);
      p.mTexRect[3].setTexClipRect(rects[3]);
      p.w = 128;
      p.h = p.w;
      p.reset();
      p.timeMax = PARTICLE_VISIBLE_TIME;
      p.timeCurrent = 0.0f;
      p.scale = 1.0f;
      p.activated = false;
    }
    // Restarts the row cursor so that a reload reads the new pool from its start.
    prevY = 0;
    reset();
  }

  /**
   * Also changes the fade of particles already active, because onUpdate sets alpha to timeCurrent
   * / timeMax.
   */
  public void setSpriteVisibleTime(final float msTime) {
    int i = particles.length;
    while (--i >= 0) {
      particles[i].timeMax = msTime;
    }
  }

  @Override
  public void free() {
    glState = null;
    if (particles != null) {
      for (int i = 0; i < particles.length; i++) {
        particles[i] = null;
      }
      particles = null;
    }
    if (mTexture != null) {
      mTexture.free();
      mTexture = null;
    }
    randomArrayScreenH = null;
  }

  @Override
  public void reset() {
    activatedParticleCount = 0;
    activateTimerSum = 0.0f;
    int i = particles.length;
    GameParticleFogEgypt p;
    while (--i >= 0) {
      p = particles[i];
      p.activated = false;
      // Setting timeCurrent to timeMax makes every particle start a full lifetime when it is next
      // activated.
      p.timeCurrent = p.timeMax;
      p.a = 1.0f;
    }
  }

  /**
   * Index into randomArrayScreenH; it wraps to 0, so the row sequence repeats every 2 *
   * maxSpriteCount activations.
   */
  int prevY = 0;

  @Override
  public void onUpdate(final long msDt) {
    // check if we need to activate next particle;
    final int particlesCount = particles.length;
    if (fogEnabled) {
      activateTimerSum -= msDt;
      if (activateTimerSum < 0.0f) {
        // Adding the interval instead of assigning it keeps the overshoot, so the average spacing
        // stays at activateTimer even when frame times vary.
        activateTimerSum += activateTimer;
        // try to activate particle;
        for (int i = particlesCount; --i >= 0;) {
          if (!particles[i].activated) {
            activateParticle(particles[i]);
            break;
          }
        }
      }
    }
    // loop through all checking active particle count;
    if (activatedParticleCount > 0) {
      // update all activated particles;
      GameParticleFogEgypt p;
      // Converts the frame time to seconds, because speeds are in units per second.
      final float dt = msDt / 1000.0f;
      int i = particlesCount;
      while (--i >= 0) {
        p = particles[i];
        if (p.activated) {
          // update timers;
          p.timeCurrent -= msDt;
          // check if should deactivate particle;
          if (p.timeCurrent < 0.0f) {
            p.timeCurrent = p.timeMax;
            p.activated = false;
            p.a = 1.0f;
            activatedParticleCount--;
            continue;
          }
          // Linear fade: with timeMax 2000 and 500 ms elapsed, alpha is 1500 / 2000 = 0.75.
          p.a = p.timeCurrent / p.timeMax;

          // update speed;
          p.speedX = p.speedX + 9.81f;
          // update positions;
          p.x += p.speedX * dt;
          // check bounds for deactivation;
          if (p.x > screenSizeW) {
            p.timeCurrent = p.timeMax;
            p.activated = false;
            p.a = 1.0f;
            activatedParticleCount--;
          }
        }
      }
    }
  }

  private final void activateParticle(final GameParticleFogEgypt p) {
    activatedParticleCount++;
    // set on;
    p.activated = true;
    p.timeCurrent = p.timeMax;
    // set position;
    p.y = randomArrayScreenH[prevY++];
    if (prevY == randomArrayScreenH.length) {
      prevY = 0;
    }
    p.x = 0;
    // speed;
    float speed = (screenSize / 2.0f + MathLib.random(screenSize));
    p.speedX = speed;
    // sprite size;
    p.scale = 1.0f + (MathLib.random(150) / 100.0f);
    p.scaledW = p.w * p.scale;
    p.scaledH = p.h * p.scale;
    p.scaledWHalf = p.scaledW * 0.5f;
    p.scaledHHalf = p.scaledH * 0.5f;
    // set random tex region;
    p.currentRectID = MathLib.random(4);
  }

  @Override
  public void onRender(final GL10 gl) {
    // Skips all GL calls when no particle is visible.
    if (activatedParticleCount > 0) {
      if (mTexture != null) {
        mTexture.bindTextureNoStateSet(gl);
      }
      glState.setGLState(gl);
      // modulate texture env;
      gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
          GL10.GL_MODULATE);
      // draw all sprites;
      GameParticleFogEgypt p;
      for (int i = 0; i < particles.length; i++) {
        p = particles[i];
        if (p.activated) {
          gl.glColor4f(1, 1, 1, p.a);
          MeshRect2DGeom rect = p.mTexRect[p.currentRectID];
          rect.setDispBounds(p.x - p.scaledWHalf, p.y - p.scaledHHalf,
              p.scaledW, p.scaledH);
          rect.draw(gl, false);
        }
      }
      // Restores white and REPLACE so that later drawing is not tinted or faded.
      gl.glColor4f(1, 1, 1, 1);
      // modulate end, restore replace texture env;
      gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
          GL10.GL_REPLACE);
    }
  }

  /**
   * A particle with four textured meshes plus motion, size and lifetime data; the fog class reads
   * and writes its fields directly.
   */
  public static final class GameParticleFogEgypt extends GLParticleRects {
    public boolean activated;
    public float scaledW;
    public float scaledH;
    public float scaledWHalf;
    public float scaledHHalf;
    public float timeCurrent;
    public float timeMax;
    public float scale = 1.0f;
    public float speedX;
    public float speedY;

    public GameParticleFogEgypt(int texCount) throws IllegalAccessException {
      super(texCount);
    }

    public void reset() {
      x = 0.0f;
      y = 0.0f;
      // The chained assignment also zeroes scale; the next line restores it to 1.
      speedX = speedY = scale = 0.0f;
      scale = 1.0f;
    }
  }
}
