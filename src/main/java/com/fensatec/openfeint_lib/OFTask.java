/*
 * Base type for the asynchronous OpenFeint jobs, plus OFTaskInfo, the record the task manager
 * queues for each request. Subclasses create an OFTaskInfo that names themselves as mTaskObj and
 * hand it to OFTaskManager, which calls post with it. The status codes here tell listeners how the
 * task ended.
 */
package com.fensatec.openfeint_lib;

import com.zenneTia.appframe.AppManager;

public abstract class OFTask {
    public static final int TYPE_NONE_ACTION = 0;
    public static final int TYPE_UNLOCK_ACHIEVEMENT = 1;
    public static final int TYPE_COMMIT_SCORE = 2;
    public static final int TYPE_LOAD_ACHIEVEMENT = 3;
    public static final int TYPE_LOAD_SCORE = 4;
    public static final int TYPE_LOAD_SCORE_LIST = 5;
    public static final int TYPE_LOAD_USER = 6;
    public static final int TYPE_LOAD_LEADERBOARD_LIST = 7;

    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOADING = 1;

    /**
     * OFTaskManager keeps tasks that end with either of the next two statuses queued for
     * commitAgain; any other status it is told about removes them.
     */
    public static final int STATUS_FAILURE_NO_USER_LOGED_IN = 2;
    public static final int STATUS_FAILURE_NO_NETWORK = 3;
    public static final int STATUS_FAILURE = 4;
    public static final int STATUS_SUCCESS = 5;

    private static boolean mShowActionInfo = true;
    
    public static class OFTaskInfo{
    	public int mType;
    	public int mStatus;
    	public OFTask mTaskObj;
    	public int id;

		/**
		 * Shared by all OFTaskInfo instances, so each call hands out the next number;
		 * OFTaskManager matches queued tasks by this ID when removing them.
		 */
		private static int counter = 0;
		public void setNextID(){
			id = counter++;
		}

		/**
		 * Shows a wait message for the task's type unless turned off with showActionInfo(false),
		 * then pauses the calling thread for 100 ms; the none action gets no message but still
		 * pauses.
		 */
		public final void showActionInfo(){
			if ( !mShowActionInfo ) return;
			switch ( this.mType ){
			case TYPE_LOAD_ACHIEVEMENT:
				AppManager.getIns().messageBox("Please wait... Recieving achievement", true);
				break;
			case TYPE_UNLOCK_ACHIEVEMENT:
				AppManager.getIns().messageBox("Please wait... Unlocking achievement", true);
				break;
			case TYPE_COMMIT_SCORE:
				AppManager.getIns().messageBox("Please wait... Sending score", true);
				break;
			case TYPE_LOAD_SCORE:
				AppManager.getIns().messageBox("Please wait... Recieving score", true);
				break;
			case TYPE_LOAD_SCORE_LIST:
				AppManager.getIns().messageBox("Please wait... Recieving score list", true);
				break;
			case TYPE_LOAD_LEADERBOARD_LIST:
				AppManager.getIns().messageBox("Please wait... Loading leaderboard list", true);
				break;
			case TYPE_LOAD_USER:
				AppManager.getIns().messageBox("Please wait... Recieving user info", true);
				break;
			}
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
			
		}
    }
    public static final void showActionInfo(boolean show){
    	mShowActionInfo = show;
    }
	/**
	 * Called by OFTaskManager when a task is added, and again by commitAgain for each task still
	 * queued.
	 */
	abstract void post(OFTaskInfo task);
	public abstract void free();
}
