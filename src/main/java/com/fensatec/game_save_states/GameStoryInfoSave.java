/*
 * Keeps story-mode progress: the highest unlocked level, the chosen difficulty, per-level stats
 * for each difficulty and the best leaderboard total. commitScore adds up the per-level best
 * scores for the current difficulty. When that total beats the stored score, it stores it, commits
 * it as an OFGameScore and registers this object as a task callback. The OFTaskSuccess and
 * OFTaskFailure callbacks unregister it, and success also sets scoreOpenFeintSubmitted. Because
 * mapStats is transient, writeObject and readObject save it by hand as a count followed by each
 * entry, and the two must keep the same order.
 */
package com.fensatec.game_save_states;

import com.zenneTia.save_state.GameSaveState;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.openfeint_lib.OFGameScore;
import com.fensatec.openfeint_lib.OFTask;
import com.fensatec.openfeint_lib.OFTaskCallBack;
import com.fensatec.openfeint_lib.OFTaskManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class GameStoryInfoSave extends GameSaveState implements
		OFTaskCallBack {
	private static final long serialVersionUID = -2488606361191929439L;
	// OpenFeint leaderboards IDs
	public static final String LeaderBoardEasyID = "1086677";
	public static final String LeaderBoardMediumID = "1086687";
	public static final String LeaderBoardHardID = "1086697";

	// ////////////////////////////////////////////////
	// Local player stats
	public boolean gameHasBeenClosed;
	// maximum unlocked level
	public int lastLevelID;
	/**
	 * Selects which per-level score field commitScore sums and which leaderboard the no-argument
	 * getter returns: 0 easy, 1 medium, 2 hard.
	 */
	public int difficulty;
	/**
	 * Best total committed so far; commitScore replaces it only with a strictly larger sum.
	 */
	public int score;
	public int scoreRank;
	/**
	 * Cleared whenever a new total is committed, and set only when the commit-score task reports
	 * success.
	 */
	public boolean scoreOpenFeintSubmitted;
	public boolean gameEndedEasy;
	public boolean gameEndedMedium;
	public boolean gameEndedHard;
	/**
	 * Transient, so default serialization skips it; writeObject and readObject carry it instead.
	 */
	public transient GamePlayerMapInfo[] mapStats;
	/**
	 * One entry per level, holding separate stats for each of the three difficulties.
	 */
	public static class GamePlayerMapInfo implements Serializable {
		private static final long serialVersionUID = -8853155333514072105L;
		// easy
		public int maxScoreEasy;
		public int scoreStarsCountEasy;
		public int cupForTimeEasy;
		public int lostLivesEasy;
		public int lostEnergyEasy;
		public int bestTimeEasy;
		// medium
		public int maxScoreMedium;
		public int scoreStarsCountMedium;
		public int cupForTimeMedium;
		public int lostLivesMedium;
		public int lostEnergyMedium;
		public int bestTimeMedium;
		// hard
		public int maxScoreHard;
		public int scoreStarsCountHard;
		public int cupForTimeHard;
		public int lostLivesHard;
		public int lostEnergyHard;
		public int bestTimeHard;
		
		public boolean isLastLife;
		public boolean levelPlayed;
		public int maxTimeInSec;
	}
	
	// ////////////////////////////////////////////////


	public GameStoryInfoSave() {
		filename = "s3drev_gpi.sav";
		// Must be allocated before newGame, which fills every slot up to mapStats.length.
		mapStats = new GamePlayerMapInfo[20];
		newGame();
	}
	
	public String getLeaderboardIDForDifficulty() {
		String s;
		switch (difficulty) {
		// default shares the easy branch, so a difficulty outside 0..2, such as -1 or 5, gets the
		// easy leaderboard ID.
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
	
	public String getLeaderboardIDForDifficulty(int diff) {
		String s;
		switch (diff) {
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
	
	///////////////////////////

	@Override
	public void OFTaskFailure(OFTask.OFTaskInfo task) {
		// Other task types are ignored and leave this callback registered.
		if (task.mType == OFTask.TYPE_COMMIT_SCORE) {
			OFTaskManager.removeCallback(this);
		}
		
	}

	@Override
	public void OFTaskSuccess(OFTask.OFTaskInfo task) {
		if (task.mType == OFTask.TYPE_COMMIT_SCORE) {
			scoreOpenFeintSubmitted = true;
			OFTaskManager.removeCallback(this);
		}
	}

	///////////////////////////

	/*
	 * Sums the best scores of the unlocked levels for the current difficulty
	 * and submits the total to the leaderboard when it beats the saved score.
	 */
	public void commitScore() {
		int new_score = 0;
		// Covers indices 0 to lastLevelID-1, so with lastLevelID 1 only the first level's score
		// counts.
		for (int i = 0; i < lastLevelID; ++i) {
			GamePlayerMapInfo tmpgs = mapStats[i];
			// A difficulty outside 0..2 matches no case and adds nothing, so the total stays 0 and
			// nothing is submitted.
			switch (difficulty) {
				case 0:
					new_score += tmpgs.maxScoreEasy;
					break;
				case 1:
					new_score += tmpgs.maxScoreMedium;
					break;
				case 2:
					new_score += tmpgs.maxScoreHard;
					break;
			}
		}
		
		// Example: best scores of 300 and 450 give 750; a stored 700 leads to a commit of 750,
		// while a stored 750 leads to none.
		if(new_score > 0 && score < new_score ) {
			score = new_score;
			scoreOpenFeintSubmitted = false;
			OFGameScore ofGameScore = new OFGameScore(getLeaderboardIDForDifficulty());
		    // The first commit moves scoreRank from 0 to 1; later commits leave it unchanged.
		    if (scoreRank == 0) {
				scoreRank = 1;
			}

			ofGameScore.setScoreValue(score);
			ofGameScore.commit();
			// Registered after commit and removed again by OFTaskSuccess or OFTaskFailure, so it
			// lasts until the score submission task ends.
			OFTaskManager.addCallback(this);			    		
		}
	}

	public void newGame() {
		// Level 1 stays unlocked after a reset, and all stats and scores start again from zero.
		lastLevelID = 1;
		score = 0;
		gameHasBeenClosed = false;
		scoreOpenFeintSubmitted = false;
		scoreRank = 0;

		for( int i=0; i < mapStats.length; ++i )
		{
			// Fresh entries replace the old ones, so every counter returns to 0 and every flag to
			// false.
			mapStats[i] = new GamePlayerMapInfo();
		}
	}

	public int getMaxUnlockedWorldID() {
		return CurrentMapInfo.getWorldIDFromLevelID(lastLevelID);
	}
	
	public boolean isLevelUnlocked(int worldID, int levelID) {
		// 4 levels per world
		int lid = ((worldID - 1) * CurrentMapInfo.LEVELS_PER_WORLD)
				+ levelID;

		return (lid <= lastLevelID);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
	    // Writes the default fields first, then the array length, then each entry; readObject
	    // reads them back in this order.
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
		// The array is sized from the stored count rather than a fixed 20, so a loaded save keeps
		// whatever length it was written with.
		mapStats = new GamePlayerMapInfo[objCnt];
		for( int i=0; i < objCnt; ++i )
		{
			mapStats[i] = (GamePlayerMapInfo) in.readObject();
		}
	}
}
