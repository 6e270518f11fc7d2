/*
 * Fetches the profile of the currently signed-in OpenFeint user into the public mOFUser field.
 * load queues a TYPE_LOAD_USER task, and OFTaskManager calls post. post takes the current user on
 * the UI thread and asks it to load, and UserLoader reports the outcome to the manager.
 */
package com.fensatec.openfeint_lib;

import android.app.Activity;

import com.zenneTia.appframe.AppManager;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.User;

public class OFGameUserInfo extends OFTask{
	/**
	 * Assigned from OpenFeint.getCurrentUser when the load Runnable runs; it holds null when
	 * nobody was signed in.
	 */
	public User mOFUser = null;
	private OFTaskInfo currentTask;

    private class UserLoader extends User.LoadCB {
    	public OFTaskInfo mTask;
        public void onSuccess( ) {
        	mTask.mStatus = OFTask.STATUS_SUCCESS; 
        	OFTaskManager.onOFTaskUpdateStatus(mTask);
        }    
        @Override
        public void onFailure(String exceptionMessage) {
        	super.onFailure(exceptionMessage);
        	mTask.mStatus = OFTask.STATUS_FAILURE; 
        	OFTaskManager.onOFTaskUpdateStatus(mTask);
        }    
    }
    

	@Override
	public void free() {

	}

	@Override
	public void post(
			OFTaskInfo task) {
		currentTask = task;
		Activity activity = AppManager.getIns().mActivity;
		if ( !OpenFeint.isNetworkConnected() || activity == null ){
			task.mStatus = OFTask.STATUS_FAILURE_NO_NETWORK;
			OFTaskManager.onOFTaskUpdateStatus(task);
		}				
		else{	
	    	switch ( task.mType )
	    	{
	    	case OFTask.TYPE_NONE_ACTION:
	    		task.mStatus = OFTask.STATUS_NONE; 
	    		OFTaskManager.onOFTaskUpdateStatus(task);
	    		break;
	    	case OFTask.TYPE_LOAD_USER:
	    		activity.runOnUiThread(new Runnable()
    			{
    			  public void run() {
    				UserLoader userLoader = new UserLoader();
    				userLoader.mTask = currentTask;
  	    			currentTask.mStatus = OFTask.STATUS_LOADING;
  	    			mOFUser = OpenFeint.getCurrentUser();
  	    			if ( mOFUser != null )
  	    			{
  	    				mOFUser.load(userLoader);
  	    			}else {
  	    				// Without a signed-in user no request is made, and this status keeps the
  	    				// task queued in OFTaskManager for commitAgain.
  	    				currentTask.mStatus = OFTask.STATUS_FAILURE_NO_USER_LOGED_IN; 
  	    				OFTaskManager.onOFTaskUpdateStatus(currentTask);
  	    			}
			      }
	    	    });
	    		break;
	    	}
		}
	}

	public void load(){
		OFTaskInfo inf = new OFTaskInfo();
		inf.mType = OFTask.TYPE_LOAD_USER;
		inf.mStatus = OFTask.STATUS_NONE;
		inf.mTaskObj = this;
		OFTaskManager.add(inf);
	}
}
