package com.fensatec.openfeint_lib;

import android.app.Activity;

import com.zenneTia.appframe.AppManager;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;

public class OFGameAchievement extends OFTask {
	public String mOFAchievID;
	public int mGameAchievID;

	public Achievement achiev = null;
	private OFTask.OFTaskInfo currentTask;
	/**
	 * 
	 * @param OFAchievID : achievement ID on openfeint
	 * @param gameAchievID : achievement ID of in game achievement
	 */
	public OFGameAchievement(String OFAchievID, int gameAchievID) {
		// A null or empty ID leaves achiev null. load and unlock then do nothing, and post
		// completes with status 0.
		if(OFAchievID != null && !OFAchievID.isEmpty()) {
			mOFAchievID = OFAchievID;
			mGameAchievID = gameAchievID;
			achiev = new Achievement(OFAchievID);
		}
	}
	
	
	/**
	 * load Achievement info from OF client.
	 */
	public void load() {
		if(achiev != null) {
			OFTaskInfo task = new OFTaskInfo();			
			// post dispatches TYPE_LOAD_ACHIEVEMENT to the load branch.
			task.mType = TYPE_LOAD_ACHIEVEMENT;
			task.mStatus = STATUS_NONE;
			task.mTaskObj = this;			
			OFTaskManager.add(task);
		}
	}
	/**
	 * call to unlock an achievement.
	 */
	public void unlock() {
		if(achiev != null) {
			OFTaskInfo task = new OFTaskInfo();			
			// post dispatches TYPE_UNLOCK_ACHIEVEMENT to the unlock branch.
			task.mType = TYPE_UNLOCK_ACHIEVEMENT;
			task.mStatus = STATUS_NONE;
			task.mTaskObj = this;			
			OFTaskManager.add(task);
		}
	}
	
	@Override
	void post(OFTaskInfo task) {		
		// The runnables read currentTask when they run, not the task passed to this call.
		currentTask = task;
		if(achiev == null) {
			task.mStatus = STATUS_NONE;
			OFTaskManager.onOFTaskUpdateStatus(task);
			return;
		}
		
		Activity activity = AppManager.getIns().mActivity;
		// Without network or an activity the task ends with STATUS_FAILURE_NO_NETWORK and no
		// request is made.
		if(!OpenFeint.isNetworkConnected() || activity == null) {
			task.mStatus = STATUS_FAILURE_NO_NETWORK;
			OFTaskManager.onOFTaskUpdateStatus(task);
			return;
		}
		
		switch (task.mType) {
			case TYPE_LOAD_ACHIEVEMENT: {
				// The OpenFeint request is made on the UI thread; STATUS_LOADING is set just before
				// it.
				activity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {						
						AchievementInfoLoader infoLoader = new AchievementInfoLoader();
						infoLoader.mTask = currentTask;
						currentTask.mStatus = STATUS_LOADING;
						achiev.load(infoLoader);
					}
				});				
			}
			break;	
			case TYPE_UNLOCK_ACHIEVEMENT: {
				activity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						AchievementUnlocker unlocker = new AchievementUnlocker();
						unlocker.mTask = currentTask;
						currentTask.mStatus = STATUS_LOADING;
						achiev.unlock(unlocker);						
					}
				});				
			}	
			break;
			// TYPE_NONE_ACTION completes immediately with STATUS_NONE.
			case TYPE_NONE_ACTION:
				task.mStatus = STATUS_NONE;
				OFTaskManager.onOFTaskUpdateStatus(task);
			break;		
		}
	}
	
	
	@Override
	public void free() {
		achiev = null;
	}
	
	// callback class
	private class AchievementInfoLoader extends Achievement.LoadCB {
		public OFTaskInfo mTask;
		@Override
		public void onFailure(String exceptionMessage) {
			super.onFailure(exceptionMessage);
			// Failure reports STATUS_FAILURE and success STATUS_SUCCESS, both through OFTaskManager.
			mTask.mStatus = STATUS_FAILURE;
			OFTaskManager.onOFTaskUpdateStatus(mTask);
		}	
		@Override
		public void onSuccess() {			
			mTask.mStatus = STATUS_SUCCESS;
			OFTaskManager.onOFTaskUpdateStatus(mTask);
		}
	}	
	
	private class AchievementUnlocker extends Achievement.UnlockCB {
		public OFTaskInfo mTask;
		
		@Override
		public void onFailure(String exceptionMessage) {
			super.onFailure(exceptionMessage);
			mTask.mStatus = STATUS_FAILURE;
			OFTaskManager.onOFTaskUpdateStatus(mTask);
		}	
		
		@Override
		public void onSuccess(boolean newUnlock) {
			mTask.mStatus = STATUS_SUCCESS;
			OFTaskManager.onOFTaskUpdateStatus(mTask);
		}

	}
	
}
