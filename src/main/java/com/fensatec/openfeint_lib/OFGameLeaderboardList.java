/*
 * Loads the full set of leaderboards through OpenFeint and keeps, at the same index, one
 * OFGameScoreList per leaderboard, whose scores are requested as soon as that leaderboard arrives.
 * loadList queues a task with OFTaskManager, which calls post. post clears both lists and, on the
 * UI thread, starts Leaderboard.list with a LeaderboardLoader. The loader's callbacks fill the
 * lists and report the task status back to the manager. The lookup methods read the lists
 * afterwards, matching resource IDs while ignoring case. free releases every score list and nulls
 * both lists, after which a late reply adds nothing.
 */
package com.fensatec.openfeint_lib;

import android.app.Activity;

import com.zenneTia.appframe.AppManager;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import java.util.ArrayList;
import java.util.List;

public class OFGameLeaderboardList extends OFTask {
	/**
	 * Entry i here and entry i of mScores describe the same leaderboard; the loader appends to
	 * both together and post clears both together, and the lookups below depend on that.
	 */
	private ArrayList<Leaderboard> mLeaderboards = null;
	private ArrayList<OFGameScoreList> mScores = null;
	
	/**
	 * Set by post and read later inside the UI-thread Runnable, so a second post before that
	 * Runnable runs makes it use the newer task.
	 */
	private OFTaskInfo currentTask;
	public OFGameLeaderboardList(){
		mLeaderboards = new ArrayList<Leaderboard>();
		mScores = new ArrayList<OFGameScoreList>();
	}
	
	public void loadList(){
		OFTaskInfo inf = new OFTaskInfo();
		inf.mType = OFTask.TYPE_LOAD_LEADERBOARD_LIST;
		inf.mStatus = OFTask.STATUS_NONE;
		inf.mTaskObj = this;
		OFTaskManager.add(inf);
	}
	
	public int getLeaderboardCount(){
		return mLeaderboards.size();
	}
	
	public Leaderboard getLeaderboard(int atPosID){
		// Returns null for any position past the end, e.g. position 3 with three leaderboards
		// loaded, since 3 > 2.
		return atPosID > mLeaderboards.size() - 1 ? null : mLeaderboards.get(atPosID);
	}
	
    private class LeaderboardLoader extends Leaderboard.ListCB {
    	public OFTaskInfo mTask;
        public void onSuccess(List<Leaderboard> leaderboards) {
        	// Success is assumed first and replaced only when the library hands back no list.
        	mTask.mStatus = OFTask.STATUS_SUCCESS; 
        	
        	if ( leaderboards == null )
        	{
        		mTask.mStatus = OFTask.STATUS_FAILURE; 
        		OFTaskManager.onOFTaskUpdateStatus(mTask);
        	}else{
        		OFGameLeaderboardList parent = (OFGameLeaderboardList)mTask.mTaskObj;
        		// The null checks on both lists stop the loop, adding nothing, once free has run
        		// before the reply arrived.
        		for ( int i = 0; parent.mLeaderboards != null && parent.mScores != null && i < leaderboards.size(); i++ )
        		{
        			Leaderboard l = leaderboards.get(i);
        			// Null entries are skipped and get no score list, so both lists stay the same
        			// length.
        			if ( l == null ) continue;
        			parent.mLeaderboards.add(l);
        			// each leaderboard gets its own score list, loaded right away
        			OFGameScoreList score = new OFGameScoreList();
        			score.setLeaderBoard(l);
        			score.loadScoreList();
        			parent.mScores.add(score);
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
	
	public Leaderboard getLeaderboardByID(String leaderboardID){
		if ( leaderboardID == null ) return null;
		for ( int j = 0; j < this.mLeaderboards.size(); j++ )
		{
			Leaderboard leaderboard = mLeaderboards.get(j);
			String resID = leaderboard.resourceID();
			if ( resID == null ) continue;
			// Matching ignores case and the first match wins.
			if ( resID.equalsIgnoreCase(leaderboardID) )
			{
				return leaderboard;
			}
		}
		return null;
	}

	public List<Score> getScoreListByLeaderboardID(String leaderboardID){
		List<Score> list = null;
		if ( leaderboardID == null ) return list;
		for ( int j = 0; j < this.mLeaderboards.size(); j++ )
		{
			Leaderboard l = mLeaderboards.get(j);
			String resID = l.resourceID();
			if ( resID == null ) continue;
			if ( resID.equalsIgnoreCase(leaderboardID) )
			{
				// Uses the same index j in mScores, relying on the two lists staying aligned.
				OFGameScoreList scores = mScores.get(j);
				if ( scores != null )
				{
					list = scores.getScoreList();
				}
				break;
			}
		}
		return list;
	}

	public List<Score> getScoreListByLeaderboardItemID(int atPosID){
		List<Score> list = null;
		// Both bounds are checked, so a position is served only when both lists reach it; the
		// result is the live score list, which may still be empty while its own load is pending.
		if ( atPosID >= mLeaderboards.size() ) return list;
		if ( atPosID >= mScores.size() ) return list;
		OFGameScoreList scores = mScores.get(atPosID);
		if ( scores != null )
		{
			list = scores.getScoreList();
		}
		return list;
	}
	
	@Override
	public void free() {
		if ( mScores != null )
		{
			for ( int i = 0; i < mScores.size(); i++ )
			{
				OFGameScoreList list = mScores.get(i);
				list.free();
			}
			mScores.clear();
			mScores = null;	
		}
		if ( mLeaderboards != null )
		{
			mLeaderboards.clear();
			mLeaderboards = null;
		}
	}

	@Override
	void post(OFTaskInfo task) {
		currentTask = task;
		Activity activity = AppManager.getIns().mActivity;
		// Login is requested before the network check on every post, including reposts from
		// commitAgain.
		OFApplication.loginToOpenFeint();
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
	    	case OFTask.TYPE_LOAD_LEADERBOARD_LIST:
				// Clearing before the request means a retried load starts from empty instead of
				// appending duplicates.
				this.mLeaderboards.clear();
				this.mScores.clear();
    			activity.runOnUiThread(new Runnable()
    			{
    			  public void run() {
    				  LeaderboardLoader loader = new LeaderboardLoader();
    				  loader.mTask = currentTask;
          	    	  // The task is marked loading only when the Runnable runs on the UI thread,
          	    	  // not at post time.
          	    	  currentTask.mStatus = OFTask.STATUS_LOADING;                  
          	          Leaderboard.list(loader);
    			  }
    			});
	    		break;
	    	}

		}	
	}
}
