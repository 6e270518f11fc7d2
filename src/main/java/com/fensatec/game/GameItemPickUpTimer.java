package com.fensatec.game;

import com.zenneTia.utils.GLTimer;
import com.zenneTia.utils.data_arrays.ArrayListMem;
import com.fensatec.billboard.Sprite3DBase;

/**
 * Handle timer games that must be finished between picked items to get some bonus times
 */
public final class GameItemPickUpTimer {
	
	/**
	 * Each construction adds 10 more entries to the shared static pool.
	 */
	public GameItemPickUpTimer(){
		for(int i = 0; i < 10; i++){
			pickedItemsBuff.add(new PickedItemInfo());
		}
	}
	
	public static final class PickedItemInfo{
		Sprite3DBase.Sprite3D item;
		long time = 0;
		long timeToNext = 0;
	}
	public static final ArrayListMem<PickedItemInfo> pickedItems = new ArrayListMem<PickedItemInfo>();
	public static final ArrayListMem<PickedItemInfo> pickedItemsBuff = new ArrayListMem<PickedItemInfo>();
	
	/**
	 * Returns -1 unless 2 <= count <= picks made. With 5 picks and a count of 3, it sums the
	 * intervals after picks 3 and 4, which is the time from pick 3 to the last pick.
	 */
	public static long getTimeMsFromItems(int howManyItemsToCountTime){
		long timeMs = -1;
		int pickedItemsCount = pickedItems.size();
		if(howManyItemsToCountTime <= pickedItemsCount && howManyItemsToCountTime >= 2){
			timeMs = 0;
			int parsetoIndex = pickedItemsCount - howManyItemsToCountTime;
			// When the count equals all picks, the index is 0 and the sum is the time from the
			// first pick to the last.
			if(parsetoIndex < 0){
				parsetoIndex = 0;
			}
			for(int i = pickedItemsCount - 1; --i >= parsetoIndex; ){
				PickedItemInfo item = pickedItems.getFast(i);
				timeMs += item.timeToNext;
			}
		}
		return timeMs;
	}
	
	public static void reset(){
		// Entries go back to the pool for reuse by pickItem.
		while(pickedItems.isEmpty() == false){
			pickedItemsBuff.add(pickedItems.removeLast());
		}
		pickedItems.clear();
	}
	
	public static void pickItem(Sprite3DBase.Sprite3D itemToPick){
		PickedItemInfo item = null;
		if(pickedItemsBuff.isEmpty() == false){
			item = pickedItemsBuff.removeLast();
		}else{
			item = new PickedItemInfo();
		}
		
		item.item = itemToPick;
		item.time = GameTimer.gamePlayMsTimer;
		if(pickedItems.isEmpty() == false){
			PickedItemInfo prevItem = pickedItems.getFast(pickedItems.size() - 1);
			// An interval is stored only once the next item is picked. The newest entry's
			// timeToNext is unset, which is why getTimeMsFromItems skips it.
			prevItem.timeToNext = item.time - prevItem.time;
		}
		pickedItems.add(item);
	}	
	
	public static void tick(){
		if(GLTimer.isPaused()){
			return;
		}
	}
}
