/*
 * Runs time-battle items as a fixed queue. Loading puts every kept record of the given object list
 * into mActiveObjects in file order, and currItemForSpawnID walks that list one item per spawn.
 * update advances the timer while fewer than MAX_SPAWNED_ITEMS queued items are activated. When an
 * interval has passed, it spawns the item under the cursor, and it skips items that are already
 * active. The map time limit is one interval per queued item, and restart rewinds the cursor and
 * deactivates the whole queue so it can play again.
 */
package com.fensatec.scene.world;

import com.zenneTia.math.Vec3D;
import com.zenneTia.resource.ResourceLoader;
import com.fensatec.HackGame;
import com.fensatec.billboard.Sprite3DManager;
import com.fensatec.game.GameItemIdleSoundPlayer;
import com.fensatec.game.GameTimer;

import java.io.IOException;

public class WorldItemsTimeBattleMode extends WorldItemsBase {

    /**
     * Index into mActiveObjects of the next item to spawn; once it reaches the list size, no
     * further item spawns until restart sets it back to 0.
     */
    public int currItemForSpawnID;

    /**
     * Number of records of types 0, 1 and 2 counted at load; nothing in this class lowers it.
     */
    public int foodRemaining;
    
    @Override   
    public void loadObjAnimInfo(String spriteInfoFileName) throws IOException, IllegalAccessException {
        ResourceLoader fileRes = new ResourceLoader();
        try {
            fileRes.openAssetFile(spriteInfoFileName, 0);
            int flags = fileRes.getInt();
            foodRemaining = 0;
            final Sprite3DManager sm = GameWorld.sprMan;
            final int objCnt = fileRes.getWord();
            // Counts every record in the file, including type 12 records that are freed below.
            itemsCount = objCnt;
            calculateConstantTimeBetweenObjSpawn();
            mActiveObjects.clear();
            for (int i = 0; i < objCnt; i++) {
                WorldItemInfo obj = new WorldItemInfo();
                obj.objFileName = fileRes.getString();
                final int flags2 = fileRes.getInt();
                obj.hideAfterTimeInSecounds = fileRes.getInt();
                
                obj.loadSprite();
                final int type = obj.getItemType();
                setItemHideTime(type, obj);
                switch(type) {
                    // Types 0 to 2 fall through to the default branch, so they are counted as food
                    // and also added; only type 12 is left out of the queue.
                    case 0: case 1: case 2:
                        foodRemaining++;
                    default:                
                        obj.setSize(GameWorld.WORLD_SCALE);
                        obj.setFlipMode(0);

                        // add items to render list
                        sm.add(obj);

                        mActiveObjects.add(obj);
                        break;
                    case 12:
                        // free this sprite
                        obj.free();
                        break;
                }
                
            }
            sm.flush();
            // One interval per queued item: 8 items with an interval of 5 give 40 seconds,
            // truncated to int on the next line.
            mapTimeMaxInSecounds = timeBetweenItems * mActiveObjects.size();
            GameTimer.setTimeCounterMaxInSecound((int) mapTimeMaxInSecounds);
        }
        finally {
            if(fileRes != null) {
                fileRes.closeAssetFile();
            }
        }
    }
    
    
    @Override
    public void update(int dt) {
        // count active items before spawning
        int spawnedCnt = 0;
        final int objCnt = mActiveObjects.size();
        final WorldItemInfo[] items = mActiveObjects.getArray();
        for(int i=0; i<objCnt; i++) {
            if( items[i].mActivated ) {
                spawnedCnt++;
            }
        }
        // The cap compares activated items with MAX_SPAWNED_ITEMS, since every queued item stays
        // in mActiveObjects whether or not it is active.
        blockItemSpawning = spawnedCnt >= MAX_SPAWNED_ITEMS;
        
        // spawn next item
        if(    !blockItemSpawning
            && mActiveObjects != null 
            && !HackGame.DISABLE_SPAWN_ITEM 
            && currItemForSpawnID < mActiveObjects.size()) 
        {
            timeToSpawnNextItem += dt;
            WorldItemInfo currItem = mActiveObjects.getFast(currItemForSpawnID);
            if(currItem != null && !currItem.mActivated) {
                if(timeToSpawnNextItem >= timeBetweenItemsInMS) {
                    timeToSpawnNextItem -= timeBetweenItemsInMS;
                    spawnItem(currItem, true);
                }
            }
            else {
                // An item that is already active, or null, is passed over at once without waiting
                // for the timer.
                currItemForSpawnID++;
            }
        }
    }
    
    
    @Override
    public boolean spawnItem(WorldItemInfo item, boolean playSound) {
        // Returns false only once the queue is used up.
        if (currItemForSpawnID >= mActiveObjects.size()) {
            return false;
        }
               
        // spawn item to world only if it is not activated yet
        if(item != null && !item.mActivated) {
            final int itemType = item.getItemType();   
            Vec3D spawnPos;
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
            // this need to for idle sound player
            GameItemIdleSoundPlayer.addItem(item);
            timeToSpawnNextItem = 0;
            
            if(playSound) {
                item.playOnSpawnSound();
            }
            
            // The cursor moves on after a real spawn or a skipped item; a missing slot returns
            // earlier and keeps it on the same item for the next try.
            currItemForSpawnID++;
        }
        else {
             currItemForSpawnID++;
        }
        

        return true;
    }
    
    
    @Override
    public void spawnNextItem() {
        // Forces the item under the cursor out at once, ignoring the timer and blockItemSpawning.
        if (!HackGame.DISABLE_SPAWN_ITEM 
                && mActiveObjects != null 
                && currItemForSpawnID < mActiveObjects.size()) 
        {
            // spawn next item
            WorldItemInfo currItem = mActiveObjects.getFast(currItemForSpawnID);
            spawnItem(currItem, true);
        }
    }
    
    
    @Override   
    public void restart() {
        GameItemIdleSoundPlayer.reset();
        currItemForSpawnID = 0;
        timeToSpawnNextItem = timeBetweenItemsInMS;
        blockItemSpawning = false;
        // The list is kept, not cleared, because it is the queue the cursor walks again from 0.
        for(int i=0; i<mActiveObjects.size(); i++) {
            WorldItemInfo obj = mActiveObjects.getFast(i);
            if(obj != null) {
                obj.deactivate();
            }
        }
        GameTimer.setTimeCounterMaxInSecound((int) mapTimeMaxInSecounds);
    }
    
    /**
     * Leaves mActiveObjects unchanged, so a removed item stays in the queue and restart can still
     * deactivate it.
     */
    @Override
    public void removeItem(WorldItemInfo item) {
    }
}
