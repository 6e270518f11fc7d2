/*
 * Caches leaderboard scores fetched through OpenFeint and persists them. loadList asks the
 * OFGameLeaderboardList to fetch; on a task success, OFTaskSuccess rebuilds mScoreLists from every
 * non-empty leaderboard and then notifies the callback set with setCallback, while failures are
 * forwarded unchanged. Score lists and their items are kept in arrays grown one slot at a time.
 * Both levels of array are transient and written by hand as a count followed by the elements.
 */
package com.fensatec.game_save_states;

import com.zenneTia.save_state.GameSaveState;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.fensatec.openfeint_lib.OFGameLeaderboardList;
import com.fensatec.openfeint_lib.OFTask;
import com.fensatec.openfeint_lib.OFTaskCallBack;
import com.fensatec.openfeint_lib.OFTaskManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class GamePlayerScoresInfoSave extends GameSaveState implements OFTaskCallBack{
	private static final long serialVersionUID = -5772230918281341354L;
	
	/**
	 * Null when nothing has been fetched or after clearScoreList; lists follow leaderboard order,
	 * with empty leaderboards left out.
	 */
	public transient GameScoreList[] mScoreLists;
	/**
	 * Transient and set in the constructor, so it is not restored from a file. loadList recreates
	 * it when it is null, and registers a save restored from a file for task results as the
	 * constructor does.
	 */
	private transient OFGameLeaderboardList leaderboardsList;
	
	/**
	 * Transient, so a record loaded from a file forwards nothing until setCallback is called
	 * again.
	 */
	private transient OFTaskCallBack mCallbackWindow = null;
	
	public GamePlayerScoresInfoSave() {
		filename = "s3drev_gpsi.sav";
		leaderboardsList = new OFGameLeaderboardList();
		OFTaskManager.addCallback(this);
	}
	public void loadList(){
		if(leaderboardsList == null){
			leaderboardsList = new OFGameLeaderboardList();
			OFTaskManager.addCallback(this);
		}
		leaderboardsList.loadList();
	}
	public void setCallback(OFTaskCallBack callback){
		mCallbackWindow = callback;
	}
	/**
	 * Matches the leaderboard resource ID case-insensitively and returns the first hit, or null
	 * when nothing matches or no lists are held.
	 */
	public GameScoreList getScoreListByOFLeaderboardID(String lID){
		if(mScoreLists != null){
			for(int i = 0;i < mScoreLists.length;++i){
				GameScoreList list = mScoreLists[i];
				if(list != null && list.mOpenFeintScoreID.equalsIgnoreCase(lID)){
					return list;
				}
				
			}
		}
		return null;
	}
	
	public void free(){
		clearScoreList();
		
	}
	@Override
	public void OFTaskFailure(OFTask.OFTaskInfo task){
		if(mCallbackWindow != null){
			mCallbackWindow.OFTaskFailure(task);
		}
	}
	
	@Override
	public void OFTaskSuccess(OFTask.OFTaskInfo task){
		// Any successful task rebuilds the lists, whatever its type; with no leaderboards loaded,
		// the old lists stay and the callback is not told.
		if(leaderboardsList != null){
			int lbCnt = leaderboardsList.getLeaderboardCount();
			if(lbCnt != 0){
				// Old lists are dropped before rebuilding, so the result reflects only the latest
				// fetch.
				clearScoreList();
				for(int i = 0;i < lbCnt;++i){
					List<Score> scores = leaderboardsList.getScoreListByLeaderboardItemID(i);
					Leaderboard leaderboard = leaderboardsList.getLeaderboard(i);
					// Leaderboards with no scores are skipped, so positions in mScoreLists need
					// not match leaderboard indices: with three leaderboards and the second empty,
					// mScoreLists holds two lists, for leaderboards 0 and 2.
					if(scores != null && scores.size() > 0 && leaderboard != null){
						GameScoreList scoreList = new GameScoreList();
						scoreList.mOpenFeintScoreID = leaderboard.resourceID();						
						for(int j = 0;j < scores.size();++j){
							Score sc = scores.get(j);
							if(sc != null){
								// Copies rank, user name and score into a serializable item, since
								// the OpenFeint Score objects themselves are not kept.
								GameScoreListItem scoreItem = new GameScoreListItem();
								scoreItem.mRank = sc.rank;
								scoreItem.mUserName = sc.user.name;
								scoreItem.mScore = sc.score;
								scoreList.addScore(scoreItem);
							}
							
						}
						scoreListAdd(scoreList);
						
					}
				}
				if(mCallbackWindow != null){
					mCallbackWindow.OFTaskSuccess(task);
				}
			}
		}
	}
	
	
	/**
	 * Appends at the end by copying into an array one slot longer, so each add copies every
	 * existing list; the old array's slots are then nulled.
	 */
	public void scoreListAdd(GameScoreList list){
		if(mScoreLists != null){
			GameScoreList[] newScoreLists = new GameScoreList[mScoreLists.length + 1];
			newScoreLists[newScoreLists.length - 1] = list;
			for(int i = mScoreLists.length;--i>=0;){
				newScoreLists[i] = mScoreLists[i];
				mScoreLists[i] = null;
			}
			
			mScoreLists = newScoreLists;
		}
		else{
			mScoreLists = new GameScoreList[1];
			mScoreLists[0] = list;
		}
	}
	
	private void writeObject(ObjectOutputStream out)
	  throws IOException{
		// Same layout as the achievements record: default fields, then the count, then each list;
		// readObject mirrors this order.
		out.defaultWriteObject();
		if(mScoreLists != null){
			out.writeInt(mScoreLists.length);
			for(int i = 0;i < mScoreLists.length; ++i){
				out.writeObject(mScoreLists[i]);
			}
			
		}
		else{
			out.writeInt(0);
		}
	}
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		int objLen = in.readInt();
		// A count of 0 leaves mScoreLists null.
		if(objLen > 0){
			mScoreLists = new GameScoreList[objLen];
			for(int i = 0;i < mScoreLists.length; ++i){
				mScoreLists[i] = (GameScoreList)in.readObject();
			}
		}
	}
	
	public void clearScoreList(){
		if(mScoreLists != null){
			mScoreLists = null;
		}
	}
	
	/**
	 * Plain serializable copy of one OpenFeint score entry.
	 */
	public static class GameScoreListItem implements Serializable{
		private static final long serialVersionUID = -1122678485194069114L;

		public int mRank;
		public String mUserName;
		public long mScore;
		
	}
	/**
	 * One leaderboard's scores, keyed by the OpenFeint leaderboard resource ID held in
	 * mOpenFeintScoreID.
	 */
	public static class GameScoreList implements Serializable{
		private static final long serialVersionUID = 801735678380565084L;
		
		
		public transient GameScoreListItem[] mScores;
		public String mOpenFeintScoreID;
		public int mGameScoreID;
		
		public void addScore(GameScoreListItem scoreElem){
			if(mScores != null){
				GameScoreListItem[] newScoreLists = new GameScoreListItem[mScores.length + 1];
				newScoreLists[newScoreLists.length - 1] = scoreElem;
				for(int i = mScores.length;--i>=0;){
					newScoreLists[i] = mScores[i];
					mScores[i] = null;
				}
				
				mScores = newScoreLists;
			}
			else{
				mScores = new GameScoreListItem[1];
				mScores[0] = scoreElem;
			}
		}
		/**
		 * mScores is transient, so the items are written by hand as a count followed by each item,
		 * after the default fields.
		 */
		private void writeObject(ObjectOutputStream out)
		  throws IOException{
			out.defaultWriteObject();

			if(mScores != null){
				out.writeInt(mScores.length);
				for(int i = 0;i < mScores.length; ++i){
					out.writeObject(mScores[i]);
				}
				
			}
			else{
				out.writeInt(0);
			}
		}
		private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException{
			in.defaultReadObject();

			int objLen = in.readInt();
			if(objLen > 0){
				mScores = new GameScoreListItem[objLen];
				for(int i = 0;i < mScores.length; ++i){
					mScores[i] = (GameScoreListItem)in.readObject();
				}
			}
		}
		
		public void free(){	
			mScores = null;
		}
		
	}
	public static final class GameScore{

		public int mRank;
		public String mUserName;
		public long mScore;
		public String leaderboardID;
	}
	
	

}
