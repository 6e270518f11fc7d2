package com.fensatec.game.game_sprites;

import com.fensatec.billboard.Sprite3DBase;
import com.fensatec.game.GameLogic;
import com.fensatec.game.game_ai.AIControlerBase;
import com.fensatec.game.game_ai.AIFlyControler;
import com.fensatec.game.game_ai.AIFrogControler;

/**
 * Special Sprite3D object which can be picked up.
 * 
 */
public class SpriteItem extends Sprite3DBase.Sprite3D {
	public int						mTimeDelay;
	public int						mActiveTimeCounterMS;

	public final static int			EVENT_TYPE_PICK				= 0;
	public final static int			EVENT_TYPE_USE				= 1;
	public final static int			EVENT_TYPE_DISABLE			= 2;

	/* Items, which have some simple AI behaviour */
	public final static int			AI_TYPE_NONE				= 0;
	public final static int			AI_TYPE_FLY					= 1;
	public final static int			AI_TYPE_FROG				= 2;

	/* Active time in miliseconds, if 0 item is active until is not picked */
	public int						mActiveTimeMS				= 0;

	/**
	 * AI behaviour controler, if not exist = null
	 */
	public AIControlerBase			mAIControler				= null;

	public SpriteItem() {
		super();
		isPickable	= true; // sprite can be picked
	}

	public SpriteItem(int spriteType) {
		super(spriteType);
		isPickable	= true; // sprite can be picked
	}

	@Override
	public boolean loadTexture(String textureResName) {
		// The AI controller is attached only after the texture loads. AI_TYPE_NONE or an unknown
		// type leaves any existing controller in place.
		if (super.loadTexture(textureResName)) {
			if (mInfo != null && mInfo.mData != null) {
				switch (mInfo.mData.mAIType) {
					case AI_TYPE_FLY:
						setAIControler(new AIFlyControler());
						break;
					case AI_TYPE_FROG:
						setAIControler(new AIFrogControler());
						break;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Name of the icon displayed in the HUD for this item.
	 * 
	 * @return icon name, or null if the sprite info is not loaded
	 */
	public String getItemIconName() {
		return mInfo != null && mInfo.mData != null ? mInfo.mData.getItemHUDIconName() : null;
	}

	/** ----------- Sound section -------------- */
	public void playSound_OnIdle() {
		if (mInfo != null) {
			mInfo.playSound_OnIdle();
		}
	}

	public void playSound_OnPick() {
		if (mInfo != null) {
			mInfo.playSound_OnPick();
		}
	}

	@Override
	public void free() {
		super.free();
		// The controller is freed and dropped after the base sprite is freed.
		if (mAIControler != null) {
			mAIControler.free();
			mAIControler	= null;
		}
	}

	@Override
	public void activate() {
		// The counter restarts on both activate and deactivate, so a reactivated item gets its
		// full mActiveTimeMS again.
		mActiveTimeCounterMS	= 0;
		super.activate();
	}

	@Override
	public void deactivate() {
		mActiveTimeCounterMS	= 0;
		super.deactivate();
	}

	@Override
	public final void update(float deltaMillis, boolean forceUpdateBuffers) {
		if (!mActivated)
			return;
		// An mActiveTimeMS of 0 means the item never expires. The int compound add truncates each
		// step, so a 16.7 ms frame adds 16. With 3000 ms and 16 ms frames, the item expires on the
		// 188th update (188 * 16 = 3008).
		if (mActiveTimeMS != 0) {
			mActiveTimeCounterMS += deltaMillis;
			if (mActiveTimeCounterMS >= mActiveTimeMS) {
				// Return right after removal so an expired item is not animated or updated
				// further.
				GameLogic.removeItem(this);
				return;
			}
		}

		if (mAIControler != null) {
			mAIControler.update(deltaMillis);
			// Every frame, the animation follows the controller's choice for the current camera
			// position.
			mInfo.setAnimation(mAIControler.getAnimationNameByCamPos());
		}

		/* Now process normal update */
		super.update(deltaMillis, forceUpdateBuffers);
	}

	/**
	 * isDynamic tracks whether a controller is attached. Passing null marks the sprite static
	 * again; the previous controller is not freed here.
	 */
	public void setAIControler(AIControlerBase aiControler) {
		mAIControler	= aiControler;
		if (mAIControler != null) {
			mAIControler.setParentSprite(this);
			isDynamic = true;
		} else {
			isDynamic = false;
		}
	}

}
