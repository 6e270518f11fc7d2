/*
 * Holds per-map settings that are read at load time: fog, ambient color, music, map name and
 * description, whether fog is allowed, and the next map. free releases only the fog.
 */
package com.fensatec.scene.world;

import com.zenneTia.scene.GLFog;
import com.fensatec.scene.scene_loader.MapEntity;

public class WorldInfo
{
    public GLFog mFog;
    public float ambientColorR_256;
    public float ambientColorG_256;
    public float ambientColorB_256;
    public String music;
    public String mapName;
    public String mapDescription;
    public boolean allowFog;
    public String nextMap;
    
    /**
     * Each ambient channel starts at 20 and the fog object is created, so both exist before any
     * map data is applied.
     */
    public WorldInfo() {
        this.mFog = new GLFog();
        this.ambientColorR_256 = 20.0f;
        this.ambientColorG_256 = 20.0f;
        this.ambientColorB_256 = 20.0f;
    }
    
    public void assignWorldInfoEntity(final MapEntity item) {
    }
    
    /**
     * Releases and drops only the fog. The strings and color values stay set.
     */
    public void free() {
        if (this.mFog != null) {
            this.mFog.free();
            this.mFog = null;
        }
    }
}
