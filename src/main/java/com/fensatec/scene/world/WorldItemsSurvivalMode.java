/*
 * Manages the survival-mode item pool. Loading builds a block of MAX_SPAWNED_ITEMS identical
 * sprites in mLoadedObjects for every record it keeps from a per-world object list. Spawning then
 * draws from those blocks at a fixed interval. update and spawnNextItem ask getRandomItemForSpawn
 * for an inactive copy, and spawnItem places it at a free flying or walking slot, activates it and
 * moves it into mActiveObjects. removeItem takes it out of that list again, which makes room for
 * the next spawn, and restart deactivates everything and rewinds the counters. loadObjAnimInfo
 * must run before any spawning, because the random pick indexes mLoadedObjects by block.
 */
package com.fensatec.scene.world;

import com.zenneTia.math.MathLib;
import com.zenneTia.math.Vec3D;
import com.zenneTia.resource.ResourceLoader;
import com.fensatec.HackGame;
import com.fensatec.billboard.Sprite3DManager;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameItemIdleSoundPlayer;
import com.fensatec.game.GameTimer;

import java.io.IOException;

public class WorldItemsSurvivalMode extends WorldItemsBase {

    /**
     * Every kept record owns MAX_SPAWNED_ITEMS consecutive entries here, so record k's copies sit
     * at indices k*MAX_SPAWNED_ITEMS up to k*MAX_SPAWNED_ITEMS+MAX_SPAWNED_ITEMS-1;
     * getRandomItemForSpawn depends on that layout.
     */
    public WorldItemsInfoArray mLoadedObjects = new WorldItemsInfoArray(50);
    
    public float pickItemTime;
    public float pickItemTimeMin;
    /**
     * Number of records kept by loadObjAnimInfo (types 14 and 15 are not counted), which is the
     * number of blocks in mLoadedObjects.
     */
    public int itemTypesCount;
    
    public WorldItemsSurvivalMode() {
        super();
        // Caps both the active list and the number of copies made per record; with 4, each kept
        // record yields 4 sprites.
        MAX_SPAWNED_ITEMS = 4;
    }
    
    
    @Override   
    public void free() {
        super.free();
        if(mLoadedObjects != null) {
            mLoadedObjects.clear();
        }
        // Resetting the counter here means the next load starts a fresh three-then-one pick cycle.
        lastSpawnedFoodCount = 0;
    }
    
    
    @Override   
    public void loadObjAnimInfo(String spriteInfoFileName) throws IOException, IllegalAccessException {
        ResourceLoader fileRes = new ResourceLoader();
        try {
            int worldID = CurrentMapInfo.getCurrentWorldNumber();
            
            // Worlds 1 to 5 replace the given file name with their own list; any other world
            // number loads the name passed in.
            switch(worldID) {
                case 1: spriteInfoFileName = "egypt_obj_list.msi";
                    break;
                case 2: spriteInfoFileName = "kidroom_obj_list.msi";
                    break;
                case 3: spriteInfoFileName = "river_obj_list.msi";
                    break;
                case 4: spriteInfoFileName = "spaceship_obj_list.msi";
                    break;
                case 5: spriteInfoFileName = "lava_obj_list.msi";
                    break;
            }
            
            
            fileRes.openAssetFile(spriteInfoFileName, 0);
            int flags = fileRes.getInt();
            // get main sprite manager
            final Sprite3DManager sm = GameWorld.sprMan;
            final int objCnt = fileRes.getWord();
            itemsCount = 0;
            // Must come before the two lines below, which derive the map time limit and
            // pickItemTime from timeBetweenItems; an interval of 6 gives 30 and 12.
            calculateConstantTimeBetweenObjSpawn();
            mapTimeMaxInSecounds = timeBetweenItems * 5;
            pickItemTime = timeBetweenItems * 2;
            mActiveObjects.clear();
            mLoadedObjects.clear();
            itemTypesCount = 0;
            for (int i = 0; i < objCnt; i++) {
                WorldItemInfo refItem = new WorldItemInfo();
                refItem.objFileName = fileRes.getString();
                final int flags2 = fileRes.getInt();
                refItem.hideAfterTimeInSecounds = fileRes.getInt();
                
                refItem.loadSprite();
                int itemType = refItem.getItemType();
                setItemHideTime(itemType, refItem);
                
                // Types 14 and 15 are released at once and get no block, so they never shift the
                // block indices of the records that follow.
                switch(itemType) {
                    case 14: case 15:
                        refItem.free();
                        break;
                    default:
                        refItem.setSize(GameWorld.WORLD_SCALE);
                        refItem.setFlipMode(0);
                        itemTypesCount++;
                        // add to render list
                        sm.add(refItem);
                        // this added for items management
                        mLoadedObjects.add(refItem);
                        
                        // Starts at 1 because refItem is already the first copy; each extra copy
                        // loads its own sprite from the same file with the same hide time, so with
                        // MAX_SPAWNED_ITEMS at 4, three copies are added.
                        for(int j=1; j<MAX_SPAWNED_ITEMS; j++) {
                                WorldItemInfo item = new WorldItemInfo();
                                item.objFileName = refItem.objFileName;
                                item.hideAfterTimeInSecounds = refItem.hideAfterTimeInSecounds;

                                item.loadSprite();
                                setItemHideTime(itemType, item);

                                item.setSize(GameWorld.WORLD_SCALE);
                                item.setFlipMode(0);
                                // add to render list
                                sm.add(item);
                                mLoadedObjects.add(item);
                        }
                        break;
                }
            }
            // Flushed once, after every sprite of every record has been added to the render
            // manager.
            sm.flush();
            // The float limit is truncated to whole seconds.
            GameTimer.setTimeCounterMaxInSecound((int) mapTimeMaxInSecounds);
        }
        finally {
            // Runs even when reading or sprite loading throws, so the asset file is closed on
            // every path.
            if(fileRes != null) {
                fileRes.closeAssetFile();
            }
        }
    }
    
    
    @Override
    public void update(int dt) {
        // count active items before spawning
        int spawnedCnt = 0;
        // Counts entries of the active list that are still flagged activated.
        final int objCnt = mActiveObjects.size();
        final WorldItemInfo[] items = mActiveObjects.getArray();
        for(int i=0; i<objCnt; i++) {
            if( items[i].mActivated ) {
                spawnedCnt++;
            }
        }
        // block spawning when more than 9 items are active
        blockItemSpawning = spawnedCnt > 9;
        
        // spawn next item
        if(    !blockItemSpawning
            && mActiveObjects != null 
            && !HackGame.DISABLE_SPAWN_ITEM 
            && mActiveObjects.size() < MAX_SPAWNED_ITEMS) 
        {
            // The timer only advances while spawning is open, so time spent with a full active
            // list is not banked.
            timeToSpawnNextItem += dt;
            // A pick is made on every open update, not only when the timer fires, and each call
            // advances the three-then-one pick cycle.
            WorldItemInfo currItem = getRandomItemForSpawn();
            if(currItem != null && !currItem.mActivated) {
                if(timeToSpawnNextItem >= timeBetweenItemsInMS) {
                    // Subtracting keeps the overshoot (2030 ms against a 2000 ms interval leaves
                    // 30), but a successful spawnItem resets the timer to 0, so the overshoot
                    // survives only when no slot was free.
                    timeToSpawnNextItem -= timeBetweenItemsInMS;
                    spawnItem(currItem, true);
                }
            }
        }
    }
    
    
    @Override
    public boolean spawnItem(WorldItemInfo item, boolean playSound) {
        // This is the only false result; a null or already active item, or no free slot, still
        // returns true.
        if (mActiveObjects.size() >= MAX_SPAWNED_ITEMS) {
            return false;
        }
               
        // spawn item to world only if it is not activated yet
        if(item != null && !item.mActivated) {
            final int itemType = item.getItemType();   
            Vec3D spawnPos;
            // Type 2 takes a flying slot position; every other type takes a walking slot.
            switch(itemType) {
                case 2:// flying food                        
                    spawnPos = GameWorld.getRandomItemSlotPosFlying();
                    break;
                default:
                    spawnPos = GameWorld.getRandomItemSlotPosWalking();
                    break;
            }
            // null while no slot is free: nothing spawns now, and a later update tries again
            if (spawnPos == null) {
                return true;
            }
            item.setInitialPos(spawnPos);
            
            // set items position
            item.setPos(item.mInitialPos);
            // activate item
            item.activate();
            // itemsCount counts spawns since the last load or restart.
            itemsCount++;
            // add item to list of active items
            mActiveObjects.add(item);
            // this need to for idle sound player
            GameItemIdleSoundPlayer.addItem(item);
            // Resets the timer so the next automatic spawn waits a full interval after this one,
            // including spawns forced through spawnNextItem.
            timeToSpawnNextItem = 0;
            
            if(playSound) {
                item.playOnSpawnSound();
            }
        }
        
        return true;
    }
    
    
    @Override
    public void spawnNextItem() {
        // Spawns at once without waiting for the timer or checking blockItemSpawning; only the
        // debug switch and the active-list cap apply.
        if (!HackGame.DISABLE_SPAWN_ITEM && mActiveObjects != null && mActiveObjects.size() < MAX_SPAWNED_ITEMS) {
            // spawn next item
            WorldItemInfo currItem = getRandomItemForSpawn();
            if(currItem != null) {
                spawnItem(currItem, true);
            }
        }
    }

    
    public int lastSpawnedFoodCount = 0;
    /**
     * Picks a record block and returns the first copy in it that is not activated, or null when
     * every copy in that block is active. While lastSpawnedFoodCount is below 3, the block comes
     * from MathLib.random(3). The fourth call offsets its result by 3 and resets the counter. For
     * example, randItemId 2 with MAX_SPAWNED_ITEMS 4 scans indices 8 to 11.
     */
    public WorldItemInfo getRandomItemForSpawn() {
        int randItemId;
        // three spawns pick one of the first three item types, then one spawn picks another type
        WorldItemInfo info = null;
        if(lastSpawnedFoodCount < 3) {
            randItemId = MathLib.random(3);
            lastSpawnedFoodCount++;
        }
        else {
            randItemId = MathLib.random(itemTypesCount-3)+3; 
            lastSpawnedFoodCount = 0;
        }
        
        final int startID = randItemId * MAX_SPAWNED_ITEMS;
        for(int i=startID; i<(MAX_SPAWNED_ITEMS + startID); i++) {
            info = mLoadedObjects.get(i);
            if(!info.mActivated) {
                return info;
            }
        }
        
        return null;
    }
    
    
    @Override   
    public void restart() {
        itemsCount = 0;
        lastSpawnedFoodCount = 0;
        GameItemIdleSoundPlayer.reset();
        // Starting the timer at a full interval lets the first open update spawn immediately.
        timeToSpawnNextItem = timeBetweenItemsInMS;
        blockItemSpawning = false;
        if(mActiveObjects != null) {
            for(int i=0; i<mActiveObjects.size(); i++) {
                WorldItemInfo obj = mActiveObjects.getFast(i);
                if(obj != null) {
                    obj.deactivate();
                }
            }
            mActiveObjects.clear();
            // deactivate all loaded items
            for(int i=0; i<mLoadedObjects.size(); i++) {
                // Also deactivates loaded copies that are no longer in the active list, such as
                // ones taken out by removeItem while still flagged activated.
                WorldItemInfo obj = mLoadedObjects.getFast(i);
                if(obj.mActivated) {
                    obj.deactivate();
                }
            }
            // Restored from timeBetweenItems the same way loadObjAnimInfo sets it.
            pickItemTime = timeBetweenItems * 2;
            GameTimer.setTimeCounterMaxInSecound((int) mapTimeMaxInSecounds);
        }
    }
    
    @Override
    public void removeItem(WorldItemInfo item) {
        // Only drops the item from the active list, freeing a place under MAX_SPAWNED_ITEMS; its
        // activated flag is left as it is.
        mActiveObjects.remove(item);
    }
}
