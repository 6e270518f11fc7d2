/*
 * Keeps a static cache of loaded WelderAnimData, matched by sprite and texture name ignoring case.
 * loadAnimation returns a cached entry when one matches, reloading it first if resetLoading has
 * marked it unloaded, and otherwise loads a new one and adds it. free frees every entry, empties
 * the cache and then calls AppManager.gc.
 */
package com.zenneTia.m_welder;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.utils.data_arrays.ArrayListMemSynch;

import java.io.IOException;

public final class WelderAnimManager {
    /**
     * Stores loaded animation
     */
    private static final ArrayListMemSynch<WelderAnimData> mAnimations;



    /*
     * static constructor
     */
    static {
        mAnimations = new ArrayListMemSynch<>(10);
    }


    /**
     * Only marks entries; the actual reload happens lazily when loadAnimation next finds each one.
     */
    public static final void resetLoading() {
        if (!mAnimations.isEmpty()) {
            WelderAnimData lTmpData;
            final int lTmpOldObjects = mAnimations.size();
            for(int i=0; i<lTmpOldObjects; ++i) {
                lTmpData = mAnimations.get(i);
                lTmpData.setIsUnloaded(true);
            }
        }
    }

    public static final void free() throws IOException, IllegalAccessException {
        if (!mAnimations.isEmpty()) {
            WelderAnimData lTmpData;
            final int lTmpOldObjects = mAnimations.size();
            for(int i=0; i<lTmpOldObjects; ++i) {
                lTmpData = mAnimations.get(i);
                lTmpData.free();
            }
        }
        mAnimations.clear();

        AppManager.gc();
    }


    public static final WelderAnimData loadAnimation(final String lSpriteName, final String lTextureName) throws IllegalAccessException, IOException {
        WelderAnimData lTmpAnim;

        // A cached match is reused even when its data was marked unloaded, so callers keep getting
        // the same object across resetLoading.
        lTmpAnim = searchAnimation(lSpriteName, lTextureName);
        if (lTmpAnim != null) {
            if (lTmpAnim.mIsUnloaded)
                lTmpAnim.reload();

            return lTmpAnim;
        }

        lTmpAnim = new WelderAnimData();
        lTmpAnim.loadMSprite(lSpriteName, lTextureName);
        mAnimations.add(lTmpAnim);
        return lTmpAnim;
    }

    /**
     * Matches by the names stored in the given object, so the result is the cached instance with
     * the same sprite and texture names, which may be a different object from the argument.
     */
    public static WelderAnimData searchAnimation(final WelderAnimData lAnimToSearch) {
        if (lAnimToSearch == null)
            return null;

        WelderAnimData lTmpData;
        if (!mAnimations.isEmpty()) {
            final int lTmpOldObjects = mAnimations.size();
            for(int i=0; i<lTmpOldObjects; ++i) {
                lTmpData = mAnimations.get(i);

                if (lTmpData.mTexture == null)
                    continue;

                if (lTmpData.mSpriteName.equalsIgnoreCase(lAnimToSearch.mSpriteName)
                        && lTmpData.mTextureName.equalsIgnoreCase(lAnimToSearch.mTextureName))
                    return lTmpData;

            }
        }

        return null;
    }

    public static WelderAnimData searchAnimation(final String pSpriteName, final String pTextureName) {
        WelderAnimData lTmpData;
        if (!mAnimations.isEmpty()) {
            final int lTmpOldObjects = mAnimations.size();
            for(int i=0; i<lTmpOldObjects; ++i) {
                lTmpData = mAnimations.get(i);
                // Entries whose texture is null, such as ones already freed, are never matched.
                if (lTmpData.mTexture == null)
                    continue;

                if (lTmpData.mSpriteName.equalsIgnoreCase(pSpriteName)
                        && lTmpData.mTextureName.equalsIgnoreCase(pTextureName))
                    return lTmpData;

            }
        }

        return null;
    }
}
