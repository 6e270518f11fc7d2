/*
 * Holds the spawn timing and the list of spawned items shared by each game mode's item spawner,
 * plus a small array container for those items. Subclasses load an item list and then drive
 * spawning from update. calculateConstantTimeBetweenObjSpawn reads GameWorld's area, so it must
 * run after that area is set; it also sets both the interval and the timer that update counts
 * against. free tears the items down.
 */
package com.fensatec.scene.world;

import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameLogic;

import java.io.IOException;

public abstract class WorldItemsBase
{
	/**
	 * Static, so every spawner shares one value; the free-play constructor raises it to 15, which
	 * also changes the story-mode cap.
	 */
	public static int		MAX_SPAWNED_ITEMS				= 10;

	/**
	 * Array list of item references whose slots may hold null: length counts the used prefix and
	 * capacity is the backing array size. Past the initial capacity, appends grow the array by
	 * exactly one slot each time.
	 */
	public static class WorldItemsInfoArray
	{
		private WorldItemInfo[]	list;
		private int				length	= 0;
		private int				capacity;

		public WorldItemsInfoArray()
		{
			capacity = 0;
		}

		public WorldItemsInfoArray( int capacity )
		{
			setCapacity( capacity );
		}

		/**
		 * Keeps the first min(old, new) slots; zero discards the array entirely, and the current
		 * capacity does nothing.
		 */
		public void setCapacity( int capacity )
		{
			if( capacity != 0 )
			{
				if( capacity != this.capacity )
				{
					WorldItemInfo[] newlist = new WorldItemInfo[capacity];
					if( list != null )
					{
						if( capacity > this.capacity )
						{
							if( newlist.length > 40 )
							{
								System.arraycopy( list, 0, newlist, 0, list.length );
							}
							else
							{
								for( int i = list.length; --i >= 0; )
								{
									newlist[i] = list[i];
									list[i] = null;
								}
							}
						}
						else
						{
							if( newlist.length > 40 )
							{
								System.arraycopy( list, 0, newlist, 0, newlist.length );
							}
							else
							{
								for( int i = newlist.length; --i >= 0; )
								{
									newlist[i] = list[i];
									list[i] = null;
								}
							}
						}
					}
					if( length > capacity )
						length = capacity;
					this.capacity = capacity;
					list = newlist;
				}
			}
			else
			{
				clear();
				this.capacity = 0;
				list = null;
			}
		}

		/**
		 * Fills the first null slot in the backing array before appending, so a hole left by
		 * set(i, null) is reused. Example: capacity 50, length 3, slot 1 null: the item goes to
		 * slot 1 and length stays 3.
		 */
		public void add( WorldItemInfo elem )
		{
			if( list != null )
			{
				int lstLen = list.length;
				for( int i = 0; i < lstLen; i++ )
				{
					if( list[i] == null )
					{
						list[i] = elem;
						if( i >= length ) length++;
						return;
					}
				}
			}
			length++;
			if( length > capacity )
				setCapacity( length );
			list[length - 1] = elem;
		}

		public void add( int index, WorldItemInfo elem )
		{
			if( index < 0 || index > length - 1 )
			{
				add( elem );
				return;
			}
			length++;
			if( length > capacity )
				setCapacity( length );
			// Walks down from the old last element: for length 3 inserting at 1, it moves 2→3 then
			// 1→2, leaving slot 1 for elem.
			if( length - 1 > 0 )
				for( int i = length - 1; --i >= index; )
				{
					list[i + 1] = list[i];
				}
			list[index] = elem;
		}

		public void addAll( WorldItemsInfoArray elems )
		{
			int size = elems.size();
			for( int i = 0; i < size; i++ )
			{
				add( elems.getFast( i ) );
			}
		}

		public void setFast( int elemIndex, WorldItemInfo elem )
		{
			list[elemIndex] = elem;
		}

		public void set( int elemIndex, WorldItemInfo elem )
		{
			if( elemIndex < 0 || elemIndex > length - 1 )
				return;
			list[elemIndex] = elem;
		}

		public boolean contains( WorldItemInfo elem )
		{
			if( list != null )
			{
				for( int i = list.length; --i >= 0; )
				{
					if( list[i] == elem )
						return true;
				}
			}
			return false;
		}

		public boolean isEmpty()
		{
			return length == 0 ? true : false;
		}

		public void trimToSize()
		{
			if( list == null || length == 0 )
				return;
			setCapacity( length );
		}

		public void clear()
		{
			if( list == null )
			{
				capacity = 0;
				length = 0;
			}
			else
			{
				for( int i = list.length; --i >= 0; )
				{
					list[i] = null;
				}
				length = 0;
			}
		}

		/**
		 * Scans the whole backing array from the end, so duplicates give the highest index; -1
		 * when absent.
		 */
		public int findElem( WorldItemInfo elem )
		{
			for( int i = list.length; --i >= 0; )
			{
				if( list[i] == elem )
					return i;
			}
			return -1;
		}

		public WorldItemInfo getFast( int index )
		{
			return list[index];
		}

		public WorldItemInfo get( int index )
		{
			if( list == null || index < 0 || index > length - 1 )
				return null;
			return list[index];
		}

		/**
		 * Returns the live backing array, sized by capacity; only indices below size() hold
		 * counted items.
		 */
		public WorldItemInfo[] getArray()
		{
			return list;
		}

		/**
		 * Shifts everything after the found slot one place left, so later indices drop by one and
		 * the last slot ends null; null when not found.
		 */
		public WorldItemInfo remove( WorldItemInfo elem )
		{
			WorldItemInfo elemTmp = null;
			int id = list == null ? -1 : findElem( elem );
			if( list == null || id == -1 )
				return elemTmp;
			else
				elemTmp = list[id];
			list[id] = null;
			--length;
			if( id != capacity - 1 )
			{
				for( int i = id + 1; i < list.length; i++ )
				{
					list[i - 1] = list[i];
				}
				list[list.length - 1] = null;
			}
			return elemTmp;
		}

		public WorldItemInfo remove( int index )
		{
			WorldItemInfo elemTmp = null;
			if( list == null || index < 0 || index > length - 1 )
				return elemTmp;
			else
				elemTmp = list[index];
			list[index] = null;
			--length;
			if( index != capacity - 1 )
			{
				for( int i = index + 1; i < list.length; i++ )
				{
					list[i - 1] = list[i];
				}
				list[list.length - 1] = null;
			}
			return elemTmp;
		}

		public int size()
		{
			return length;
		}

		public int getCapacity()
		{
			return capacity;
		}
	}

	public static final int		ITEM_AUTOHIDE_TIME_MS	= 90000;
	public int					itemsCount;

	public float				timeBetweenItemsMin;
	public float				timeBetweenItems;

	public float				timeBetweenItemsInMS;
	public float				mapTimeMaxInSecounds;
	public float				timeToSpawnNextItem;
	public boolean				blockItemSpawning;

	public WorldItemsInfoArray	mActiveObjects			= new WorldItemsInfoArray( 50 );

	public abstract void loadObjAnimInfo( String fileName ) throws IOException, IllegalAccessException;
	
	public abstract void restart();
	public abstract void removeItem( WorldItemInfo refItem );
	public abstract void update( int DeltaTimeMs );

	public abstract void spawnNextItem();
	public abstract boolean spawnItem( WorldItemInfo worldItem, boolean playSound );

	/**
	 * Types 0–2 and any type outside 0–21 get 0; types 3–21 get ITEM_AUTOHIDE_TIME_MS (90 s).
	 */
	public final void setItemHideTime( int itemType, WorldItemInfo refItem )
	{
		refItem.mActiveTimeMS = 0;
		switch( itemType )
		{
			case 0:
			case 1:
			case 2:
				refItem.mActiveTimeMS = 0;
			break;

			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
				refItem.mActiveTimeMS = ITEM_AUTOHIDE_TIME_MS;
			break;
		}
	}

	public void calculateConstantTimeBetweenObjSpawn()
	{
		// Each axis shrinks by 4 before measuring: sizes 24, 24, 14 become 20, 20, 10, the
		// diagonal is 30 and the base interval 15 s.
		float xAxis = GameWorld.mWorldArea.mSizeX - 4;
		float ySize = GameWorld.mWorldArea.mSizeY - 4;
		float zAxis = GameWorld.mWorldArea.mSizeZ - 4;

		//spawn time depends on map diagonal
		timeBetweenItems = (float)Math.sqrt( xAxis * xAxis + ySize * ySize + zAxis * zAxis ) / 2.f;
		timeBetweenItemsMin = timeBetweenItems / GameLogic.getSnakeSpeedScaleByGameDifficultySpeedUpButton();
		float timeBetweenItemsMax = timeBetweenItems / GameLogic.getSnakeSpeedScaleByGameDifficulty();

		// Difficulty 0, 1 or 2 lands 40%, 25% or 10% of the way from min to max; min 5, max 10
		// give 7, 6.25 and 5.5. Any other difficulty keeps the raw diagonal value.
		switch( CurrentMapInfo.currentDifficulty )
		{
			case 0:
				timeBetweenItems = timeBetweenItemsMin + ( timeBetweenItemsMax - timeBetweenItemsMin ) * 0.4f;
		break;
			case 1:
				timeBetweenItems = timeBetweenItemsMin + ( timeBetweenItemsMax - timeBetweenItemsMin ) * 0.25f;
		break;
			case 2:
				timeBetweenItems = timeBetweenItemsMin + ( timeBetweenItemsMax - timeBetweenItemsMin ) * 0.1f;
		break;
		}

		timeBetweenItemsInMS = timeBetweenItems * 1000.f;
		// Priming the timer with a full interval makes the first spawn due on the next unblocked
		// update.
		timeToSpawnNextItem = timeBetweenItemsInMS;
	}

	/**
	 * Frees each counted item, then sets mActiveObjects to null, so loading or restarting this
	 * spawner afterwards fails.
	 */
	public void free()
	{
		if( mActiveObjects != null )
		{
			WorldItemInfo[] items = mActiveObjects.getArray();
			for( int i = 0; i < mActiveObjects.size(); i++ )
			{
				if( items[i] != null )
				{
					items[i].free();
					items[i] = null;
				}
			}
			mActiveObjects.clear();
			mActiveObjects = null;
		}
	}
}
