/*
 * Spawns free-play items from fixed pools: loading reads the current world's item list and creates
 * MAX_SPAWNED_ITEMS copies of each kept type in mLoadedObjects, in consecutive blocks of that
 * size. Each update advances a timer and asks getRandomItemForSpawn for an idle copy, cycling
 * three picks among the first three blocks with one pick from the rest. spawnItem places,
 * activates and appends that copy to mActiveObjects, and removeItem drops it again.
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

public class WorldItemsFreePlayMode extends WorldItemsBase
{
	public WorldItemsInfoArray	mLoadedObjects			= new WorldItemsInfoArray( 50 );
	public int					itemTypesCount;
	public int					lastSpawnedFoodCount;

	/**
	 * Must run before loading, since this value fixes the pool block size.
	 */
	public WorldItemsFreePlayMode()
	{
		MAX_SPAWNED_ITEMS = 15;
	}

	public void free()
	{
		super.free();
		if( mLoadedObjects != null )
			mLoadedObjects.clear();

		lastSpawnedFoodCount = 0;
	}

	/**
	 * World numbers 1–5 replace fileName with that world's list; other worlds use the name passed
	 * in. The file holds a header int, a word count, then per item a name, a skipped int and a
	 * hide time.
	 */
	public void loadObjAnimInfo( String fileName ) throws IOException, IllegalAccessException
	{
		ResourceLoader fileRes = new ResourceLoader();
		try
		{
			int wrldID = CurrentMapInfo.getCurrentWorldNumber();
			switch( wrldID )
			{
				case 1:
					fileName = "egypt_obj_list.msi";
				break;
				case 2:
					fileName = "kidroom_obj_list.msi";
				break;
				case 3:
					fileName = "river_obj_list.msi";
				break;
				case 4:
					fileName = "spaceship_obj_list.msi";
				break;
				case 5:
					fileName = "lava_obj_list.msi";
				break;
			}
			fileRes.openAssetFile( fileName, 0 );

			fileRes.getInt();

			Sprite3DManager sm = GameWorld.sprMan;
			int objCnt = fileRes.getWord();
			itemsCount = 0;
			calculateConstantTimeBetweenObjSpawn();
			mapTimeMaxInSecounds = 0;
			mActiveObjects.clear();
			mLoadedObjects.clear();

			itemTypesCount = 0;
			WorldItemInfo refItem = null;
			for( int i = 0; i < objCnt; i++ )
			{
				refItem = new WorldItemInfo();
				refItem.objFileName = fileRes.getString();
				fileRes.getInt();
				refItem.hideAfterTimeInSecounds = fileRes.getInt();
				refItem.loadSprite();
				int itemType = refItem.getItemType();
				setItemHideTime( itemType, refItem );

				//don't load unused data
				switch( itemType )
				{
					case 11:
					case 14:
					case 15:
						refItem.free();
						refItem = null;
					break;
				}

				// Types 11, 14 and 15 are freed and get no block, so block k belongs to the k-th
				// kept type in file order.
				if( refItem != null )
				{
					refItem.setSize( GameWorld.WORLD_SCALE );
					refItem.setFlipMode( 0 );

					++itemTypesCount;
					sm.add( refItem );
					mLoadedObjects.add( refItem );

					WorldItemInfo tmpItem = null;
					// Starts at 1 because refItem is the first copy. With 15 copies, the third
					// kept type occupies indices 30–44.
					for( int j = 1; j < MAX_SPAWNED_ITEMS; j++ )
					{
						tmpItem = new WorldItemInfo();
						tmpItem.objFileName = refItem.objFileName;
						tmpItem.hideAfterTimeInSecounds = refItem.hideAfterTimeInSecounds;
						tmpItem.loadSprite();
						setItemHideTime( itemType, tmpItem );

						tmpItem.setSize( GameWorld.WORLD_SCALE );
						tmpItem.setFlipMode( 0 );
						sm.add( tmpItem );
						mLoadedObjects.add( tmpItem );
					}
				}
			}
			sm.flush();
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

		// Fixed cap of more than 9 active items, unlike story mode, which uses MAX_SPAWNED_ITEMS.
		blockItemSpawning = spawnedCnt > 9;

		if( blockItemSpawning == false )
		{
			if( mActiveObjects != null && HackGame.DISABLE_SPAWN_ITEM == false )
			{
				//step timers
				timeToSpawnNextItem += DeltaTimeMs;
				// Runs on every unblocked update even before the timer expires, so the
				// three-then-one rotation advances per frame, not per spawn.
				WorldItemInfo currItem = getRandomItemForSpawn();

				if( currItem != null && currItem.mActivated == false )
				{
					//spawn time
					if( timeToSpawnNextItem >= timeBetweenItemsInMS )
					{
						// A successful spawnItem then zeroes the timer; when no slot is free only
						// the remainder stays, so the retry waits for another full interval.
						timeToSpawnNextItem -= timeBetweenItemsInMS;
						spawnItem( currItem, true );
					}
				}
			}
		}
	}

	/**
	 * Type 2 goes to a flying slot and every other type to a walking slot; always returns true.
	 */
	public boolean spawnItem( WorldItemInfo worldItem, boolean playSound )
	{
		if( worldItem != null )
		{
			if( worldItem.mActivated == false )
			{
				final Vec3D spawnPos = worldItem.getItemType() == 2 ? GameWorld.getRandomItemSlotPosFlying() : GameWorld.getRandomItemSlotPosWalking();
				// null while no slot is free: nothing spawns now, and a later update tries again
				if( spawnPos == null )
					return true;
				worldItem.setInitialPos( spawnPos );

				worldItem.setPos( worldItem.mInitialPos );

				worldItem.activate();
				++itemsCount;
				mActiveObjects.add( worldItem );

				GameItemIdleSoundPlayer.addItem( worldItem );
				timeToSpawnNextItem = 0;
				if( playSound )
					worldItem.playOnSpawnSound();
			}
		}
		return true;
	}

	public void spawnNextItem()
	{
		if( HackGame.DISABLE_SPAWN_ITEM == false )
		{
			if( mActiveObjects != null )
			{
				WorldItemInfo currItem = getRandomItemForSpawn();
				if( currItem != null )
				{
					spawnItem( currItem, true );
				}
			}
		}
	}

	/**
	 * Three calls pick a block with MathLib.random(3); the fourth picks from the remaining
	 * itemTypesCount - 3 blocks, offset by 3, and resets the counter. Id t starts at t *
	 * MAX_SPAWNED_ITEMS: with 15, id 4 scans 60–74. Returns null when every copy is active.
	 */
	public WorldItemInfo getRandomItemForSpawn()
	{
		int randItemId;
		if( lastSpawnedFoodCount < 3 )
		{
			randItemId = MathLib.random( 3 );
			++lastSpawnedFoodCount;
		}
		else
		{
			randItemId = MathLib.random( itemTypesCount - 3 ) + 3;
			lastSpawnedFoodCount = 0;
		}
		int startID = randItemId * MAX_SPAWNED_ITEMS;

		//return the first inactive object of the chosen type
		for( int i = startID; i < startID + MAX_SPAWNED_ITEMS; i++ )
		{
			WorldItemInfo info = mLoadedObjects.get( i );
			if( info.mActivated == false )
				return info;
		}
		return null;
	}

	public void removeItem( WorldItemInfo globalItem )
	{
		mActiveObjects.remove( globalItem );
	}

	/**
	 * Deactivates active items and any pooled copy still flagged active, keeping the pools; the
	 * timer starts full, so the next unblocked update spawns.
	 */
	public void restart()
	{
		itemsCount = 0;
		lastSpawnedFoodCount = 0;
		GameItemIdleSoundPlayer.reset();
		timeToSpawnNextItem = timeBetweenItemsInMS;
		blockItemSpawning = false;
		if( mActiveObjects != null )
		{
			WorldItemInfo obj;
			for( int i = 0; i < mActiveObjects.size(); i++ )
			{
				obj = mActiveObjects.getFast( i );
				if( obj != null )
					obj.deactivate();
			}
			mActiveObjects.clear();

			for( int i = 0; i < mLoadedObjects.size(); i++ )
			{
				obj = mLoadedObjects.getFast( i );
				if( obj.mActivated == true )
					obj.deactivate();
			}
			GameTimer.setTimeCounterMaxInSecound( (int)mapTimeMaxInSecounds );
		}
	}
}
