/*
 * Submits one score, made of a numeric value and a display text, to the leaderboard whose ID is
 * given at construction. The caller sets the value and text, then commit queues a
 * TYPE_COMMIT_SCORE task. OFTaskManager calls post, which builds the Score on the UI thread and
 * submits it. ScoreSubmitter then reports success or failure back to the manager.
 */
package com.fensatec.openfeint_lib;

import android.app.Activity;

import com.zenneTia.appframe.AppManager;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

public class OFGameScore extends OFTask {

	private Leaderboard leaderboard; 
	private OFTaskInfo currentTask;
	private Score s;
	/**
	 * Value and text are read only when the submit Runnable runs, so setter calls made between
	 * commit and that moment change what is sent.
	 */
	private long scoreValue;
	private String scoreText;
	public OFGameScore(String leaderboardID){
		super();
		leaderboard = new Leaderboard(leaderboardID);
	}
	
	public void setScoreValue(long score){
		scoreValue = score;
	}
	public void setScoreText(String scoreStr){
		scoreText = scoreStr;
	}
	
	public void commit(){
		OFTaskInfo inf = new OFTaskInfo();
		inf.mType = OFTask.TYPE_COMMIT_SCORE;
		inf.mStatus = OFTask.STATUS_NONE;
		inf.mTaskObj = this;
		OFTaskManager.add(inf);
	}
	
    private class ScoreSubmitter extends Score.SubmitToCB {
    	public OFTaskInfo mTask;
        /**
         * Reports success whether or not the library flagged the score as a new high score.
         */
        public void onSuccess(boolean highScore) {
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
	public void post(OFTaskInfo task) {
		currentTask = task;
		Activity activity = AppManager.getIns().mActivity;
		// A null leaderboard, as left by free, is reported under the same no-network status, so
		// the task stays queued and commitAgain will post it again.
		if ( !OpenFeint.isNetworkConnected() || leaderboard == null || activity == null ){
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
	    	case OFTask.TYPE_COMMIT_SCORE:
    			activity.runOnUiThread(new Runnable()
    			{
    			  public void run() {
          	    	ScoreSubmitter submitter = new ScoreSubmitter();
          	    	submitter.mTask = currentTask;
          	    	currentTask.mStatus = OFTask.STATUS_LOADING;
          	        // The Score is built fresh on each run, so a reposted commit sends the current
          	        // value and text.
          	        s = new Score(scoreValue, scoreText);
          	        s.submitTo(leaderboard, submitter);
          	          
    			  }
    			});
    			break;
	    	case OFTask.TYPE_LOAD_SCORE:
	    		activity.runOnUiThread(new Runnable()
    			{
    			  public void run() {
			      }
	    	    });
	    		break;
	    	}	
		}
	}
	@Override
	public void free() {
		leaderboard = null;
	}
}
