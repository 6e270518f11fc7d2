/*
 * Shows the end-of-level summary, saves the level's results and animates the stats onto the
 * screen. onLoad builds the controls, with a layout that depends on the current game mode.
 * setLevelStats then reads the finished run from GameTimer, the player info and CurrentMapInfo,
 * and works out the cup or stars and the score total. It updates and saves the mode's per-level
 * record, checks achievements, and finally calls calculateWindow. calculateWindow queues a chain
 * of steps in mTimeEvents. onUpdate advances that chain, and the two summary callbacks count each
 * label up and at the end reveal the soft keys. onLoad must run before setLevelStats, because
 * setLevelStats writes to the labels and soft keys that onLoad creates.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLSnakeFormBubble;
import com.zenneTia.menu.GLTextureBG;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.GLGraphicsControl;
import com.zenneTia.sound.SoundFX;
import com.zenneTia.sound.SoundManager;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameLogic;
import com.fensatec.game.GameTimer;
import com.fensatec.game.SummaryEvent;
import com.fensatec.game.SummaryTimeEvents;
import com.fensatec.game.player.SnakePlayerInfo;
import com.fensatec.game_save_states.GameFreePlayInfoSave;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GamePlayerAchievementsInfoSave;
import com.fensatec.game_save_states.GameStoryInfoSave;
import com.fensatec.game_save_states.GameSurvivalInfoSave;
import com.fensatec.game_save_states.GameTimeBattleInfoSave;
import com.fensatec.game_save_states.GlobalMenuInfoSave;
import com.fensatec.menu.GLSnakeControlList;
import com.fensatec.menu.GLSnakeLabel;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeStatLabel;
import com.fensatec.menu.GLSnakeVerticalTextBubble;
import com.fensatec.scene.world.GameWorld;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Registers itself with mTimeEvents as the callback, so each queued summary step reports back
 * through onSummaryCallbackEvent while it runs and through onSummaryCallbackEventRemove when it
 * ends.
 */
public final class GameMenuSummary extends GLBaseMenuScreen implements SummaryTimeEvents.ISummaryEventCallback {

	// game not ended 0 , bronze 1 , silver 2 , gold 3
	public static final int CURRENT_STAR_BRONZE = 1;
	public static final int CURRENT_STAR_SILVER = 2;
	public static final int CURRENT_STAR_GOLD = 3;

	/**
	 * setLevelStats sets it from time left in modes 0 to 2, then clears it again in modes 1 to 3,
	 * so only mode 0 keeps a cup; onRender draws a cup when it is above 0 and stars otherwise.
	 */
	public int mCurrentCup; // cup 0 - no cup 1 - bronze 2 - silver 3 - gold
	/**
	 * Static, so it outlives this screen instance. setLevelStats clears it,
	 * storyModeCheckAchievements sets it on the last level, and onClick reads it to choose the cut
	 * scene over the next game screen.
	 */
	public static boolean mGameEnded;

	/**
	 * Bubble behind the cup or stars; setLevelStats shows it only when there is a cup (mode 0) or
	 * stars (mode 1).
	 */
	public GLGraphicsControl buble;
	public GLSnakeStatLabel labelCurrentLevelWorld;
	public GLSnakeStatLabel labelMapTime;
	public GLSnakeStatLabel labelMapPoints;
	public GLSnakeStatLabel labelEatenObjects;
	public GLSnakeStatLabel labelSnakeLen;
	public GLSnakeStatLabel labelScore;
	public GLSnakeLabel labelNewBestScore;

	/**
	 * Stacks the stat labels; which labels it holds and the offsets between them are chosen per
	 * game mode in onLoad.
	 */
	public GLSnakeControlList mnuControlList;

	/**
	 * Both soft keys stay hidden until the EVENT_CALCULATE_FINISHED step; softL restarts the level
	 * and softR moves on, as handled in onClick.
	 */
	public GLSnakeSoftKey softL;
	public GLSnakeSoftKey softR;

	public GLSnakeFormBubble formBG; // level summary bg

	public GLSnakeVerticalTextBubble vbuble;

	protected GLTextureBG mWndSplitterImg;

	protected GLTextureBG mCupBronze;
	protected GLTextureBG mCupSilver;
	protected GLTextureBG mCupGold;

	protected GLTextureBG mAchievedIcon;
	protected GLTextureBG star_filled;

	public boolean mAchievedSomething;

	/**
	 * Sequencer for the count-up animation; onUnload frees it and sets it to null, which is why
	 * onUpdate checks it first.
	 */
	private SummaryTimeEvents mTimeEvents = new SummaryTimeEvents();

	/**
	 * Step IDs queued by calculateWindow in this order. Each START step counts one stat up, and
	 * the END step after it adds the next quarter of mCurrentPointsSum to labelScore.
	 */
	public static final int EVENT_CALCULATE_NONE = 0;
	public static final int EVENT_CALCULATE_TIME_START = 2;
	public static final int EVENT_CALCULATE_TIME_END = 3;
	public static final int EVENT_CALCULATE_EATEN_OBJ_START = 4;
	public static final int EVENT_CALCULATE_EATEN_OBJ_END = 5;
	public static final int EVENT_CALCULATE_SNAKE_LEN_START = 6;
	public static final int EVENT_CALCULATE_SNAKE_LEN_END = 7;
	public static final int EVENT_CALCULATE_POINTS_START = 8;
	public static final int EVENT_CALCULATE_POINTS_END = 9;
	public static final int EVENT_CALCULATE_FINISHED = 10;

	/**
	 * Set in setLevelStats when the run beats the stored record; shown at the end of the animation
	 * through labelNewBestScore.
	 */
	public boolean mShowNewBestScoreLabel;
	/**
	 * In mode 3 this and mCurrentTimeMax both hold the survival seconds; in other modes they come
	 * from the game timer's elapsed and maximum seconds.
	 */
	public int mCurrentTime;
	public int mCurrentTimeMax;
	public int mCurrentEatedObjCnt;
	public int mCurrentSnakeLength;
	/**
	 * Total shown in labelScore. Its formula differs per mode and it is 0 in mode 3, whose score
	 * label is hidden.
	 */
	public int mCurrentPointsSum;
	public int mCurrentPoints;
	/**
	 * Only mode 1 leaves this above 0 after setLevelStats, so the star branch of onRender draws
	 * stars only there.
	 */
	public int mStarsCount;

	/**
	 * Stays null when no SoundManager instance exists; playSoundScoreCnt checks for that.
	 */
	public SoundFX mSoundCountScore;

	/**
	 * Registers the step callback and sizes the screen to the full ortho screen.
	 */
	public GameMenuSummary() {
		mTimeEvents.setCallback(this);
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(),
				GLWndManager.getOrthoScreenH());
	}

	/**
	 * Same setup as the no-argument constructor, after passing the name and loading step count to
	 * the base screen.
	 */
	public GameMenuSummary(String name, int loadingSteps) {
		super(name, loadingSteps);
		mTimeEvents.setCallback(this);
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(),
				GLWndManager.getOrthoScreenH());
	}

	@Override
	public void free() {

		super.free();
	}

	/**
	 * Feeding the frame time into mTimeEvents is what drives the summary animation and its
	 * callbacks.
	 */
	@Override
	public void onUpdate(long timeframeMS) {
		super.onUpdate(timeframeMS);

		if (mTimeEvents != null) {
			mTimeEvents.update(timeframeMS);
		}
	}

	/**
	 * Switches to the window named IN_TIME_BATTLE_GAME_NEXT_LEVEL. With no active screen manager
	 * the activity is closed; if the name is not found, nothing happens.
	 */
	public static void showTimeBattleLevelSelectWindow() {
		GLWndScreensManager activeWndMan = AppManager.getIns()
				.getActiveWndScreenManager();

		if (activeWndMan == null) {
			// no active window is currently shown close the activity
			AppManager.closeActivity();
		} else {
			GLBaseMenuScreen w = (GLBaseMenuScreen) activeWndMan
					.findControlByName("IN_TIME_BATTLE_GAME_NEXT_LEVEL");

			if (w != null) {
				activeWndMan.setActiveWindow(w);
			}
		}
	}

	/**
	 * Same as showTimeBattleLevelSelectWindow, but for the window named
	 * IN_FREE_PLAY_GAME_NEXT_LEVEL.
	 */
	public static void showFreePlayLevelSelectWindow() {

		GLWndScreensManager activeWndMan = AppManager.getIns()
				.getActiveWndScreenManager();

		if (activeWndMan == null) {
			// no active window is currently shown close the activity
			AppManager.closeActivity();
		} else {
			GLBaseMenuScreen w = (GLBaseMenuScreen) activeWndMan
					.findControlByName("IN_FREE_PLAY_GAME_NEXT_LEVEL");

			if (w != null) {
				activeWndMan.setActiveWindow(w);
			}
		}
	}

	/**
	 * Same as showTimeBattleLevelSelectWindow, but for the window named
	 * IN_SURVIVAL_GAME_NEXT_LEVEL.
	 */
	public static void showSurvivalLevelSelectWindow() {

		GLWndScreensManager activeWndMan = AppManager.getIns()
				.getActiveWndScreenManager();

		if (activeWndMan == null) {
			// no active window is currently shown close the activity
			AppManager.closeActivity();
		} else {
			GLBaseMenuScreen w = (GLBaseMenuScreen) activeWndMan
					.findControlByName("IN_SURVIVAL_GAME_NEXT_LEVEL");

			if (w != null) {
				activeWndMan.setActiveWindow(w);
			}
		}
	}

	/**
	 * Grants a per-world achievement when every level of the current world has three time stars at
	 * the current difficulty. setLevelStats calls it after writing this run's stars into mapStats,
	 * so the level just played counts.
	 */
	public void timeBattleCheckAchievents() {
		SnakePlayerInfo pi = GameLogic.getIns().mSnakePlayer.mGameInfo;
		GameTimeBattleInfoSave gi = GameInfoManager.getGameTimeBattleInfo();

		int currLvlID = CurrentMapInfo.getCurrentLevelID();
		int worldID = CurrentMapInfo.getCurrentWorldNumber();

		// The check runs only on a world's last level, so the loop below covers the whole world.
		if (CurrentMapInfo.isLastLevelInWorld()) {
			boolean threeStarsInEveryLevel = true;

			GameTimeBattleInfoSave.GameTimeBattleMapInfo tmpgs;
			// mapStats is indexed by level ID - 1, so indexes currLvlID-4 to currLvlID-1 are the
			// four levels ending with this one; for example, level 8 checks indexes 4 to 7.
			for (int i = currLvlID - 4; i < currLvlID; i++) {
				tmpgs = gi.mapStats[i];
				if (!tmpgs.levelPlayed) {
					threeStarsInEveryLevel = false;
				} else {
					int stars = 0;
					switch (CurrentMapInfo.currentDifficulty) {
					case 0:
						stars = tmpgs.timeStarsCountEasy;
						break;
					case 1:
						stars = tmpgs.timeStarsCountMedium;
						break;
					case 2:
						stars = tmpgs.timeStarsCountHard;
						break;
					}

					// An unplayed level, or a difficulty outside 0 to 2 (which leaves stars at 0),
					// fails the check.
					if (stars < 3) {
						threeStarsInEveryLevel = false;
					}
				}
			}
			// Worlds 1 to 5 map to achievements 36, 38, 40, 42 and 44; any other world ID grants
			// nothing.
			if (threeStarsInEveryLevel) {
				switch (worldID) {
				case 1:
					pi.addNewGainedAchievement(36);
					break;
				case 2:
					pi.addNewGainedAchievement(38);
					break;
				case 3:
					pi.addNewGainedAchievement(40);
					break;
				case 4:
					pi.addNewGainedAchievement(42);
					break;
				case 5:
					pi.addNewGainedAchievement(44);
					break;
				}
			}
		}
	}

	/**
	 * Runs four independent checks for mode 0: a whole game with no lost lives, a whole world with
	 * no lost lives, a world finished entirely on the last life, and finishing the game.
	 * setLevelStats calls it after updating this level's record but before advancing
	 * gi.lastLevelID, so progress here is the value from before this level.
	 */
	public void storyModeCheckAchievements() {
		SnakePlayerInfo pi = GameLogic.getIns().mSnakePlayer.mGameInfo;
		GameStoryInfoSave gi = GameInfoManager.getGameStoryInfoSave();
		int worldID = CurrentMapInfo.getCurrentWorldNumber();
		int lostLivesInGame = 0;

		// game finished
		if (gi.lastLevelID >= CurrentMapInfo.getLastLevelID()) {
			// calculate all lost lives of current game
			GameStoryInfoSave.GamePlayerMapInfo tmpgs;
			// Sums lost lives over every level up to the saved progress; an unplayed level adds
			// one, so skipped levels also block the achievement. Lives are read by gi.difficulty,
			// while the award is chosen by CurrentMapInfo.currentDifficulty.
			for (int i = 0; i < gi.lastLevelID; i++) {
				tmpgs = gi.mapStats[i];

				if (!tmpgs.levelPlayed) {
					lostLivesInGame++;
				} else {
					switch (gi.difficulty) {
					case 0:
						lostLivesInGame += tmpgs.lostLivesEasy;
						break;
					case 1:
						lostLivesInGame += tmpgs.lostLivesMedium;
						break;
					case 2:
						lostLivesInGame += tmpgs.lostLivesHard;
						break;
					}
				}
			}
			// No lost lives grants 13, 14 or 15 for difficulty 0, 1 or 2.
			if (lostLivesInGame == 0) {
				switch (CurrentMapInfo.currentDifficulty) {
				case 0:
					pi.addNewGainedAchievement(13);
					break;
				case 1:
					pi.addNewGainedAchievement(14);
					break;
				case 2:
					pi.addNewGainedAchievement(15);
					break;
				}
			}
		}

		// check if all world levels is played
		int lostLives = 0;
		// Example: if getLevelIDFromWorldID returns 5, startLevel is 4 and endLevel is 8, so
		// indexes 4 to 7 are summed once progress reaches 8.
		int startLevel = CurrentMapInfo.getLevelIDFromWorldID(worldID) - 1;
		int endLevel = startLevel + 4;

		// The world's levels are indices startLevel to startLevel + 3. The check only runs once
		// progress has reached the world's last level, whose ID is endLevel.
		if (gi.lastLevelID >= endLevel) {
			// calculate all lost lives of all world levels
			GameStoryInfoSave.GamePlayerMapInfo tmpgs;
			for (int i = startLevel; i < endLevel; i++) {
				tmpgs = gi.mapStats[i];

				if (!tmpgs.levelPlayed) {
					lostLives++;
				} else {
					switch (gi.difficulty) {
					case 0:
						lostLives += tmpgs.lostLivesEasy;
						break;
					case 1:
						lostLives += tmpgs.lostLivesMedium;
						break;
					case 2:
						lostLives += tmpgs.lostLivesHard;
						break;
					}
				}
			}
			// A clean world grants a difficulty achievement (10 to 12) and a world achievement
			// (35, 37, 39, 41 or 43 for worlds 1 to 5).
			if (lostLives == 0) {
				switch (CurrentMapInfo.currentDifficulty) {
				case 0:
					pi.addNewGainedAchievement(10);
					break;
				case 1:
					pi.addNewGainedAchievement(11);
					break;
				case 2:
					pi.addNewGainedAchievement(12);
					break;
				}
				switch (worldID) {
				case 1:
					pi.addNewGainedAchievement(35);
					break;
				case 2:
					pi.addNewGainedAchievement(37);
					break;
				case 3:
					pi.addNewGainedAchievement(39);
					break;
				case 4:
					pi.addNewGainedAchievement(41);
					break;
				case 5:
					pi.addNewGainedAchievement(43);
					break;
				}
			}
		}

		// check if all levels in world are played with 1 life
		int currLvlID = CurrentMapInfo.getCurrentLevelID();

		if (CurrentMapInfo.isLastLevelInWorld()) {
			// count world levels finished on the last life
			int lastLifeCounter = 0;
			GameStoryInfoSave.GamePlayerMapInfo tmpgs;
			// Same four-entry window as in timeBattleCheckAchievents; a level counts only if it is
			// played and its isLastLife flag, set in setLevelStats, is true.
			for (int i = currLvlID - 4; i < currLvlID; i++) {
				tmpgs = gi.mapStats[i];
				if (tmpgs.levelPlayed && tmpgs.isLastLife) {
					lastLifeCounter++;
				}
			}

			// All four levels must qualify; the award (23, 24 or 25) is chosen by gi.difficulty.
			if (lastLifeCounter == 4) {
				switch (gi.difficulty) {
				case 0:
					pi.addNewGainedAchievement(23);
					break;
				case 1:
					pi.addNewGainedAchievement(24);
					break;
				case 2:
					pi.addNewGainedAchievement(25);
					break;
				}
			}
		}

		// game finished
		if (CurrentMapInfo.isLastLevel()) {
			// beat game at least one time

			switch (CurrentMapInfo.currentDifficulty) {
			case 0:
				pi.addNewGainedAchievement(7);
				break;
			case 1:
				pi.addNewGainedAchievement(8);
				break;
			case 2:
				pi.addNewGainedAchievement(9);
				break;
			}

			// Achievement 22 depends on the save's gameHasBeenClosed flag being false.
			if (!gi.gameHasBeenClosed) {
				pi.addNewGainedAchievement(22);
			}

			// check if player has gained all cup time in all levels
			boolean atLeastBronzeStar = true;
			boolean atLeastSilverStar = true;
			boolean atLeastGoldStar = true;

			GameStoryInfoSave.GamePlayerMapInfo tmpgs;
			// The pre-decrement visits indexes 19 down to 0. The first unplayed level clears all
			// three flags and stops the scan.
			int i = 20;
			while (--i >= 0) {
				tmpgs = gi.mapStats[i];
				if (!tmpgs.levelPlayed) {
					atLeastBronzeStar = false;
					atLeastSilverStar = false;
					atLeastGoldStar = false;
					break;
				} else {
					int star = 0;
					switch (gi.difficulty) {
					case 0:
						star = tmpgs.cupForTimeEasy;
						break;
					case 1:
						star = tmpgs.cupForTimeMedium;
						break;
					case 2:
						star = tmpgs.cupForTimeHard;
						break;
					}

					// Each cup value clears the flags it falls short of. For cups 3, 3, 2 only
					// gold is cleared, so achievements 45 and 46 are granted and 47 is not.
					if (star < 3) {
						atLeastGoldStar = false;
						if (star < 2) {
							atLeastSilverStar = false;
							if (star < 1) {
								atLeastBronzeStar = false;
							}
						}
					}
				}
			}
			if (atLeastBronzeStar) {
				pi.addNewGainedAchievement(45);
			}
			if (atLeastSilverStar) {
				pi.addNewGainedAchievement(46);
			}
			if (atLeastGoldStar) {
				pi.addNewGainedAchievement(47);
			}

			// set game played with current difficulty
			mGameEnded = true;

			// These flags go into the story save object; setLevelStats saves it right after this
			// method returns.
			switch (gi.difficulty) {
			case 0:
				gi.gameEndedEasy = true;
				break;
			case 1:
				gi.gameEndedMedium = true;
				break;
			case 2:
				gi.gameEndedHard = true;
				break;
			}
		}
	}

	/**
	 * Entry point after a level ends. It computes the results, updates and saves the mode's
	 * records, stores achievements, and then starts the animation. onLoad must already have
	 * created the controls.
	 */
	public void setLevelStats() {

		// The soft keys stay hidden until the final animation step, so the player cannot leave
		// mid-count.
		softL.setVisible(false);
		softR.setVisible(false);

		// Cleared on each call because the screen instance and the static mGameEnded carry over
		// from earlier runs.
		mCurrentCup = 0;
		mStarsCount = 0;
		mAchievedSomething = false;
		mGameEnded = false;

		// mapStats index of the level just played; the range check skips marking and saving for
		// IDs outside 1 to the last level ID.
		int currentLevelID = CurrentMapInfo.getCurrentLevelID() - 1;

		// Flags the level just played (mapStats index level ID - 1) in the current mode's save and
		// saves at once.
		if (currentLevelID >= 0
				&& currentLevelID <= (CurrentMapInfo.getLastLevelID() - 1)) {

			// set level is played
			switch (CurrentMapInfo.currentGameMode) {
			case 0:
				GameStoryInfoSave st = GameInfoManager.getGameStoryInfoSave();
				st.mapStats[currentLevelID].levelPlayed = true;
				GameInfoManager.saveGameStoryInfoSave();
				break;
			case 1:
				GameTimeBattleInfoSave tb = GameInfoManager
						.getGameTimeBattleInfo();
				tb.mapStats[currentLevelID].levelPlayed = true;
				GameInfoManager.saveGameTimeBattleInfo();
				break;
			case 2:
				GameFreePlayInfoSave fp = GameInfoManager.getGameFreePlayInfo();
				fp.mapStats[currentLevelID].levelPlayed = true;
				GameInfoManager.saveGameFreePlayInfo();
				break;
			case 3:
				GameSurvivalInfoSave su = GameInfoManager
						.getGameSurvivalInfo();
				su.mapStats[currentLevelID].levelPlayed = true;
				GameInfoManager.saveGameSurvivalInfo();
				break;
			}
		}

		// Modes 0 to 2 grade the time left against three thresholds. Difficulty 0 and any unlisted
		// difficulty use 60/80/100, difficulty 1 uses 40/55/70 and difficulty 2 uses 20/35/50.
		switch (CurrentMapInfo.currentGameMode) {
		case 0:
		case 1:
		case 2:
			mCurrentTime = GameTimer.getTimeSec();
			mCurrentTimeMax = GameTimer.getTimeMAXInSecounds();
			int timeLeft = GameTimer.getTimeLeftInSecounds();

			int time_bronze = 60;
			int time_silver = 80;
			int time_gold = 100;

			switch (CurrentMapInfo.currentDifficulty) {
			case 1:
				time_bronze = 40;
				time_silver = 55;
				time_gold = 70;
				break;
			case 2:
				time_bronze = 20;
				time_silver = 35;
				time_gold = 50;
				break;
			}

			// Bronze needs strictly more time than the bronze threshold. At difficulty 0, 85
			// seconds left gives 2 (silver), 100 gives 3 and exactly 60 gives nothing.
			if (timeLeft > time_bronze && timeLeft < time_silver) {
				mCurrentCup = 1;
				mStarsCount = 1;
			} else if (timeLeft >= time_silver && timeLeft < time_gold) {
				mStarsCount = 2;
				mCurrentCup = 2;
			} else if (timeLeft >= time_gold) {
				mStarsCount = 3;
				mCurrentCup = 3;
			}
			break;
		case 3:
			// Survival has no time limit to grade, so the survival seconds fill both fields and no
			// cup or stars are set.
			mCurrentTime = GameTimer.getSurvivalTimeSec();
			mCurrentTimeMax = GameTimer.getSurvivalTimeSec();
			break;
		}

		// Shows the level number within its world, then the world number, for example 3/1.
		labelCurrentLevelWorld.setTextForStatLabel(CurrentMapInfo
				.getCurrentLevelNumberAtCurrentWorld()
				+ "/"
				+ CurrentMapInfo.getCurrentWorldNumber());

		SnakePlayerInfo pi = GameLogic.getIns().mSnakePlayer.mGameInfo;

		mCurrentPoints = pi.levelScore;
		mCurrentEatedObjCnt = pi.eatedItemsCount;
		mCurrentSnakeLength = GameLogic.getIns().mSnakePlayer
				.getSnakeLenFinal();
		int timeleft = GameTimer.getTimeLeftInSecounds();
		mShowNewBestScoreLabel = false;

		switch (CurrentMapInfo.currentGameMode) {
		case 0:
			// Mode 0 total. For example, 50 s left, 300 level score, 12 eaten items and length 20
			// give 500 + 300 + 60 + 200 = 1060. Stars are zeroed so that mode 0 shows the cup.
			mCurrentPointsSum = timeleft * 10
					+ pi.levelScore
					+ pi.eatedItemsCount * 5
					+ mCurrentSnakeLength * 10;
			mStarsCount = 0;

			// check and calculate new score
			GameStoryInfoSave gi = GameInfoManager.getGameStoryInfoSave();
			GameStoryInfoSave.GamePlayerMapInfo gs = gi.mapStats[CurrentMapInfo
					.getCurrentLevelID() - 1];

			// True only when lostLives is exactly 1.
			gs.isLastLife = ((2 - pi.lostLives == 1));
			gs.maxTimeInSec = mCurrentTimeMax;

			// The record is replaced only when the total is strictly higher; a tie keeps the old
			// record. When it is replaced, the cup, time, energy and lives are all overwritten
			// together.
			switch (gi.difficulty) {
			case 0:
				if (mCurrentPointsSum > gs.maxScoreEasy) {
					gs.maxScoreEasy = mCurrentPointsSum;
					gs.cupForTimeEasy = mCurrentCup;
					gs.bestTimeEasy = mCurrentTime;
					gs.lostEnergyEasy = pi.lostEnergy;
					gs.lostLivesEasy = pi.lostLives;
					mShowNewBestScoreLabel = true;
				}
				break;
			case 1:
				if (mCurrentPointsSum > gs.maxScoreMedium) {
					gs.maxScoreMedium = mCurrentPointsSum;
					gs.cupForTimeMedium = mCurrentCup;
					gs.bestTimeMedium = mCurrentTime;
					gs.lostEnergyMedium = pi.lostEnergy;
					gs.lostLivesMedium = pi.lostLives;
					mShowNewBestScoreLabel = true;
				}
				break;
			case 2:
				if (mCurrentPointsSum > gs.maxScoreHard) {
					gs.maxScoreHard = mCurrentPointsSum;
					gs.cupForTimeHard = mCurrentCup;
					gs.bestTimeHard = mCurrentTime;
					gs.lostEnergyHard = pi.lostEnergy;
					gs.lostLivesHard = pi.lostLives;
					mShowNewBestScoreLabel = true;
				}
				break;
			}
			gi.commitScore();
			// show bubble with cup image
			buble.setVisible(mCurrentCup > 0);

			// Reads the mapStats entry just updated, so this run's lives, cup and last-life flag
			// count.
			storyModeCheckAchievements();

			// set current progress
			int nextlevel = CurrentMapInfo.getCurrentLevelID() + 1;

			// Progress moves to the next level ID, capped at the last level, and only ever
			// increases. On the last of 20 levels it stays at 20.
			if (nextlevel > CurrentMapInfo.getLastLevelID()) {
				nextlevel = CurrentMapInfo.getLastLevelID();
			}

			// if last level id is less than next level id - set next level id
			// as last
			if (nextlevel > gi.lastLevelID) {
				gi.lastLevelID = nextlevel;
			}
			GameInfoManager.saveGameStoryInfoSave();

			// check global menu current level progress
			GameInfoManager.loadGlobalMenuInfo();
			// The global menu info is reloaded before the comparison and saved only when its
			// progress is behind the new value.
			GlobalMenuInfoSave globalMenu = GameInfoManager.getGlobalMenuInfo();

			if (globalMenu.lastLevelID < nextlevel) {
				globalMenu.lastLevelID = nextlevel;
				GameInfoManager.saveGlobalMenuInfo();
			}

			// if is some achievement is gained
			mAchievedSomething = !(pi.gainedAchievementIDs.isEmpty());

			break;
		case 1:
			// set colected score points
			mCurrentPointsSum = timeleft * 10
					+ pi.eatedItemsCount * 5
					+ mCurrentSnakeLength * 10;

			// Mode 1 grades with stars, so the cup is cleared and onRender takes the star branch.
			// Its total above leaves out the level score.
			mCurrentCup = 0;

			GameTimeBattleInfoSave tb = GameInfoManager.getGameTimeBattleInfo();
			GameTimeBattleInfoSave.GameTimeBattleMapInfo tm = tb.mapStats[CurrentMapInfo
					.getCurrentLevelID() - 1];

			// and check for best time
			tm.maxTimeInSec = mCurrentTimeMax;

			// Lower elapsed time wins. A stored time of 0 means there is no record yet, so the
			// first finish always sets it.
			switch (CurrentMapInfo.currentDifficulty) {
			case 0:
				if (tm.bestTimeEasy == 0 || mCurrentTime < tm.bestTimeEasy) {
					mShowNewBestScoreLabel = true;
					tm.maxScoreEasy = mCurrentPointsSum;
					tm.timeStarsCountEasy = mStarsCount;
					tm.bestTimeEasy = mCurrentTime;
					tm.bestTimeLeftEasy = timeleft;
				}
				break;
			case 1:
				if (tm.bestTimeMedium == 0 || mCurrentTime < tm.bestTimeMedium) {
					mShowNewBestScoreLabel = true;
					tm.timeStarsCountMedium = mStarsCount;
					tm.maxScoreMedium = mCurrentPointsSum;
					tm.bestTimeMedium = mCurrentTime;
					tm.bestTimeLeftMedium = timeleft;
				}
				break;
			case 2:
				if (tm.bestTimeHard == 0 || mCurrentTime < tm.bestTimeHard) {
					mShowNewBestScoreLabel = true;
					tm.maxScoreHard = mCurrentPointsSum;
					tm.timeStarsCountHard = mStarsCount;
					tm.bestTimeHard = mCurrentTime;
					tm.bestTimeLeftHard = timeleft;
				}
				break;
			}
			tb.commitScore();

			// check achievements
			timeBattleCheckAchievents();

			// show bubble with cup image
			buble.setVisible(mStarsCount > 0);

			GameInfoManager.saveGameTimeBattleInfo();

			break;
		case 2:
			// set colected score points
			mCurrentPointsSum = pi.levelScore
					+ pi.eatedItemsCount * 5
					+ mCurrentSnakeLength * 10;

			mCurrentCup = 0;
			mStarsCount = 0;

			// Mode 2 total uses no time term. The record is replaced only by a strictly higher
			// total and has no cup or stars.
			GameFreePlayInfoSave fp = GameInfoManager.getGameFreePlayInfo();
			GameFreePlayInfoSave.GameFreePlayMapInfo tm2 = fp.mapStats[CurrentMapInfo
					.getCurrentLevelID() - 1];

			tm2.maxTimeInSec = mCurrentTimeMax;

			// and check for highest score

			switch (CurrentMapInfo.currentDifficulty) {
			case 0:
				if (mCurrentPointsSum > tm2.maxScoreEasy) {
					tm2.eatedObjCountEasy = mCurrentEatedObjCnt;
					tm2.maxScoreEasy = mCurrentPointsSum;
					tm2.bestTimeEasy = mCurrentTime;
					mShowNewBestScoreLabel = true;
				}
				break;
			case 1:
				if (mCurrentPointsSum > tm2.maxScoreMedium) {
					tm2.eatedObjCountMedium = mCurrentEatedObjCnt;
					tm2.maxScoreMedium = mCurrentPointsSum;
					tm2.bestTimeMedium = mCurrentTime;
					mShowNewBestScoreLabel = true;
				}
				break;
			case 2:
				if (mCurrentPointsSum > tm2.maxScoreHard) {
					tm2.eatedObjCountHard = mCurrentEatedObjCnt;
					tm2.maxScoreHard = mCurrentPointsSum;
					tm2.bestTimeHard = mCurrentTime;
					mShowNewBestScoreLabel = true;
				}
				break;
			}
			// Sums the best scores of indexes 3 down to 0 at the current difficulty; for example,
			// 100, 0, 250 and 0 give 350. It is committed only if it is positive and above the
			// stored total.
			int freePlayNewScore = 0;
			int i = 4;
			while (--i >= 0) {
				GameFreePlayInfoSave.GameFreePlayMapInfo fpmi = fp.mapStats[i];
				switch (CurrentMapInfo.currentDifficulty) {
				case 0:
					freePlayNewScore += fpmi.maxScoreEasy;
					break;
				case 1:
					freePlayNewScore += fpmi.maxScoreMedium;
					break;
				case 2:
					freePlayNewScore += fpmi.maxScoreHard;
					break;
				}
			}
			if (freePlayNewScore > 0 && freePlayNewScore > fp.score) {
				fp.score = freePlayNewScore;
				fp.commitScore();
			}
			// show bubble with cup image
			buble.setVisible(mStarsCount > 0);

			GameInfoManager.saveGameFreePlayInfo();

			break;
		case 3:
			// survival has no score points
			mCurrentPoints = 0;
			mCurrentPointsSum = 0;

			// Mode 3 has no points, cup or stars; its record is the survival time.
			mCurrentCup = 0;
			mStarsCount = 0;

			// A record needs a strictly longer survival time, and it also stores the eaten-object
			// count for that run.
			GameSurvivalInfoSave si = GameInfoManager.getGameSurvivalInfo();
			GameSurvivalInfoSave.GameSurvivalMapInfo smi = si.mapStats[CurrentMapInfo
					.getCurrentLevelID() - 1];

			smi.maxTimeInSec = mCurrentTimeMax;

			// and check for longest survival time

			switch (CurrentMapInfo.currentDifficulty) {
			case 0:
				if (mCurrentTime > smi.bestTimeEasy) {
					smi.eatedObjCountEasy = mCurrentEatedObjCnt;
					smi.bestTimeEasy = mCurrentTime;
					mShowNewBestScoreLabel = true;
				}
				break;
			case 1:
				if (mCurrentTime > smi.bestTimeMedium) {
					smi.eatedObjCountMedium = mCurrentEatedObjCnt;
					smi.bestTimeMedium = mCurrentTime;
					mShowNewBestScoreLabel = true;
				}
				break;
			case 2:
				if (mCurrentTime > smi.bestTimeHard) {
					smi.eatedObjCountHard = mCurrentEatedObjCnt;
					smi.bestTimeHard = mCurrentTime;
					mShowNewBestScoreLabel = true;
				}
				break;
			}
			si.commitScore();

			// show bubble with cup image
			buble.setVisible(mStarsCount > 0);

			GameInfoManager.saveGameSurvivalInfo();

			break;
		}
		// Copies every achievement gained this run, from any mode, into the achievements save and
		// saves once.
		if (!(pi.gainedAchievementIDs.isEmpty())) {
			GamePlayerAchievementsInfoSave achOF = GameInfoManager
					.getGamePlayerAchievementsInfoSave();

			for (int i = 0; i < pi.gainedAchievementIDs.size(); i++) {
				achOF.addAchievement(pi.gainedAchievementIDs.get(i));
			}
			GameInfoManager.saveGamePlayerAchievementsInfoSave();
		}

		// Called last, so the animation targets are final before counting starts.
		calculateWindow();
	}

	/**
	 * Draws the base screen first, then the splitter, then the cup or stars over the bubble, and
	 * the achievement badge on top.
	 */
	@Override
	public void onRender(GL10 gl) {
		super.onRender(gl);

		if (mWndSplitterImg != null) {
			mWndSplitterImg.onRender(gl);
		}

		// A cup takes priority; stars are drawn only when mCurrentCup is 0.
		if (mCurrentCup > 0) {
			switch (mCurrentCup) {
			case 1:
				if (mCupBronze != null) {
					mCupBronze.onRender(gl);
				}
				break;
			case 2:
				if (mCupSilver != null) {
					mCupSilver.onRender(gl);
				}
				break;
			case 3:
				if (mCupGold != null) {
					mCupGold.onRender(gl);
				}
				break;
			}
		} else {

			// The single star texture is moved and drawn once per star and centred on fixed
			// points: one at (433,61), two side by side at y 61, and three as a triangle with the
			// top one at (432,49).
			int starHalfW = star_filled.mW / 2;
			int starHalfH = star_filled.mH / 2;
			switch (mStarsCount) {
			case 1:
				star_filled.setPos(433 - starHalfW, 61 - starHalfH);
				star_filled.onRender(gl);
				break;
			case 2:
				star_filled.setPos(420 - starHalfW, 61 - starHalfH);
				star_filled.onRender(gl);
				star_filled.setPos(444 - starHalfW, 61 - starHalfH);
				star_filled.onRender(gl);
				break;
			case 3:
				star_filled.setPos(432 - starHalfW, 49 - starHalfH);
				star_filled.onRender(gl);
				star_filled.setPos(420 - starHalfW, 69 - starHalfH);
				star_filled.onRender(gl);
				star_filled.setPos(444 - starHalfW, 69 - starHalfH);
				star_filled.onRender(gl);
				break;
			}
		}

		// mAchievedSomething is set only in the mode 0 branch of setLevelStats.
		if (mAchievedSomething && mAchievedIcon != null) {
			mAchievedIcon.onRender(gl);
		}
	}

	/**
	 * Creates every control and texture. Sizes and label sets depend on
	 * CurrentMapInfo.currentGameMode at load time, and several positions derive from formBG, the
	 * splitter and the bubble, so the creation order matters.
	 */
	@Override
	public void onLoad(GL10 gl) throws IOException, IllegalAccessException {
		// init controls
		vbuble = new GLSnakeVerticalTextBubble(
				GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
		vbuble.setFont(GLFontManager
				.getCachedFontFromCacheID(1));
		vbuble.setText(AppManager.getString(R.string.str_summary_bubble));
		vbuble.setCharOffsetX(5, -5);
		vbuble.setDispBounds(-vbuble.getBorderX() * 2, 2, vbuble.getBorderX()
				* 2 + vbuble.getBorderW(), 259);
		addChildren(vbuble);

		buble = new GLGraphicsControl();
		buble.setBackgroundTexture("loading_bubble",
				"loading_bubble.cpl");
		buble.setWHFromBackgroundTextureWH();
		buble.setPos(395, 26);
		addChildren(buble);

		// These first bounds stay only for a mode outside 0 to 3; the switch below replaces them
		// otherwise.
		formBG = new GLSnakeFormBubble();
		formBG.setDispBounds(100, 0, 282, 310);

		switch (CurrentMapInfo.currentGameMode) {
		case 0:
		case 2:
			formBG.setDispBounds(100, 0, 282, 305);
			break;
		case 1:
		case 3:
			formBG.setDispBounds(100, 20, 282, 265);
			break;
		}
		addChildren(formBG);

		labelCurrentLevelWorld = new GLSnakeStatLabel();
		labelCurrentLevelWorld.setFocusable(false);
		labelCurrentLevelWorld.setFont(GLFontManager
				.getCachedFontFromCacheID(0));
		labelCurrentLevelWorld.setText(AppManager
				.getString(R.string.str_summary_level));
		labelCurrentLevelWorld.setTextForStatLabel("3 / 1");
		labelCurrentLevelWorld
				.setFontColor(1.0f, 1.0f, 0.0f);
		labelCurrentLevelWorld
				.setFontColorForStatElem(1.0f, 1.0f, 0.0f);
		// Placed inside formBG's border; later controls are positioned from this label and the
		// splitter.
		labelCurrentLevelWorld.setDispBounds(formBG.mX + formBG.getBorderX(),
				formBG.mY + formBG.getBorderY(),
				formBG.mW - formBG.getBorderX() * 2, 10);
		addChildren(labelCurrentLevelWorld);
		labelCurrentLevelWorld.setRightTextOffsetX(10);

		mWndSplitterImg = new GLTextureBG();
		mWndSplitterImg.loadTexture("window_splitter", null);
		mWndSplitterImg.setWHFromTextureWH();
		mWndSplitterImg.setDispBounds(labelCurrentLevelWorld.mX + 10,
				labelCurrentLevelWorld.mY + labelCurrentLevelWorld.mH + 2,
				formBG.mW - formBG.getBorderX() * 2 - 20, mWndSplitterImg.mH);

		// The stat list starts 2 below the splitter and fills down to formBG's bottom border.
		int textT = (mWndSplitterImg.mY + mWndSplitterImg.mH) + 2;
		int textH = (formBG.mY + formBG.mH) - formBG.getBorderY() - textT;

		mnuControlList = new GLSnakeControlList();
		int nX = formBG.mX + formBG.getBorderX();
		int nW = formBG.mW - formBG.getBorderX() * 2;
		mnuControlList.setDispBounds(nX, textT, nW, textH);

		labelMapTime = new GLSnakeStatLabel();
		labelMapTime.setFocusable(false);
		labelMapTime.setFont(GLFontManager
				.getCachedFontFromCacheID(0));
		labelMapTime.setTextForStatLabel("00:00");
		labelMapTime.setRightTextOffsetX(10);

		labelMapPoints = new GLSnakeStatLabel();
		labelMapPoints.setFocusable(false);
		labelMapPoints.setFont(GLFontManager
				.getCachedFontFromCacheID(0));
		labelMapPoints.setText(AppManager.getString(R.string.str_summary_points));
		labelMapPoints.setTextForStatLabel("0");
		labelMapPoints.setRightTextOffsetX(10);

		labelEatenObjects = new GLSnakeStatLabel();
		labelEatenObjects.setFocusable(false);
		labelEatenObjects
				.setFont(GLFontManager
						.getCachedFontFromCacheID(0));
		labelEatenObjects.setText(AppManager
				.getString(R.string.str_summary_eaten_objects));
		labelEatenObjects.setTextForStatLabel("0");
		labelEatenObjects.setRightTextOffsetX(10);

		labelSnakeLen = new GLSnakeStatLabel();
		labelSnakeLen.setFocusable(false);
		labelSnakeLen
				.setFont(GLFontManager
						.getCachedFontFromCacheID(0));
		labelSnakeLen.setText(AppManager
				.getString(R.string.str_summary_snake_length));
		labelSnakeLen.setTextForStatLabel("0");
		labelSnakeLen.setRightTextOffsetX(10);

		labelScore = new GLSnakeStatLabel();
		labelScore.setFocusable(false);
		labelScore
				.setFont(GLFontManager
						.getCachedFontFromCacheID(0));
		labelScore.setText(AppManager.getString(R.string.str_summary_score));
		labelScore.setTextForStatLabel("0");
		labelScore.setRightTextOffsetX(10);

		labelNewBestScore = new GLSnakeLabel();
		labelNewBestScore.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
		labelNewBestScore.setFocusable(false);
		labelNewBestScore
				.setFont(GLFontManager
						.getCachedFontFromCacheID(0));
		labelNewBestScore.setText(AppManager
				.getString(R.string.str_summary_new_score));
		labelNewBestScore.setFontColor(0.8f, 1.0f, 0);
		labelNewBestScore.setDispBounds(formBG.mX + formBG.getBorderX(),
				formBG.mY + formBG.getBorderY(),
				formBG.mW - formBG.getBorderX() * 2, 20);

		// Modes 0 and 2 show all five stat rows. The -9 offsets tighten the spacing, and +5
		// separates the new-best line.
		switch (CurrentMapInfo.currentGameMode) {
		case 0:
		case 2:
			mnuControlList.setOffsetBetweenItems(0);
			mnuControlList.addChildren(labelMapTime);
			mnuControlList.addOffsetControl(-9, 0);
			mnuControlList.addChildren(labelEatenObjects);
			mnuControlList.addOffsetControl(-9, 0);
			mnuControlList.addChildren(labelSnakeLen);
			mnuControlList.addOffsetControl(-9, 0);
			mnuControlList.addChildren(labelMapPoints);
			mnuControlList.addOffsetControl(-9, 0);
			mnuControlList.addChildren(labelScore);
			mnuControlList.addOffsetControl(5, 0);
			mnuControlList.addChildren(labelNewBestScore);

			labelMapPoints.setVisible(true);

			labelScore.setVisible(true);
			break;
		// Modes 1 and 3 still add the points and score labels but hide them. The animation skips
		// updating hidden score labels, and these modes queue no points steps.
		case 1:
			mnuControlList.setOffsetBetweenItems(0);
			mnuControlList.addChildren(labelMapTime);
			mnuControlList.addOffsetControl(-9, 0);
			mnuControlList.addChildren(labelEatenObjects);
			mnuControlList.addOffsetControl(-9, 0);
			mnuControlList.addChildren(labelSnakeLen);
			mnuControlList.addChildren(labelMapPoints);
			mnuControlList.addChildren(labelScore);
			mnuControlList.addOffsetControl(10, 0);
			mnuControlList.addChildren(labelNewBestScore);

			labelMapPoints.setVisible(false);

			labelScore.setVisible(false);
			break;
		case 3:
			mnuControlList.setOffsetBetweenItems(0);
			mnuControlList.addChildren(labelMapTime);
			mnuControlList.addOffsetControl(-9, 0);
			mnuControlList.addChildren(labelEatenObjects);
			mnuControlList.addOffsetControl(-9, 0);
			mnuControlList.addChildren(labelSnakeLen);
			mnuControlList.addChildren(labelMapPoints);
			mnuControlList.addChildren(labelScore);
			mnuControlList.addOffsetControl(10, 0);
			mnuControlList.addChildren(labelNewBestScore);

			labelMapPoints.setVisible(false);

			labelScore.setVisible(false);
			break;
		}
		addChildren(mnuControlList);
		// Soft L
		softL = new GLSnakeSoftKey(true);
		softL.setPos(0, 261);
		softL.setID(1);
		// Each soft key names the other as both previous and next focus, so focus toggles between
		// IDs 1 and 2.
		softL.setPrevFocusID(2);
		softL.setNextFocusID(2);
		softL.setFont(GLFontManager
				.getCachedFontFromCacheID(0));
		softL.setText(AppManager.getString(R.string.str_soft_restart));
		softL.setVisible(false);
		addChildren(softL);
		// Soft R
		softR = new GLSnakeSoftKey(false);
		// The width is only known after construction, so softR is then moved to the right screen
		// edge; it starts with focus.
		softR.setPos(0, 261);
		softR.setPos(GLWndManager.getOrthoScreenW() - softR.mW,
				261);
		softR.setID(2);
		softR.setPrevFocusID(1);
		softR.setNextFocusID(1);
		softR.setFont(GLFontManager
				.getCachedFontFromCacheID(0));
		softR.setText(AppManager.getString(R.string.str_soft_next));
		softR.setFocus();
		softR.setVisible(false);
		addChildren(softR);

		// Centre of the bubble; each cup is centred on it using the cup texture's own size.
		int bubleX = (buble.mX + buble.mW / 2);
		int bubleY = (buble.mY + buble.mH / 2);

		mCupBronze = new GLTextureBG();
		mCupBronze.loadTexture("cup_bronze", null);
		mCupBronze.setWHFromTextureWH();
		mCupBronze.setPos(bubleX - mCupBronze.mW / 2, bubleY - mCupBronze.mH
				/ 2);

		mCupSilver = new GLTextureBG();
		mCupSilver.loadTexture("cup_silver", null);
		mCupSilver.setWHFromTextureWH();
		mCupSilver.setPos(bubleX - mCupSilver.mW / 2, bubleY - mCupSilver.mH
				/ 2);

		mCupGold = new GLTextureBG();
		mCupGold.loadTexture("cup_gold", null);
		mCupGold.setWHFromTextureWH();
		mCupGold.setPos(bubleX - mCupGold.mW / 2, bubleY - mCupGold.mH / 2);

		mAchievedIcon = new GLTextureBG();
		mAchievedIcon.loadTexture("bubble_achievements", null);
		mAchievedIcon.setWHFromTextureWH();
		mAchievedIcon.setPos(428 - mAchievedIcon.mW / 2, 168
				- mAchievedIcon.mH / 2);

		star_filled = new GLTextureBG();
		star_filled.loadTexture("star_filled", null);
		star_filled.setWHFromTextureWH();

		// load sound
		SoundManager sndMan = SoundManager.getInstance();

		// The sound is optional; with no SoundManager the count-up runs silently.
		if (sndMan != null) {
			mSoundCountScore = sndMan
					.loadSoundFX(
							"score_cnt",
							null
							);
		}

	}

	/**
	 * Each resource is freed and set to null. onUpdate and most draws in onRender check for null,
	 * and a second unload skips anything already freed.
	 */
	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException {
		if (mTimeEvents != null) {
			mTimeEvents.free();
			mTimeEvents = null;
		}
		if (mSoundCountScore != null) {
			mSoundCountScore.free();
			mSoundCountScore = null;
		}
		if (mWndSplitterImg != null) {
			mWndSplitterImg.free();
			mWndSplitterImg = null;
		}

		if (mCupBronze != null) {
			mCupBronze.free();
			mCupBronze = null;
		}

		if (mCupSilver != null) {
			mCupSilver.free();
			mCupSilver = null;
		}

		if (mCupGold != null) {
			mCupGold.free();
			mCupGold = null;
		}

		if (mAchievedIcon != null) {
			mAchievedIcon.free();
			mAchievedIcon = null;
		}

		if (star_filled != null) {
			star_filled.free();
			star_filled = null;
		}
	}

	/**
	 * Does nothing when no window manager is active.
	 */
	@Override
	public void onClick(GLControl ctrl) {
		GLWndScreensManager activeWndMan = AppManager.getIns()
				.getActiveWndScreenManager();

		if (activeWndMan != null) {
			if (softR == ctrl) {
				// Gained achievements take priority; the achievements window is shown instead of
				// moving on.
				if (mAchievedSomething) {
					GLBaseMenuScreen w = (GLBaseMenuScreen) activeWndMan
							.findControlByName("IN_GAME_NEW_ACHIEVEMENTS");

					// found control by name
					if (w != null) {

						activeWndMan.setActiveWindow(w);
					}
				} else {

					switch (CurrentMapInfo.currentGameMode) {
					case 0:
						// set current level ID to next one
						CurrentMapInfo.setCurrentLevelID(CurrentMapInfo
								.getCurrentLevelID() + 1);

						// Mode 0 first advances the level ID. It starts the next level directly
						// when the game has not ended and the new level is not a world's first;
						// otherwise it plays a cut scene.
						if (!mGameEnded
								&& CurrentMapInfo.isFirstLevelInWorld() == false) {
							// next level is in the same world - start it directly
							AppManager.getIns().setGameMainClass(
									new ScreenGame());
						} else {
							AppManager.getIns().setGameMainClass(
									new ScreenCutScene());
						}
						break;
					case 1:
						showTimeBattleLevelSelectWindow();
						break;
					case 2:
						showFreePlayLevelSelectWindow();
						break;
					case 3:
						showSurvivalLevelSelectWindow();
						break;
					}
				}
			}

			// The left soft key goes through the same restart path as the back button.
			if (softL == ctrl) {
				onUserPressBack();
			}
		}

	}

	@Override
	public void onDrag(GLControl ctrl, InputEvent ie) {

	}

	@Override
	public void onFocusChange(GLControl ctrl, boolean focused) {

	}

	/**
	 * With an active window manager it restarts the game logic and returns to the previous window;
	 * with none it closes the activity.
	 */
	@Override
	public void onUserPressBack() {
		GLWndScreensManager activeWndMan = AppManager.getIns()
				.getActiveWndScreenManager();
		if (activeWndMan == null) {
			// no active window is currently shown close the activity
			AppManager.closeActivity();
		} else {
			// restart current game and go back to the previous window

			GameLogic.getIns().restart();
			activeWndMan.backToPreviosWindow();
		}

	}

	@Override
	public void onControlChange(GLControl ctrl) {

	}

	@Override
	public void onHide() {

	}

	public void calculateWindow() {

		// Labels start at zero, and eaten objects show 0/total, so the count-up begins from empty.
		labelMapTime.setTextForStatLabel("00:00");
		labelMapPoints.setTextForStatLabel("0");
		labelEatenObjects.setTextForStatLabel("0/"
				+ GameWorld.mWorldItems.itemsCount);
		labelSnakeLen.setTextForStatLabel("0");
		labelScore.setTextForStatLabel("0");

		// Clears any steps left over from an earlier run before queuing new ones.
		mTimeEvents.clearEvents();

		switch (CurrentMapInfo.currentGameMode) {
		case 0:
		case 2:
			// Queued in sequence: eight 400-long steps counting time, eaten objects, length and
			// points, each followed by a score quarter, then a FINISHED step of 0.
			mTimeEvents.setBeginEventState(
					EVENT_CALCULATE_TIME_START,
					400);
			mTimeEvents
					.addEventState(
							EVENT_CALCULATE_TIME_END,
							400);
			mTimeEvents
					.addEventState(
							EVENT_CALCULATE_EATEN_OBJ_START,
							400);
			mTimeEvents
					.addEventState(
							EVENT_CALCULATE_EATEN_OBJ_END,
							400);
			mTimeEvents
					.addEventState(
							EVENT_CALCULATE_SNAKE_LEN_START,
							400);
			mTimeEvents
					.addEventState(
							EVENT_CALCULATE_SNAKE_LEN_END,
							400);
			mTimeEvents
					.addEventState(
							EVENT_CALCULATE_POINTS_START,
							400);
			mTimeEvents
					.addEventState(
							EVENT_CALCULATE_POINTS_END,
							400);
			mTimeEvents.addEventState(EVENT_CALCULATE_FINISHED, 0);
			break;
		case 1:
		case 3:
			// Modes 1 and 3 drop both points steps, leaving six 400-long steps before FINISHED;
			// their score label is hidden anyway.
			mTimeEvents.setBeginEventState(
					EVENT_CALCULATE_TIME_START,
					400);
			mTimeEvents
					.addEventState(
							EVENT_CALCULATE_TIME_END,
							400);
			mTimeEvents
					.addEventState(
							EVENT_CALCULATE_EATEN_OBJ_START,
							400);
			mTimeEvents
					.addEventState(
							EVENT_CALCULATE_EATEN_OBJ_END,
							400);
			mTimeEvents
					.addEventState(
							EVENT_CALCULATE_SNAKE_LEN_START,
							400);
			mTimeEvents
					.addEventState(
							EVENT_CALCULATE_SNAKE_LEN_END,
							400);

			mTimeEvents.addEventState(EVENT_CALCULATE_FINISHED, 0);
			break;
		}

		// Starts the queued steps; onUpdate then advances them.
		mTimeEvents.show();

		// The new-best label is emptied and hidden here; the removal of the FINISHED step shows
		// it.
		playSoundScoreCnt();
		labelNewBestScore.setText("");
		labelNewBestScore.setVisible(false);
		// Mode 0 labels the time as time left. Modes 1 and 3 report a new best time and mode 2 a
		// new score, and mode 3 labels the time as survived-for.
		switch (CurrentMapInfo.currentGameMode) {
		case 0:
			if (mShowNewBestScoreLabel) {
				labelNewBestScore.setText(AppManager
						.getString(R.string.str_summary_new_score));
			}
			labelMapTime.setText(AppManager
					.getString(R.string.str_summary_time_left));

			break;
		case 1:
			if (mShowNewBestScoreLabel) {
				labelNewBestScore.setText(AppManager
						.getString(R.string.str_summary_new_time));
			}
			labelMapTime.setText(AppManager
					.getString(R.string.str_summary_time));
			break;
		case 2:
			if (mShowNewBestScoreLabel) {
				labelNewBestScore.setText(AppManager
						.getString(R.string.str_summary_new_score));
			}
			labelMapTime.setText(AppManager
					.getString(R.string.str_summary_time));
			break;
		case 3:
			if (mShowNewBestScoreLabel) {
				labelNewBestScore.setText(AppManager
						.getString(R.string.str_summary_new_time));
			}
			labelMapTime.setText(AppManager
					.getString(R.string.str_summary_survived_for));
			break;
		}
	}

	@Override
	public void onShow() {

	}

	private void playSoundScoreCnt() {
		if (mSoundCountScore != null) {
			mSoundCountScore.play(GameWorld.getCamera(),
					GameWorld.mWorldArea.mSize);
		}
	}

	/**
	 * Called while a step runs. Each target value is multiplied by normalizedTime, so 0.5 shows
	 * half of it, and labelScore adds its quarter on top of the quarters already reached.
	 */
	@Override
	public void onSummaryCallbackEvent(float normalizedTime, SummaryEvent e) {

		if (e != null) {
			switch (e.eventID) {
			// Time
			case EVENT_CALCULATE_TIME_START:

				// Mode 0 formats through the story-mode time-left formatter, using the timer's
				// maximum seconds; other modes show plain elapsed time.
				switch (CurrentMapInfo.currentGameMode) {
				case 0:
					labelMapTime.setTextForStatLabel(GameTimer
							.getFormatedTimeLeftStoryMode(
									(int) (mCurrentTime * normalizedTime),
									GameTimer.gameTimeCounterMAXInSec));
					break;
				case 1:
					labelMapTime.setTextForStatLabel(GameTimer
							.getFormatedTime((int) (mCurrentTime
									* normalizedTime)));
					break;
				case 2:
					labelMapTime.setTextForStatLabel(GameTimer
							.getFormatedTime((int) (mCurrentTime
									* normalizedTime)));
					break;
				case 3:
					labelMapTime.setTextForStatLabel(GameTimer
							.getFormatedTime((int) (mCurrentTime
									* normalizedTime)));
					break;
				}
				break;
			case EVENT_CALCULATE_TIME_END:
				// count the first quarter of the score
				if (labelScore.isVisible()) {
					// First quarter of the total; for a total of 1060 at 0.5 this shows 132.
					labelScore.setTextForStatLabel(""
							+ (int) (mCurrentPointsSum * 0.25f * normalizedTime));
				}
				break;
			// Eated objects
			case EVENT_CALCULATE_EATEN_OBJ_START:

				// Counts eaten objects up against the world's item total, for example 6/20 at the
				// halfway point of 12.
				labelEatenObjects.setTextForStatLabel((int) (mCurrentEatedObjCnt
						* normalizedTime)
						+ "/" + GameWorld.mWorldItems.itemsCount);
				break;
			case EVENT_CALCULATE_EATEN_OBJ_END:
				// Second quarter, from 25% up to 50% of the total.
				if (labelScore.isVisible()) {
					labelScore
							.setTextForStatLabel(""
									+ (int) (mCurrentPointsSum * 0.25f + mCurrentPointsSum
											* 0.25f * normalizedTime));
				}
				break;
			// Snake Len
			case EVENT_CALCULATE_SNAKE_LEN_START:
				labelSnakeLen.setTextForStatLabel(""
						+ (int) (mCurrentSnakeLength * normalizedTime));
				break;
			case EVENT_CALCULATE_SNAKE_LEN_END:
				// Third quarter, from 50% up to 75% of the total.
				if (labelScore.isVisible()) {
					labelScore
							.setTextForStatLabel(""
									+ (int) (mCurrentPointsSum * 0.5f + mCurrentPointsSum
											* 0.25f * normalizedTime));
				}
				break;
			// Points
			case EVENT_CALCULATE_POINTS_START:
				labelMapPoints.setTextForStatLabel(""
						+ (int) (mCurrentPoints * normalizedTime));
				break;
			case EVENT_CALCULATE_POINTS_END:
				// Last quarter. For 1060 at 0.5: 795 + 132.5 = 927.5, shown as 927.
				if (labelScore.isVisible()) {
					labelScore
							.setTextForStatLabel(""
									+ (int) (mCurrentPointsSum * 0.75f + mCurrentPointsSum
											* 0.25f * normalizedTime));
				}
				break;
			case EVENT_CALCULATE_FINISHED:
				// The soft keys are shown as soon as the final step runs.
				if (!softL.isVisible()) {
					softL.setVisible(true);
				}

				if (!softR.isVisible()) {
					softR.setVisible(true);
				}
				break;
			}
		}
	}

	/**
	 * Called when a step ends. It snaps the label to its exact target, because the cast to int
	 * while counting can stop just short, and plays the count sound as each stat finishes.
	 */
	@Override
	public void onSummaryCallbackEventRemove(SummaryEvent e) {
		if (e != null) {
			switch (e.eventID) {
			// Resets the score label if a step with ID 0 is reported.
			case EVENT_CALCULATE_NONE:
				if (labelScore.isVisible()) {
					labelScore.setTextForStatLabel("0");
				}
				break;
			// Show counted time
			case EVENT_CALCULATE_TIME_START:

				// Shows the exact final time and puts the score label back to 0 before the first
				// quarter counts.
				playSoundScoreCnt();

				switch (CurrentMapInfo.currentGameMode) {
				case 0:
					labelMapTime.setTextForStatLabel(GameTimer
							.getFormatedTimeLeftStoryMode(mCurrentTime,
									GameTimer.gameTimeCounterMAXInSec));
					break;
				case 1:
					labelMapTime.setTextForStatLabel(GameTimer
							.getFormatedTime(mCurrentTime));
					break;
				case 2:
					labelMapTime.setTextForStatLabel(GameTimer
							.getFormatedTime(mCurrentTime));
					break;
				case 3:
					labelMapTime.setTextForStatLabel(GameTimer
							.getFormatedTime(mCurrentTime));
					break;
				}

				if (labelScore.isVisible()) {
					labelScore.setTextForStatLabel("0");
				}
				break;
			case EVENT_CALCULATE_TIME_END:
				// Exactly one quarter of the total; this line does not check whether the label is
				// visible.
				labelScore.setTextForStatLabel(""
						+ (int) (mCurrentPointsSum * 0.25f));
				break;
			// Show counted eated objects
			case EVENT_CALCULATE_EATEN_OBJ_START:

				playSoundScoreCnt();

				// Exact eaten count against the world's item total.
				labelEatenObjects.setTextForStatLabel(mCurrentEatedObjCnt + "/"
						+ GameWorld.mWorldItems.itemsCount);
				break;
			case EVENT_CALCULATE_EATEN_OBJ_END:
				if (labelScore.isVisible()) {
					labelScore
							.setTextForStatLabel(""
									+ (int) (mCurrentPointsSum * 0.5f));
				}
				break;
			// Show counted Snake Len
			case EVENT_CALCULATE_SNAKE_LEN_START:

				playSoundScoreCnt();

				labelSnakeLen.setTextForStatLabel("" + mCurrentSnakeLength);
				break;
			case EVENT_CALCULATE_SNAKE_LEN_END:
				if (labelScore.isVisible()) {
					labelScore.setTextForStatLabel(""
							+ (int) (mCurrentPointsSum * 0.75f));
				}
				break;
			// Show counted Points
			case EVENT_CALCULATE_POINTS_START:

				playSoundScoreCnt();

				labelMapPoints.setTextForStatLabel(mCurrentPoints + "");
				break;
			// Shows the exact total, so rounding in the quarters never leaves it short.
			case EVENT_CALCULATE_POINTS_END:
				if (labelScore.isVisible()) {
					labelScore.setTextForStatLabel(mCurrentPointsSum + "");
				}
				break;
			case EVENT_CALCULATE_FINISHED:
				if (!softL.isVisible()) {
					softL.setVisible(true);
				}

				if (!softR.isVisible()) {
					softR.setVisible(true);
				}

				// The new-best label appears only now, once every count has finished.
				labelNewBestScore.setVisible(mShowNewBestScoreLabel);
				break;
			}
		}
	}

}
