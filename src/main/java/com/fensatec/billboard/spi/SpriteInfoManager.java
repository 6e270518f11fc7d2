/*
 * Caches SpriteInfoData instances in a static list, looked up by file name ignoring case.
 * loadAnimation returns a cached entry that still has a texture, reloading it first if
 * resetLoading marked it unloaded. Otherwise it loads a new entry and appends it. free releases
 * each entry, empties the list and calls AppManager.gc.
 */
package com.fensatec.billboard.spi;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.utils.data_arrays.ArrayListMemSynch;

import java.io.IOException;

public final class SpriteInfoManager {
	// ==================================================================================
	// FIELDS
	// ==================================================================================
	private final static ArrayListMemSynch<SpriteInfoData>	mSpriteInfos		= new ArrayListMemSynch<SpriteInfoData>(10);

	// ==================================================================================
	// METHODS
	// ==================================================================================
	public final static void resetLoading() {
		if (!mSpriteInfos.isEmpty()) {
			int animationsSize = mSpriteInfos.size();

			for (int i = 0; i < animationsSize; i++) {
				mSpriteInfos.get(i).setIsUnloaded(true);
			}
		}
	}

	public final static void free() throws IOException, IllegalAccessException {
		if (!mSpriteInfos.isEmpty()) {
			int animationsSize = mSpriteInfos.size();

			for (int i = 0; i < animationsSize; i++) {
				mSpriteInfos.get(i).free();
			}
		}

		mSpriteInfos.clear();

		AppManager.gc();
	}

	public final static SpriteInfoData loadAnimation(String spriteInfoFileName) throws IllegalAccessException,
			IOException {
		// Searching animation
		SpriteInfoData spriteInfo = searchSpriteInfo(spriteInfoFileName);

		if (spriteInfo != null) {
			if (spriteInfo.mIsUnloaded) {
				spriteInfo.reload();
			}

			return spriteInfo;
		}

		// If loading throws, the exception propagates and nothing is cached, so a later call tries
		// the file again.
		spriteInfo = new SpriteInfoData();

		try {
			spriteInfo.loadSpriteInfo(spriteInfoFileName);
		} catch (IOException e) {
			throw e;
		} catch (IllegalAccessException e) {
			throw e;
		}

		if (spriteInfo != null) {
			if (spriteInfo.mIsUnloaded) {
				spriteInfo.reload();
			}

			mSpriteInfos.add(spriteInfo);
		}

		return spriteInfo;
	}

	/**
	 * Matches on the name of the given data rather than on object identity; a null argument
	 * returns null.
	 */
	public static SpriteInfoData searchSpriteInfo(SpriteInfoData animToSearch) {
		if (animToSearch == null) {
			return null;
		}

		if (!mSpriteInfos.isEmpty()) {
			int animationsSize = mSpriteInfos.size();

			for (int i = 0; i < animationsSize; i++) {
				SpriteInfoData item = mSpriteInfos.get(i);

				if (item.mTexture != null && item.mName.equalsIgnoreCase(animToSearch.mName)) {
					return item;
				}
			}
		}

		return null;
	}

	public static SpriteInfoData searchSpriteInfo(String spriteInfoFileName) {
		if (!mSpriteInfos.isEmpty()) {
			int animationsSize = mSpriteInfos.size();

			for (int i = 0; i < animationsSize; i++) {
				SpriteInfoData item = mSpriteInfos.get(i);

				// Entries with a null texture, such as freed ones, never match.
				if (item.mTexture != null && item.mName.equalsIgnoreCase(spriteInfoFileName)) {
					return item;
				}
			}
		}

		return null;
	}
}
