/*
 * Loads the score entries of one leaderboard through OpenFeint into a list the caller can read. A
 * leaderboard is set by ID or by object, then loadScoreList queues a TYPE_LOAD_SCORE_LIST task.
 * OFTaskManager calls post, which clears the list and, on the UI thread, asks the leaderboard for
 * its scores. ScoreListLoader appends them and reports the status to the manager.
 */
package com.fensatec.openfeint_lib;

import android.app.Activity;

import com.zenneTia.appframe.AppManager;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.util.ArrayList;
import java.util.List;

public class OFGameScoreList extends OFTask {
	private ArrayList<Score> mScores = null;
	private Leaderboard mLeaderboard = null;
	private OFTaskInfo currentTask;
	public OFGameScoreList(){
		mScores = new ArrayList<Score>();
	}
	public void setLeaderBoardByID(String leaderboardID){
		// A null ID is ignored and any earlier leaderboard stays in place.
		if ( leaderboardID != null ) mLeaderboard = new Leaderboard(leaderboardID);
	}

	public void setLeaderBoard(Leaderboard leaderBoard){
		// A null argument is ignored and the current leaderboard is kept.
		if ( leaderBoard != null ) mLeaderboard = leaderBoard;
	}
	
    private class ScoreListLoader extends Leaderboard.GetScoresCB {
    	public OFTaskInfo mTask;
        public void onSuccess(List<Score> scores) {
        	mTask.mStatus = OFTask.STATUS_SUCCESS; 
        	if ( scores == null )
        	{
        		mTask.mStatus = OFTask.STATUS_FAILURE; 
        		OFTaskManager.onOFTaskUpdateStatus(mTask);
        	}else{
        		OFGameScoreList parent = (OFGameScoreList)mTask.mTaskObj;

        		// Checking mScores on each pass stops the copy once free has nulled the list
        		// before the reply came.
        		for ( int i = 0; parent.mScores != null && i < scores.size(); i++ )
        		{
        			Score sc = scores.get(i);
        			parent.mScores.add(sc);
        		}
        		OFTaskManager.onOFTaskUpdateStatus(mTask);
        	}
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
		mLeaderboard = null;
		if ( mScores != null )
		{
			mScores.clear();
			mScores = null;
		}
	}
	
	public List<Score> getScoreList(){
		// Hands out the live list itself, so callers see entries appear when the load finishes and
		// see it emptied by the next load; after free this returns null.
		return mScores;
	}

	public void loadScoreList(){
		OFTaskInfo inf = new OFTaskInfo();
		inf.mType = OFTask.TYPE_LOAD_SCORE_LIST;
		inf.mStatus = OFTask.STATUS_NONE;
		inf.mTaskObj = this;
		OFTaskManager.add(inf);
	}
	
	@Override
	void post(final OFTaskInfo task) {
		if ( task == null ) return;
		currentTask = task;
		Activity activity = AppManager.getIns().mActivity;
		// Missing network, missing leaderboard and missing activity all give the same no-network
		// status.
		if ( !OpenFeint.isNetworkConnected() || mLeaderboard == null || activity == null ){
			task.mStatus = OFTask.STATUS_FAILURE_NO_NETWORK;
		}
		else{
	    	switch ( task.mType )
	    	{
	    	case OFTask.TYPE_LOAD_SCORE_LIST:
	    		this.mScores.clear();
	    		// The leaderboard is captured now, so the Runnable uses the one set at post time
	    		// even if a setter runs before it.
	    		final Leaderboard leaderboard = mLeaderboard;
    			activity.runOnUiThread(new Runnable()
    			{
    			  public void run() {
					ScoreListLoader mScoreLoader = new ScoreListLoader();
					mScoreLoader.mTask = currentTask;
	          	    currentTask.mStatus = OFTask.STATUS_LOADING;
					leaderboard.getScores(mScoreLoader);
    			  }
    			});

				break;
	    	}
		}
	}

}
