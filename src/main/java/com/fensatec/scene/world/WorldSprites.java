/*
 * Holds the per-world lists of point lights, player slots, sound environment objects and item
 * slots; free empties each list and drops it.
 */
package com.fensatec.scene.world;

import com.zenneTia.utils.data_arrays.ArrayListMem;
import com.fensatec.game.game_objects.ObjectItemSlot;
import com.fensatec.game.game_objects.ObjectPlayerSlot;
import com.fensatec.game.game_objects.ObjectSoundEnv;
import com.fensatec.game.game_sprites.SpritePointLight;

public class WorldSprites {   
    
    public ArrayListMem<SpritePointLight> mGameLights       = new ArrayListMem<SpritePointLight>();
    public ArrayListMem<ObjectPlayerSlot> mGamePlayerSlots  = new ArrayListMem<ObjectPlayerSlot>();
    public ArrayListMem<ObjectSoundEnv>   mGameSounds       = new ArrayListMem<ObjectSoundEnv>();
    
    public ArrayListMem<ObjectItemSlot>   mGameItemSlots    = new ArrayListMem<ObjectItemSlot>();
    
    /**
     * Each field is set to null after clearing, so code that reads these lists after free must
     * check for null, and a second call does nothing.
     */
    public void free() {
        if(mGameItemSlots != null) {
            mGameItemSlots.clear();
            mGameItemSlots = null;
        }
        if(mGameSounds != null) {
            mGameSounds.clear();
            mGameSounds = null;
        }
        if(mGamePlayerSlots != null) {
            mGamePlayerSlots.clear();
            mGamePlayerSlots = null;
        }
        if(mGameLights != null) {
            mGameLights.clear();
            mGameLights = null;
        }
    }
    
}
