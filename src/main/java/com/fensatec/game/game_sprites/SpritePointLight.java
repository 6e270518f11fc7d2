/*
 * Point light sprite that fades its alpha as the camera gets close, recomputing it only once more
 * than 500 ms of update time has built up.
 */
package com.fensatec.game.game_sprites;

import com.zenneTia.scene.GLCamera;
import com.fensatec.billboard.Sprite3DBase;
import com.fensatec.scene.world.GameWorld;

public class SpritePointLight extends Sprite3DBase.Sprite3D {
	
	public float mRadius;
	public float mBrightness;
	
	public float mColorR;
	public float mColorG;
	public float mColorB;

	
	/* Time in milliseconds since the light alpha was last updated */
	private long currentUpdateTimeSum;
	/* Period after which the light alpha is recomputed */
	public final static float LIGHT_UPDATE_ALPHA_TIME = 500.0f;  // 0.5 sec * 1000 ms
	public final static float MIN_DISTANCE_ALPHA_SQUARED = 46.0f;
	/**
	 * Equals 1/46, so the distance can be multiplied instead of divided.
	 */
	public final static float MIN_DISTANCE_ALPHA_SQUARED_INV_TO_MUL_NO_DIV = 0.02173913f;
	
	public SpritePointLight() {
		super();
	}

	public SpritePointLight(int spriteType) {
		super(spriteType);
	}
	
	@Override
	public final void update(float deltaMillis, boolean forceUpdateBuffers) {
		super.update(deltaMillis, forceUpdateBuffers);
		
		currentUpdateTimeSum += deltaMillis;
		if (currentUpdateTimeSum > LIGHT_UPDATE_ALPHA_TIME) {
			GLCamera cam = GameWorld.getCamera();
			// The camera is only checked for null, and the distance comes from mCamDistSquared.
			if (cam != null) {
				// Below a squared distance of 46, alpha grows linearly with it, for example 23 ×
				// 1/46 = 0.5; at 46 or more, alpha is 1.
				if(mCamDistSquared < MIN_DISTANCE_ALPHA_SQUARED){
					setAlphaColorf(mCamDistSquared * MIN_DISTANCE_ALPHA_SQUARED_INV_TO_MUL_NO_DIV); /* Change sprite trasparency */
				}else{
					setAlphaColorf(1.0f);
				}
			}
			// Any time past the threshold is dropped, so 520 ms restarts at 0, not 20.
			currentUpdateTimeSum = 0;
		}
	}

}
