/*
 * Runs a pool of bouncing sprites that start at the top edge, are pulled downward by a fixed
 * per-update gravity, rebound off the screen bounds with damping, and fade out over their
 * lifetime. load sets up the GL state, the screen size, a pool of random x positions, the texture
 * and the particle array. It also derives the activation interval so that the full pool cycles
 * within one lifetime. onUpdate activates at most one particle per interval and moves and retires
 * particles; onRender draws the active ones with their alpha. load must run before any other
 * method.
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

public final class GameFogKidroom extends IGameFog {
  public static final float PARTICLE_VISIBLE_TIME = 2000.0f;
  public static final float BOUNCE_FACTOR = 0.7f;

  public GameParticleFogKidroom[] particles;
  public int activatedParticleCount;
  public float activateTimer = 100.0f;
  public float activateTimerSum = activateTimer;
  public float screenSizeW;
  public float screenSizeH;
  public float screenSize;
  /**
   * Pool of random x positions, two per sprite, read in turn through prevX.
   */
  public int[] randomArrayScreenW;
  public GLTextureStates glState;
  public GLTex mTexture;

  public GameFogKidroom() {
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
    // precompute random array abscissas;
    randomArrayScreenW = new int[maxSpriteCount * 2];
    int prevRandNum = 1000;
    int randNum;
    for (int i = 0; i < randomArrayScreenW.length; i++) {
      randNum = MathLib.random((int) screenSizeW);
      // Consecutive spawn columns are kept at least 64 units apart, so that successive sprites do
      // not drop from nearly the same spot.
      while (Math.abs(randNum - prevRandNum) < 64) {
        randNum = MathLib.random((int) screenSizeW);
      }
      prevRandNum = randNum;
      randomArrayScreenW[i] = randNum;
    }
    // Spreads activations over one lifetime; for example, 40 sprites give 2000 / 40 = 50 ms
    // between activations.
    activateTimerSum = activateTimer = PARTICLE_VISIBLE_TIME / maxSpriteCount;
    // load a texture;
    mTexture = GLTexManager.getIns().loadGLTextureFreeNoMipMap(
        "fog_tennis_ball_96");
    // create sprite array;
    particles = new GameParticleFogKidroom[maxSpriteCount];
    for (int i = 0; i < maxSpriteCount; i++) {
      particles[i] = new GameParticleFogKidroom();
      GameParticleFogKidroom p = particles[i];
      // Sprite width and height come from the texture size; activateParticle scales them.
      p.setWHFromTexture(mTexture);
      p.reset();
      p.timeMax = PARTICLE_VISIBLE_TIME;
      p.timeCurrent = 0.0f;
      p.scale = 1.0f;
      p.activated = false;
    }
    prevX = 0;
    reset();
  }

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
    randomArrayScreenW = null;
  }

  @Override
  public void reset() {
    activatedParticleCount = 0;
    activateTimerSum = 0.0f;
    int i = particles.length;
    GameParticleFogKidroom p;
    while (--i >= 0) {
      p = particles[i];
      p.activated = false;
      p.timeCurrent = p.timeMax;
      p.a = 1.0f;
    }
  }

  /**
   * Cursor into randomArrayScreenW; it wraps to 0 after 2 * maxSpriteCount activations.
   */
  int prevX = 0;

  @Override
  public void onUpdate(final long msDt) {
    // check if we need to activate next particle;
    final int particlesCount = particles.length;
    if (fogEnabled) {
      activateTimerSum -= msDt;
      if (activateTimerSum < 0.0f) {
        // Assigning the interval drops any overshoot, so under long frames the activations space
        // out more than activateTimer.
        activateTimerSum = activateTimer;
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
      GameParticleFogKidroom p;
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
          }
          // Alpha falls linearly from 1 to 0 as the remaining time runs out, for example to 0.5
          // halfway through a 2000 ms life.
          p.a = p.timeCurrent / p.timeMax;
          // update speed;
          p.speedY += 9.81f;
          // update positions;
          p.x += p.speedX * dt;
          p.y += p.speedY * dt;
          // bounce off screen bounds;
          if (p.x < -(p.scaledWHalf)) {
            p.speedX = -p.speedX * BOUNCE_FACTOR;
            p.x = -(p.scaledWHalf);
          } else if (p.x - p.scaledWHalf > screenSizeW) {
            p.speedX = -p.speedX * BOUNCE_FACTOR;
            p.x = screenSizeW + p.scaledWHalf - 1.0f;
          }
          // The top edge is y = 0; the bottom test uses the half-width as its margin.
          if (p.y < 0.0f) {
            p.speedY = -p.speedY * BOUNCE_FACTOR;
            p.y = 0.0f;
          } else if (p.y - p.scaledWHalf > screenSizeH) {
            p.speedY = -p.speedY * BOUNCE_FACTOR;
            p.y = screenSizeH + p.scaledWHalf - 1.0f;
          }
        }
      }
    }
  }

  private final void activateParticle(final GameParticleFogKidroom p) {
    activatedParticleCount++;
    // set on;
    p.activated = true;
    p.timeCurrent = p.timeMax;
    // set position;
    p.x = randomArrayScreenW[prevX++];
    if (prevX == randomArrayScreenW.length) {
      prevX = 0;
    }
    p.y = 0;
    // direction (30..150 degrees, in radians) and speed;
    float radianAngle = 0.017453292f * (MathLib.random(120) + 30);
    // On an 800x480 screen, speed is about 466 plus MathLib.random(933).
    float speed = (screenSize / 2.0f + MathLib.random(screenSize));
    p.speedX = (float) Math.cos(radianAngle) * speed;
    p.speedY = (float) Math.sin(radianAngle) * speed;
    // sprite size;
    p.scale = 0.8f + (MathLib.random(100) / 100.0f);
    p.scaledW = p.w * p.scale;
    p.scaledH = p.h * p.scale;
    p.scaledWHalf = p.scaledW * 0.5f;
    p.scaledHHalf = p.scaledH * 0.5f;
    // Clamps the spawn x so that the whole sprite starts inside the screen horizontally.
    if (p.x < p.scaledWHalf) {
      p.x = p.scaledWHalf;
    }
    if (p.x > screenSizeW - p.scaledWHalf) {
      p.x = screenSizeW - p.scaledWHalf;
    }
  }

  @Override
  public void onRender(final GL10 gl) {
    if (activatedParticleCount > 0) {
      if (mTexture != null) {
        mTexture.bindTextureNoStateSet(gl);
      }
      glState.setGLState(gl);
      // modulate texture env;
      gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
          GL10.GL_MODULATE);
      // draw all sprites;
      GameParticleFogKidroom p;
      for (int i = 0; i < particles.length; i++) {
        p = particles[i];
        if (p.activated) {
          gl.glColor4f(1, 1, 1, p.a);
          p.mTexRect.setDispBounds(p.x - p.scaledWHalf, p.y - p.scaledHHalf,
              p.scaledW, p.scaledH);
          p.mTexRect.draw(gl, false);
        }
      }
      // Restores white and REPLACE so that later draws are unaffected.
      gl.glColor4f(1, 1, 1, 1);
      // modulate end, restore replace texture env;
      gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
          GL10.GL_REPLACE);
    }
  }

  /**
   * A single-mesh particle with velocity, scaled size and lifetime fields, which the fog class
   * reads and writes directly.
   */
  public static final class GameParticleFogKidroom extends GLParticleRect {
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

    public GameParticleFogKidroom() throws IllegalAccessException {
      super();
    }

    public void reset() {
      x = 0.0f;
      y = 0.0f;
      // The chained assignment zeroes scale, which is then set back to 1.
      speedX = speedY = scale = 0.0f;
      scale = 1.0f;
    }
  }
}
