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
			// post dispatches type 3 to the load branch.
			task.mType = 3;
			task.mStatus = 0;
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
			// post dispatches type 1 to the unlock branch.
			task.mType = 1;
			task.mStatus = 0;
			task.mTaskObj = this;			
			OFTaskManager.add(task);
		}
	}
	
	@Override
	void post(OFTaskInfo task) {		
		// The runnables read currentTask when they run, not the task passed to this call.
		currentTask = task;
		if(achiev == null) {
			task.mStatus = 0;
			OFTaskManager.onOFTaskUpdateStatus(task);
			return;
		}
		
		Activity activity = AppManager.getIns().mActivity;
		// Without network or an activity the task ends with status 3 and no request is made.
		if(!OpenFeint.isNetworkConnected() || activity == null) {
			task.mStatus = 3;
			OFTaskManager.onOFTaskUpdateStatus(task);
			return;
		}
		
		switch (task.mType) {
			case 3: {
				// The OpenFeint request is made on the UI thread; status 1 is set just before it.
				activity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {						
						AchievementInfoLoader infoLoader = new AchievementInfoLoader();
						infoLoader.mTask = currentTask;
						currentTask.mStatus = 1;
						achiev.load(infoLoader);
					}
				});				
			}
			break;	
			case 1: {
				activity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						AchievementUnlocker unlocker = new AchievementUnlocker();
						unlocker.mTask = currentTask;
						currentTask.mStatus = 1;
						achiev.unlock(unlocker);						
					}
				});				
			}	
			break;
			// Type 0 completes immediately with status 0.
			case 0:
				task.mStatus = 0;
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
			// Failure reports status 4 and success reports 5, both through OFTaskManager.
			mTask.mStatus = 4;
			OFTaskManager.onOFTaskUpdateStatus(mTask);
		}	
		@Override
		public void onSuccess() {			
			mTask.mStatus = 5;
			OFTaskManager.onOFTaskUpdateStatus(mTask);
		}
	}	
	
	private class AchievementUnlocker extends Achievement.UnlockCB {
		public OFTaskInfo mTask;
		
		@Override
		public void onFailure(String exceptionMessage) {
			super.onFailure(exceptionMessage);
			mTask.mStatus = 4;
			OFTaskManager.onOFTaskUpdateStatus(mTask);
		}	
		
		@Override
		public void onSuccess(boolean newUnlock) {
			mTask.mStatus = 5;
			OFTaskManager.onOFTaskUpdateStatus(mTask);
		}

	}
	
}
