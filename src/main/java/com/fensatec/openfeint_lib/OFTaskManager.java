/*
 * Static queue and dispatcher for OpenFeint tasks. add queues a task and calls its post at once.
 * The task stays queued until onOFTaskUpdateStatus sees a status other than no-user or no-network,
 * and every registered callback hears each outcome. Tasks that end without a user or a network
 * stay queued so commitAgain can post them again.
 */
package com.fensatec.openfeint_lib;

import com.zenneTia.resource.PrivateFileLoader;
import com.zenneTia.save_state.GameSaveState;
import com.zenneTia.utils.data_arrays.ArrayListMem;
import com.openfeint.api.OpenFeint;

public final class OFTaskManager {
	private static ArrayListMem<OFTask.OFTaskInfo> mOFTaskStack = new ArrayListMem<OFTask.OFTaskInfo>(10);
	private static ArrayListMem<OFTaskCallBack> mCallbacks = new ArrayListMem<OFTaskCallBack>(10);

	
	public static void add(OFTask.OFTaskInfo task){
		if ( task == null ) return;
		
		// When OpenFeint is not available the task is neither queued nor posted; callbacks only
		// hear a no-user failure.
		if ( !OFApplication.OFAvaliable(false) )
		{
			task.mStatus = OFTask.STATUS_FAILURE_NO_USER_LOGED_IN;
			int i = mCallbacks.size();
			while ( --i >= 0 )
			{
				OFTaskCallBack cb = mCallbacks.getFast(i);
				cb.OFTaskFailure(task);
			}
		}else{
			mOFTaskStack.add(task);
			// The ID is assigned after queueing but before post, since completion removes the
			// entry by matching this ID.
			task.setNextID();
			if ( task.mTaskObj != null )
			{
				task.mTaskObj.post(task);
			}
		}
		
	}
	
	public static void addCallback(OFTaskCallBack callback){
		mCallbacks.add(callback);
	}

	public static void removeCallback(OFTaskCallBack callback){
		mCallbacks.remove(callback);
	}
	
	static void onOFTaskUpdateStatus(OFTask.OFTaskInfo task){
		if ( task == null ) return;
		
		int i = mCallbacks.size();
		// Callbacks are walked from last to first, so the most recently registered one hears
		// first.
		while ( --i >= 0 )
		{
			OFTaskCallBack cb = mCallbacks.getFast(i);
			if ( task.mStatus == OFTask.STATUS_SUCCESS )
			{
				cb.OFTaskSuccess(task);
			}else{
				cb.OFTaskFailure(task);
			}
		}
		
		// tasks that failed for lack of a user or network stay queued for commitAgain()
		if ( task.mStatus == OFTask.STATUS_FAILURE_NO_USER_LOGED_IN || task.mStatus == OFTask.STATUS_FAILURE_NO_NETWORK ) return;
		
		i = mOFTaskStack.size();
		// Searches from the end; if no entry has the ID, i ends at -1 and nothing is removed.
		while ( --i >= 0 )
		{
			OFTask.OFTaskInfo t = mOFTaskStack.getFast(i);
			if ( t.id == task.id ) break;
		}
		if ( i >= 0 ){
			mOFTaskStack.remove(i);
		}
	}
	
	public static void commitAgain(){
		if ( OpenFeint.isNetworkConnected() ){
			OFApplication.loginToOpenFeint();
			int i = mOFTaskStack.size();
			while ( --i >= 0 )
			{
				OFTask.OFTaskInfo task = mOFTaskStack.getFast(i);
				// Walks from the newest task back; tasks without an owner are skipped and left in
				// the queue.
				if ( task.mTaskObj == null ) continue;
				task.mTaskObj.post(task);
			}
		}
	}
	
	public static void free(){
		mOFTaskStack.clear();
		mCallbacks.clear();
	}
	
	public GameSaveState loadUncommitedTaskList(GameSaveState gameSaveStateClass){
		// Returns null when the save file does not exist; otherwise returns the stored object cast
		// to GameSaveState.
		if ( !PrivateFileLoader.fileExists(gameSaveStateClass.filename) ) return null;
		return ((GameSaveState)PrivateFileLoader.loadObjFromFile(gameSaveStateClass.filename));
	}
	
	public void saveUncommitedTaskList(GameSaveState gameSaveStateClass){
		PrivateFileLoader.saveObjToFile(gameSaveStateClass.filename, gameSaveStateClass);
	}
	

}
