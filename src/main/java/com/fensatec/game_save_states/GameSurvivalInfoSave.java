/*
 * Keeps survival-mode results: a best time and an eaten-object count for each map and difficulty,
 * plus the best leaderboard total. commitScore adds up the best times of the first four maps for
 * the difficulty held in the static CurrentMapInfo.currentDifficulty. When that sum beats the
 * stored score, it commits the sum to the matching leaderboard with a formatted time text and
 * registers this object as a callback until the task ends. mapStats is transient and is written by
 * hand as a count followed by its entries.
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

public class GameSurvivalInfoSave extends GameSaveState implements
		OFTaskCallBack {
	private static final long serialVersionUID = 7875087581819375441L;
	// OpenFeint leaderboards IDs
	public static final String LeaderBoardEasyID = "1086767";
	public static final String LeaderBoardMediumID = "1086777";
	public static final String LeaderBoardHardID = "1086787";

	// ////////////////////////////////////////////////
	// Local player stats
	public int score;
	/**
	 * Cleared when a new total is committed, and set only after the commit-score task succeeds.
	 */
	public boolean scoreOpenFeintSubmitted;
	/**
	 * Transient; it is serialized manually in writeObject and readObject.
	 */
	public transient GameSurvivalMapInfo[] mapStats;
	public class GameSurvivalMapInfo implements Serializable {
		private static final long serialVersionUID = -7403754635694161386L;

		// easy
		public int bestTimeEasy;
		public int eatedObjCountEasy;
		
		// medium
		public int bestTimeMedium;
		public int eatedObjCountMedium;
		
		// hard
		public int bestTimeHard;
		public int eatedObjCountHard;

		public boolean levelPlayed;
		public int maxTimeInSec;
	}

	// ////////////////////////////////////////////////

	public GameSurvivalInfoSave() {
		filename = "s3drev_gsvi.sav";
		// Twenty entries are created up front, so commitScore can read indices 0 to 3 without a
		// null check.
		mapStats = new GameSurvivalMapInfo[20];
		for (int i = 0; i < mapStats.length; ++i) {
			mapStats[i] = new GameSurvivalMapInfo();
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
		// Other task types keep the callback registered.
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

		int survivalNewScore = 0;
		// Counts i down through 3, 2, 1 and 0, which are the first four maps; order does not
		// affect the sum.
		for (int i = 4; --i >= 0;) {
			GameSurvivalMapInfo smi = mapStats[i];
			// Uses the global current difficulty, not a saved field; a value outside 0..2 adds
			// nothing and leaves the sum at 0.
			switch (CurrentMapInfo.currentDifficulty) {
			case 0:
				survivalNewScore += smi.bestTimeEasy;
				break;
			case 1:
				survivalNewScore += smi.bestTimeMedium;
				break;
			case 2:
				survivalNewScore += smi.bestTimeHard;
				break;
			}
		}

		// Example: best times 40, 55, 0 and 25 sum to 120, which is committed only if the stored
		// score is below 120.
		if (survivalNewScore > 0 && survivalNewScore > score) {
			score = survivalNewScore;
			scoreOpenFeintSubmitted = false;

			// The leaderboard is chosen from the same difficulty value that selected the summed
			// fields.
			OFGameScore ofGameScore = new OFGameScore(
					getLeaderboardIDForDifficulty(CurrentMapInfo.currentDifficulty));
			ofGameScore.setScoreValue(score);
			// The shown text is the summed total, the same value that is submitted.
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
		// default falls into the easy branch, so any other value maps to the easy leaderboard.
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
	    out.defaultWriteObject();
	    // Writes the length before the entries so readObject knows how many objects to read back.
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
		// The array is rebuilt with the saved length rather than a fixed 20.
		mapStats = new GameSurvivalMapInfo[objCnt];
		for( int i=0; i < objCnt; ++i )
		{
			mapStats[i] = (GameSurvivalMapInfo) in.readObject();
		}
	}
}
