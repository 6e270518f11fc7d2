/*
 * Spawns a story level's items one per interval, in the order the level file lists them. Loading
 * puts every item, inactive, into mActiveObjects, counts type 0–2 items into foodRemaining and
 * sets the level's time limit. update then walks currItemForSpawnID through that list. spawnItem
 * advances the cursor itself, so callers must hand it the item at the cursor. restart rewinds the
 * cursor without reloading.
 */
package com.fensatec.scene.world;

import com.zenneTia.math.Vec3D;
import com.zenneTia.resource.ResourceLoader;
import com.fensatec.HackGame;
import com.fensatec.billboard.Sprite3DManager;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameItemIdleSoundPlayer;
import com.fensatec.game.GameTimer;

import java.io.IOException;

public class WorldItemsStoryMode extends WorldItemsBase
{
	/**
	 * Index in mActiveObjects of the next item to spawn; reaching size() ends spawning.
	 */
	public int	currItemForSpawnID;

	public int	foodRemaining;

	public void loadObjAnimInfo( String fileName ) throws IOException, IllegalAccessException
	{
		ResourceLoader fileRes = new ResourceLoader();
		try
		{
			fileRes.openAssetFile( fileName, 0 );

			fileRes.getInt();

			foodRemaining = 0;
			Sprite3DManager sm = GameWorld.sprMan;
			int objCnt = fileRes.getWord();
			itemsCount = objCnt;
			calculateConstantTimeBetweenObjSpawn();
			mActiveObjects.clear();
			WorldItemInfo obj = null;
			for( int i = 0; i < objCnt; i++ )
			{
				obj = new WorldItemInfo();
				obj.objFileName = fileRes.getString();
				fileRes.getInt();
				obj.hideAfterTimeInSecounds = fileRes.getInt();
				obj.loadSprite();
				int itemType = obj.getItemType();
				setItemHideTime( itemType, obj );

				switch( itemType )
				{
					case 0:
					case 1:
					case 2:
						++foodRemaining;
					break;
				}

				obj.setSize( GameWorld.WORLD_SCALE );
				obj.setFlipMode( 0 );
				sm.add( obj );
				// Loaded items sit here inactive; update counts activation flags, not list size,
				// so they don't count toward the cap.
				mActiveObjects.add( obj );
			}
			sm.flush();
			
			int currMapID = CurrentMapInfo.getCurrentLevelID();
			// Fallback limit: the interval times the item count, e.g. 6.25 s × 40 items = 250 s.
			// Level ids 1–20 replace it with a fixed value.
			mapTimeMaxInSecounds = timeBetweenItems * mActiveObjects.size();

			switch( currMapID )
			{
				case 1:
					mapTimeMaxInSecounds = 402;
				break;
				case 2:
					mapTimeMaxInSecounds = 414;
				break;
				case 3:
					mapTimeMaxInSecounds = 369;
				break;
				case 4:
					mapTimeMaxInSecounds = 367;
				break;
				case 5:
					mapTimeMaxInSecounds = 378;
				break;
				case 6:
					mapTimeMaxInSecounds = 378;
				break;
				case 7:
					mapTimeMaxInSecounds = 381;
				break;
				case 8:
					mapTimeMaxInSecounds = 405;
				break;
				case 9:
					mapTimeMaxInSecounds = 429;
				break;
				case 10:
					mapTimeMaxInSecounds = 416;
				break;
				case 11:
					mapTimeMaxInSecounds = 403;
				break;
				case 12:
					mapTimeMaxInSecounds = 434;
				break;
				case 13:
					mapTimeMaxInSecounds = 371;
				break;
				case 14:
					mapTimeMaxInSecounds = 385;
				break;
				case 15:
					mapTimeMaxInSecounds = 354;
				break;
				case 16:
					mapTimeMaxInSecounds = 363;
				break;
				case 17:
					mapTimeMaxInSecounds = 408;
				break;
				case 18:
					mapTimeMaxInSecounds = 412;
				break;
				case 19:
					mapTimeMaxInSecounds = 435;
				break;
				case 20:
					mapTimeMaxInSecounds = 414;
				break;
			}
			
			// Difficulty 1 cuts the limit by 10% and difficulty 2 by 18%: 429 s at difficulty 2
			// becomes 351.78, and the timer gets 351.
			switch( CurrentMapInfo.currentDifficulty )
			{
				case 1:
					mapTimeMaxInSecounds *= 0.9f;
				break;
				case 2:
					mapTimeMaxInSecounds *= 0.82f;
				break;
			}
			GameTimer.setTimeCounterMaxInSecound( (int)mapTimeMaxInSecounds );
		}
		finally
		{
			if( fileRes != null )
				fileRes.closeAssetFile();
		}
	}

	public void update( int DeltaTimeMs )
	{
		int spawnedCnt = 0;
		int objCnt = mActiveObjects.size();
		WorldItemInfo[] items = mActiveObjects.getArray();
		for( int i = 0; i < objCnt; i++ )
		{
			if( items[i].mActivated == true )
				++spawnedCnt;
		}

		// Reads the shared static: 10 at start, or 15 once a free-play spawner has been
		// constructed.
		blockItemSpawning = spawnedCnt >= MAX_SPAWNED_ITEMS;

		if( blockItemSpawning == false )
		{
			if( mActiveObjects != null && HackGame.DISABLE_SPAWN_ITEM == false && currItemForSpawnID < mActiveObjects.size() )
			{
				//step timers
				timeToSpawnNextItem += DeltaTimeMs;
				WorldItemInfo currItem = mActiveObjects.getFast( currItemForSpawnID );

				if( currItem != null && currItem.mActivated == false )
				{
					//spawn time
					if( timeToSpawnNextItem >= timeBetweenItemsInMS )
					{
						timeToSpawnNextItem -= timeBetweenItemsInMS;
						spawnItem( currItem, true );
					}
				}
				else
				{
					// An active item or a null slot is skipped by moving the cursor on.
					++currItemForSpawnID;
				}
			}
		}
	}

	public boolean spawnItem( WorldItemInfo worldItem, boolean playSound )
	{
		// Returns false once every item is handed out. The cursor advances even for a null or
		// already active item, but not when no slot is free, so that item is retried.
		if( currItemForSpawnID >= mActiveObjects.size() )
			return false;
		else
		{
			if( worldItem != null && worldItem.mActivated == false )
			{
				final Vec3D spawnPos = worldItem.getItemType() == 2 ? GameWorld.getRandomItemSlotPosFlying() : GameWorld.getRandomItemSlotPosWalking();
				// null while no slot is free: nothing spawns now, and a later update tries again
				if( spawnPos == null )
					return true;
				worldItem.setInitialPos( spawnPos );
				worldItem.setPos( worldItem.mInitialPos );

				worldItem.activate();
				GameItemIdleSoundPlayer.addItem( worldItem );
				timeToSpawnNextItem = 0;
				if( playSound )
					worldItem.playOnSpawnSound();
			}
			++currItemForSpawnID;
			return true;
		}
	}

	public void spawnNextItem()
	{
		if( HackGame.DISABLE_SPAWN_ITEM == false )
		{
			if( mActiveObjects != null && currItemForSpawnID < mActiveObjects.size() )
			{
				WorldItemInfo currItem = mActiveObjects.getFast( currItemForSpawnID );
				spawnItem( currItem, true );
			}
		}
	}

	public void removeItem( WorldItemInfo globalItem )
	{
		// story mode keeps all items in mActiveObjects
	}

	/**
	 * Deactivates every loaded item and rewinds the cursor; foodRemaining keeps its loaded value.
	 */
	public void restart()
	{
		GameItemIdleSoundPlayer.reset();
		currItemForSpawnID = 0;
		timeToSpawnNextItem = timeBetweenItemsInMS;
		blockItemSpawning = false;
		WorldItemInfo obj;
		for( int i = 0; i < mActiveObjects.size(); i++ )
		{
			obj = mActiveObjects.getFast( i );
			if( obj != null )
				obj.deactivate();
		}
		GameTimer.setTimeCounterMaxInSecound( (int)mapTimeMaxInSecounds );
	}
}
