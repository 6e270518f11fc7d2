/*
 * Holds free-play progress written to its own save file: statistics for each of 20 maps, an
 * overall score, and a flag recording whether the score's commit task succeeded. commitScore
 * submits the score to the board for the current difficulty and registers this object with
 * OFTaskManager. The success or failure callback for that commit records the result and
 * unregisters the object. The map array is written and read by hand after the default fields.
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

public class GameFreePlayInfoSave extends GameSaveState implements OFTaskCallBack
{
	private static final long serialVersionUID = 7875087581819375441L;
	
	public class GameFreePlayMapInfo implements Serializable
	{
		private static final long serialVersionUID = -7403754635694161386L;
		
		public int bestTimeEasy;
		public int bestTimeMedium;
		public int bestTimeHard;
		
		public int eatedObjCountEasy;
		public int eatedObjCountMedium;
		public int eatedObjCountHard;
		
		public boolean levelPlayed;
		
		public int maxScoreEasy;
		public int maxScoreMedium;
		public int maxScoreHard;
		
		public int maxTimeInSec;
		
		
	}
	// Serialized by hand in writeObject/readObject
	public transient GameFreePlayMapInfo[] mapStats;	
	
	public int score;
	public boolean scoreOpenFeintSubmitted;
	
	public GameFreePlayInfoSave()
	{
		filename = "s3drev_gfpi.sav";
		// Every slot is filled, so a fresh save has 20 entries that can be read without null
		// checks.
		mapStats = new GameFreePlayMapInfo[20];
		for(int i = 0; i < mapStats.length; i++)
		{
			mapStats[i] = new GameFreePlayMapInfo();
		}
	}

	/**
	 * The score submission's result, success or failure, unregisters this object, so each commit
	 * is followed until its own task ends.
	 */
	@Override
	public void OFTaskSuccess(OFTask.OFTaskInfo task)
	{
		if(task.mType == OFTask.TYPE_COMMIT_SCORE)
		{
			scoreOpenFeintSubmitted = true;
			OFTaskManager.removeCallback(this);
		}
	}

	@Override
	public void OFTaskFailure(OFTask.OFTaskInfo task)
	{
		// A failed commit leaves scoreOpenFeintSubmitted false, as commitScore set it.
		if(task.mType == OFTask.TYPE_COMMIT_SCORE)
		{
			OFTaskManager.removeCallback(this);
		}
	}
	
	public void commitScore()
	{
		// A score of zero or less is never submitted; the flag is cleared before the commit so
		// that it turns true only after this commit's success callback.
		if(score > 0)
		{
			scoreOpenFeintSubmitted = false;
			OFGameScore sScore = new OFGameScore(getLeaderboardIDForDifficulty(CurrentMapInfo.currentDifficulty));
			sScore.setScoreValue(score);
			sScore.commit();
			OFTaskManager.addCallback(this);
		}
	}
	
	public static final String LeaderBoardEasyID = "1086737";
	public static final String LeaderBoardMediumID = "1086747";
	public static final String LeaderBoardHardID = "1086757";
	
	/**
	 * Difficulty 0, 1 and 2 select the easy, medium and hard boards; any other value uses the easy
	 * board.
	 */
	public String getLeaderboardIDForDifficulty(int diff)
	{
		switch(diff)
		{
			case 0:
				return LeaderBoardEasyID;
			case 1:
				return LeaderBoardMediumID;
			case 2:
				return LeaderBoardHardID;
			default:
				return LeaderBoardEasyID;	
		}
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		// The length is written before the entries so that readObject knows how many to read back.
		out.writeInt(mapStats.length);
		for(int i = 0; i < mapStats.length; i++)
			out.writeObject(mapStats[i]);
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		final int objCnt = in.readInt();
		// The array takes the stored length, so a save holding a different count restores that
		// many entries rather than 20.
		mapStats = new GameFreePlayMapInfo[objCnt];
		for(int i = 0; i < objCnt; i++)
			mapStats[i] = (GameFreePlayMapInfo) in.readObject();
	}

}
