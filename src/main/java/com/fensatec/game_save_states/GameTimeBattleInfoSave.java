/*
 * Keeps time-battle results: for each map and difficulty, a best time, a star count, a max score
 * and the best time left, plus the best leaderboard total. commitScore adds up the best times of
 * the first four maps for the difficulty held in the static CurrentMapInfo.currentDifficulty. When
 * that sum beats the stored score, it commits the sum with a formatted time text and stays
 * registered as a task callback until success or failure removes it. The transient mapStats array
 * is written and read by hand as a length followed by its entries.
 */
package com.fensatec.game_save_states;

import com.zenneTia.save_state.GameSaveState;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameTimer;
import com.fensatec.openfeint_lib.OFGameScore;
import com.fensatec.openfeint_lib.OFTask;
import com.fensatec.openfeint_lib.OFTaskCallBack;
import com.fensatec.openfeint_lib.OFTaskManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class GameTimeBattleInfoSave extends GameSaveState implements OFTaskCallBack 
{
	private static final long serialVersionUID = 7875087581819375441L;

	// OpenFeint leaderboards IDs
	public static final String LeaderBoardEasyID = "1086707";
	public static final String LeaderBoardMediumID = "1086717";
	public static final String LeaderBoardHardID = "1086727";

	// ////////////////////////////////////////////////
	// Local player stats
	
	public int score;
	/**
	 * Cleared on each new commit; set only by OFTaskSuccess for a commit-score task.
	 */
	public boolean scoreOpenFeintSubmitted;
	
	/**
	 * Transient; default serialization skips it and the custom writeObject and readObject handle
	 * it.
	 */
	public transient GameTimeBattleMapInfo[] mapStats;
	/**
	 * One entry per map, with a separate group of four values for each difficulty.
	 */
	public class GameTimeBattleMapInfo implements Serializable {
		private static final long serialVersionUID = -7403754635694161386L;

		// easy
		public int bestTimeEasy;
		public int timeStarsCountEasy;
		public int maxScoreEasy;
		public int bestTimeLeftEasy;
		
		// medium
		public int bestTimeMedium;
		public int timeStarsCountMedium;
		public int maxScoreMedium;
		public int bestTimeLeftMedium;
		
		// hard
		public int bestTimeHard;
		public int timeStarsCountHard;
		public int maxScoreHard;
		public int bestTimeLeftHard;
		
		
		public boolean levelPlayed;
		public int maxTimeInSec;
	}

	// ////////////////////////////////////////////////

	public GameTimeBattleInfoSave() {
		filename = "s3drev_gtbi.sav";
		// All twenty slots are filled here, so the loop in commitScore never reads a null entry.
		mapStats = new GameTimeBattleMapInfo[20];
		for (int i = 0; i < mapStats.length; ++i) {
			mapStats[i] = new GameTimeBattleMapInfo();
		}	
	}

	// /////////////////////////

	@Override
	public void OFTaskSuccess(OFTask.OFTaskInfo task) {
		if (task.mType == OFTask.TYPE_COMMIT_SCORE) {
			scoreOpenFeintSubmitted = true;
			OFTaskManager.removeCallback(this);
		}
	}

	@Override
	public void OFTaskFailure(OFTask.OFTaskInfo task) {
		// Tasks of any other type are ignored and the callback stays registered.
		if (task.mType == OFTask.TYPE_COMMIT_SCORE) {
			OFTaskManager.removeCallback(this);
		}
	}
	
	
	
	// ///////////////////////////

	/*
	 * Sums the best times of the first 4 maps for the current difficulty
	 * and submits the total to the leaderboard when it beats the saved score.
	 */
	public void commitScore() {

		int timeBattleNewScore = 0;
		// Visits indices 3 down to 0, so only the first four maps contribute.
		for (int i = 4; --i >= 0;) {
			GameTimeBattleMapInfo tbm = mapStats[i];
			// Reads the global difficulty; a value outside 0..2 adds nothing, so the sum stays 0
			// and the check below rejects it.
			switch (CurrentMapInfo.currentDifficulty) {
			case 0:
				timeBattleNewScore += tbm.bestTimeEasy;
				break;
			case 1:
				timeBattleNewScore += tbm.bestTimeMedium;
				break;
			case 2:
				timeBattleNewScore += tbm.bestTimeHard;
				break;
			}
		}

		// Example: best times 30, 30, 30 and 30 give 120, which is committed when the stored score
		// is below 120; a zero total is never committed.
		if (timeBattleNewScore > 0 && timeBattleNewScore > score) {
			score = timeBattleNewScore;
			scoreOpenFeintSubmitted = false;

			OFGameScore ofGameScore = new OFGameScore(
					getLeaderboardIDForDifficulty(CurrentMapInfo.currentDifficulty));
			ofGameScore.setScoreValue(score);
			// The text shows the same summed value that setScoreValue submits, formatted as a
			// time.
			ofGameScore.setScoreText(""
					+ GameTimer.getFormatedTime(score));
			ofGameScore.commit();
			// Removed again when the score submission task succeeds or fails.
			OFTaskManager.addCallback(this);
		}
	}

	public String getLeaderboardIDForDifficulty(int diff) {
		String s;
		switch (diff) {
		// default shares the easy branch, so unexpected difficulties use the easy leaderboard.
		default:
		case 0:
			s = LeaderBoardEasyID;
			break;
		case 1:
			s = LeaderBoardMediumID;
			break;
		case 2:
			s = LeaderBoardHardID;
			break;
		}
		return s;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
	    // Default fields come first, then the count, then the entries; readObject mirrors this
	    // order.
	    out.defaultWriteObject();
	    out.writeInt( mapStats.length );
	    for( int i=0; i < mapStats.length; ++i )
	    {
	    	out.writeObject( mapStats[i] );
	    }
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		int objCnt = in.readInt();
		// The array length is taken from the stream, not fixed at 20.
		mapStats = new GameTimeBattleMapInfo[objCnt];
		for( int i=0; i < objCnt; ++i )
		{
			mapStats[i] = (GameTimeBattleMapInfo) in.readObject();
		}
	}
}
