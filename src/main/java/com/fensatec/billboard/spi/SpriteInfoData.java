/*
 * Holds one sprite definition read from a binary asset: its texture, item flags and type, clip
 * rectangles and named frame animations. loadSpriteInfo reads fields in a fixed order, loads the
 * texture through GLTexManager, offsets every clip by the texture's place in its atlas, and clears
 * mIsUnloaded; reload repeats this from the stored name. The raw item type is resolved into a
 * concrete type once per load, and getItemType and getItemHUDIconName use the resolved value. free
 * removes the texture from the atlas and drops the arrays.
 */
package com.fensatec.billboard.spi;

import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.GLTexAtlasInfoRect;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.math.MathLib;
import com.zenneTia.resource.ResourceLoader;

import java.io.IOException;

public final class SpriteInfoData {

	// ==================================================================================
	// CONSTS
	// ==================================================================================
	public static final int		SPRITE_TYPE_FLAYING								= 0;
	public static final int		SPRITE_TYPE_STANDING							= 1;

	public static final int		WORLD_ID_0_EGIPT								= 0;
	public static final int		WORLD_ID_1_KID_ROOM								= 1;
	public static final int		WORLD_ID_2_UNDER_WATER							= 2;
	public static final int		WORLD_ID_2_SNOWLAND								= 3;
	public static final int		WORLD_ID_3_UFO									= 4;
	public static final int		WORLD_ID_4_LAVA									= 5;

	public static final int		OBJECT_STANDING_FOOD							= 0;
	public static final int		OBJECT_WALKING_XY_FOOD							= 1;
	public static final int		OBJECT_FLAYING_XYZ_FOOD							= 2;
	public static final int		OBJECT_TIME_SLOWNDOWN							= 3;
	public static final int		OBJECT_TIME_SPEEDUP								= 4;
	/**
	 * This, OBJECT_PLAYER_SPEEDUP_OR_SLOWNDOWN and OBJECT_RANDOM are choice values that
	 * convertObjTypeToExacly replaces with a concrete type at load.
	 */
	public static final int		OBJECT_TIME_SLOWNDOWN_OR_SPEEDUP				= 5;
	public static final int		OBJECT_PLAYER_SPEEDUP							= 6;
	public static final int		OBJECT_PLAYER_SLOWNDOWN							= 7;
	public static final int		OBJECT_PLAYER_SPEEDUP_OR_SLOWNDOWN				= 8;
	public static final int		OBJECT_SUPER_DEFENCE							= 9;
	public static final int		OBJECT_DOUBLE_SNAKE_LENGTH_REDUCTION			= 10;
	public static final int		OBJECT_COMPLETE_SNAKE_LENGTH_REDUCTION			= 11;
	public static final int		OBJECT_ADDITIONAL_TIME							= 12;
	public static final int		OBJECT_DOUBLE_SNAKE_LEN							= 13;
	public static final int		OBJECT_ADDITIONAL_ENERGY						= 14;
	public static final int		OBJECT_ADDITIONAL_LIFE							= 15;
	public static final int		OBJECT_CONFUSED									= 16;
	public static final int		OBJECT_NIGHTMARE								= 17;
	public static final int		OBJECT_SWEET_DREAM								= 18;
	public static final int		OBJECT_FOG										= 19;
	public static final int		OBJECT_OBSCALE									= 20;
	public static final int		OBJECT_RANDOM									= 21;

	/**
	 * Stored per animation and handed to the parent sprite's setFlipMode by the player.
	 */
	public static final int		FLIP_MODE_NONE									= 0;

	public static final int		FLIP_MODE_H										= 1;
	public static final int		FLIP_MODE_V										= 2;
	public static final int		FLIP_MODE_HV									= 3;

	// ==================================================================================
	// TYPES
	// ==================================================================================
	public static final class SpriteInfoAnimation {
		// ==================================================================================
		// FIELDS
		// ==================================================================================
		public String	name;
		/**
		 * Display time of each frame, read as a word and counted in the same units as the
		 * deltaTime that the player's update receives; same length as frames.
		 */
		public float[]	frameTimes;
		/**
		 * Indices into the owning data's mClips array.
		 */
		public int[]	frames;

		/**
		 * -1 when the file's infinite flag is nonzero, otherwise the number of full passes.
		 */
		public int		loopCount;
		public int		flipMode;

		// ==================================================================================
		// METHODS
		// ==================================================================================
		public void free() {
			// Clears only name and frames; frameTimes stays referenced.
			name = null;
			frames = null;
		}
	}

	// ==================================================================================
	// FIELDS
	// ==================================================================================
	public String					mName;

	public int						mAIType;

	public int						mWorldID;
	public int						mSpriteType;

	/**
	 * Stored in the file as a percentage byte: 150 becomes 1.5.
	 */
	public float					mScale;

	public boolean					mIsTiled;
	public boolean					mIsPickable;
	public boolean					mIsCollidable;
	public boolean					mIsVisibleInRadar;
	public boolean					mXAxisAlligned;

	// Texture
	public String					mTextureName;
	/**
	 * Set true by SpriteInfoManager.resetLoading and false at the end of a successful load; the
	 * manager reloads entries that are true.
	 */
	public boolean					mIsUnloaded;
	public GLTex					mTexture;

	/**
	 * Rectangles whose positions already include the texture's offset in its atlas.
	 */
	public GLTexAtlasInfoRect[]	mClips;

	public SpriteInfoAnimation[]	mAnimations;

	/**
	 * Raw type from the file, which may be one of the choice values.
	 */
	private int					mObjectType;
	/**
	 * Resolved type, fixed until the next load.
	 */
	private int					mObjectTypeExacly;

	// ==================================================================================
	// METHODS
	// ==================================================================================
	public void setIsUnloaded(boolean isUnloaded) {
		mIsUnloaded = isUnloaded;
	}

	/**
	 * For the two paired choices, MathLib.random(2) picks one side when it returns 0 or 1.
	 * OBJECT_RANDOM redraws MathLib.random(3, 20) until the value is neither 5 nor 8; every other
	 * type is returned as it is.
	 */
	public int convertObjTypeToExacly() {
		switch (mObjectType) {
			case OBJECT_TIME_SLOWNDOWN_OR_SPEEDUP: {
				switch (MathLib.random(2)) {
					case 0:
						return OBJECT_TIME_SLOWNDOWN;

					case 1:
						return OBJECT_TIME_SPEEDUP;
				}
			}
				// falls through to the player speed choice

			case OBJECT_PLAYER_SPEEDUP_OR_SLOWNDOWN: {
				switch (MathLib.random(2)) {
					case 0:
						return OBJECT_PLAYER_SPEEDUP;

					case 1:
						return OBJECT_PLAYER_SLOWNDOWN;
				}
			}
				break;

			case OBJECT_RANDOM: {
				int type;
				do {
					type = MathLib.random(3, 20);
				} while (type == OBJECT_TIME_SLOWNDOWN_OR_SPEEDUP || type == OBJECT_PLAYER_SPEEDUP_OR_SLOWNDOWN);
				return type;
			}

			default:
				return mObjectType;
		}

		// Reached only when the player-speed draw matches neither case.
		return MathLib.random(3, 20);
	}

	/**
	 * Sets mName first, so reload can repeat the load. Fails with IllegalAccessException when the
	 * texture manager returns null; fields assigned before a throw keep their new values, and
	 * mIsUnloaded is cleared only when every read succeeds. The file is closed in the finally
	 * block on every path.
	 */
	public void loadSpriteInfo(String spriteInfoFileName) throws IOException, IllegalAccessException {
		ResourceLoader fileRes = new ResourceLoader();

		try {
			mName = spriteInfoFileName;

			fileRes.openAssetFile(spriteInfoFileName, 0);

			// texture
			mTextureName = fileRes.getString();
			mTexture = GLTexManager.getIns().loadGLTexture(mTextureName, true, false);

			if (mTexture == null) {
				throw new IllegalAccessException("Couldn't load texture for sprite info file" + mTextureName);
			}

			// Type of the item
			mObjectType = fileRes.getByte();
			// Resolved right after reading, so a random choice holds for this load and is drawn
			// again on reload.
			mObjectTypeExacly = convertObjTypeToExacly();

			// Unique record id (skipped)
			fileRes.getWord();

			// World id
			mWorldID = fileRes.getByte();

			// Sprite type
			mSpriteType = fileRes.getByte();

			// x alligned
			mXAxisAlligned = fileRes.getByte() > 0;

			// Is tiled
			mIsTiled = fileRes.getByte() > 0;

			// Is pickable
			mIsPickable = fileRes.getByte() > 0;

			// Is collidable
			mIsCollidable = fileRes.getByte() > 0;

			// Is visible in radar
			mIsVisibleInRadar = fileRes.getByte() > 0;

			// ai type
			mAIType = fileRes.getByte();

			mScale = fileRes.getByte() / 100.0f;

			// clips
			int clipCnt = fileRes.getWord();

			mClips = new GLTexAtlasInfoRect[clipCnt];

			for (int i = 0; i < clipCnt; i++) {
				mClips[i] = new GLTexAtlasInfoRect();

				// A texture at (256, 0) in its atlas and a clip read as (16, 32) give a clip at
				// (272, 32).
				mClips[i].mX = mTexture.mX + fileRes.getShort();
				mClips[i].mY = mTexture.mY + fileRes.getShort();

				mClips[i].mW = fileRes.getShort();
				mClips[i].mH = fileRes.getShort();

				mClips[i].mParentAtlasW = mTexture.mParentAtlasW;
				mClips[i].mParentAtlasH = mTexture.mParentAtlasH;

				mClips[i].calculateTexCoords();
			}

			// animations
			int animCount = fileRes.getWord();
			mAnimations = new SpriteInfoAnimation[animCount];

			for (int i = 0; i < animCount; i++) {
				SpriteInfoAnimation anim = new SpriteInfoAnimation();

				// Anim. name
				anim.name = fileRes.getString();

				// The loop count is still read after the flag, which keeps the read position
				// aligned, and is then replaced with -1 when the flag is set.
				boolean loopInfinity = fileRes.getByte() > 0;

				anim.flipMode = fileRes.getWord();

				anim.loopCount = fileRes.getWord();

				if (loopInfinity) {
					anim.loopCount = -1;
				}

				int framesCount = fileRes.getWord();

				anim.frameTimes = new float[framesCount];

				anim.frames = new int[framesCount];

				// Each frame record is a word time followed by a byte clip index.
				for (int j = 0; j < framesCount; j++) {
					anim.frameTimes[j] = fileRes.getWord();

					anim.frames[j] = fileRes.getByte();
				}

				mAnimations[i] = anim;
			}
		} finally {
			if (fileRes != null) {
				fileRes.closeAssetFile();
			}
		}

		// Setting the flag that item was loaded
		setIsUnloaded(false);
	}

	public int getItemType() {
		return mObjectTypeExacly;
	}

	/**
	 * Returns null for types without an icon, such as the food types and OBJECT_OBSCALE.
	 */
	public String getItemHUDIconName() {
		switch (mObjectTypeExacly) {
			case OBJECT_ADDITIONAL_ENERGY:
				return "icon_0s_energy";

			case OBJECT_DOUBLE_SNAKE_LENGTH_REDUCTION:
				return "icon_0s_shorter";

			case OBJECT_COMPLETE_SNAKE_LENGTH_REDUCTION:
				return "icon_0s_shortest";

			case OBJECT_DOUBLE_SNAKE_LEN:
				return "icon_0s_longer";

			case OBJECT_ADDITIONAL_TIME:
				return "icon_0s_time";

			case OBJECT_ADDITIONAL_LIFE:
				return "icon_0s_life";

			case OBJECT_PLAYER_SPEEDUP:
				return "icon_przyspieszenie_ruchu";

			case OBJECT_PLAYER_SLOWNDOWN:
				return "icon_zwolnienie_ruchu";

			case OBJECT_SUPER_DEFENCE:
				return "icon_super_wytrzymalosc";

			case OBJECT_SWEET_DREAM:
				return "icon_sweet_dream";

			case OBJECT_NIGHTMARE:
				return "icon_nightmare";

			case OBJECT_CONFUSED:
				return "icon_confused";

			case OBJECT_FOG:
				return "icon_fog";

			case OBJECT_TIME_SLOWNDOWN:
				return "icon_zwolnienie_czasu";

			case OBJECT_TIME_SPEEDUP:
				return "icon_przyspieszenie_czasu";
		}

		return null;
	}

	/**
	 * Because mName becomes null, reload does nothing afterwards, and the manager's lookups skip
	 * this entry once mTexture is null.
	 */
	public void free() {
		// FREE ITEM
		mName = null;
		mTextureName = null;

		// Removing item texture
		{
			GLTexManager.getIns().removeGLTexFromAtlas(mTexture);
			mTexture = null;
		}

		// Animations
		if (mAnimations != null) {
			int cnt = mAnimations.length;

			for (int i = 0; i < cnt; i++) {
				mAnimations[i].free();
				mAnimations[i] = null;
			}

			mAnimations = null;
		}

		if (mClips != null) {
			int cnt = mClips.length;

			for (int i = 0; i < cnt; i++) {
				mClips[i] = null;
			}

			mClips = null;
		}
	}

	public GLTex getTexture() {
		return mTexture != null ? mTexture : null;
	}

	public void reload() throws IOException, IllegalAccessException {
		if (mName != null) {
			loadSpriteInfo(mName);
		}
	}
}
