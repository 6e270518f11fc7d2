/*
 * Plays the egypt1 test level to its end in time battle, free play and survival through
 * FinishLevelBase, whose startLevel sets mode, difficulty and level before the game screen exists.
 * Each test reads the summary's figures, checks them against the mode's save file, then taps the
 * summary's softR to reach that mode's next-level chooser. pickSameLevel holds the checks that
 * time battle and survival share, where picking the level just played restarts it on the same
 * screen.
 */
package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fensatec.game.GameLogic;
import com.fensatec.game_save_states.GameFreePlayInfoSave;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GameSurvivalInfoSave;
import com.fensatec.game_save_states.GameTimeBattleInfoSave;
import com.fensatec.menu.GLSnakeButtonForLevelSelect;
import com.fensatec.scene.world.GameWorld;
import com.zenneTia.appframe.AppManager;
import com.zenneTia.appframe.FrameGameMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/**
 * Finishing a level in time battle, free play and survival: the summary, the mode's save with the
 * new record and the level played, and Next to the mode's level chooser, where picking another
 * level starts it and the same level restarts.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishLevelModesTest extends FinishLevelBase {
	@Test
	public void timeBattleLevelSavesTheBestTimeAndItsChooserRestartsTheSameLevel() {
		// Time battle on easy, level 1; its item list has one food, so eating it ends the level.
		startLevel(1, 0, 1, () -> {
		});
		GameMenuSummary summary = summary();
		assertEquals("1/1", value(summary.labelEatenObjects));
		// The summary's time in seconds must equal the saved best time, and its stars the saved
		// easy stars; a first run shows the new-time label.
		int time = seconds(value(summary.labelMapTime));
		assertEquals(AppManager.getString(R.string.str_summary_new_time), Device.text(summary.labelNewBestScore));

		GameTimeBattleInfoSave tb = saved("s3drev_gtbi.sav");
		assertTrue(tb.mapStats[0].levelPlayed);
		assertEquals(time, tb.mapStats[0].bestTimeEasy);
		assertEquals(summary.mStarsCount, tb.mapStats[0].timeStarsCountEasy);
		// saved, though only story mode shows new achievements
		assertTrue(achieved(48));

		mDevice.tap(summary.softR);
		assertEquals(ScreenGame.WINDOW_IN_TIME_BATTLE_GAME_NEXT_LEVEL, mDevice.windowName());
		GameMenuTimeBattleNextLevel chooser = (GameMenuTimeBattleNextLevel) mDevice.window();
		assertTrue(mDevice.waitUntil(() -> chooser.screensLoaded, 30));
		// The chooser's level 1 tile shows the best time just set.
		assertEquals(value(chooser.btn1), value(summary.labelMapTime));
		pickSameLevel(chooser.btn1);
	}

	/** The chooser's tile of the level just played: the level restarts on the same screen. */
	private void pickSameLevel(GLSnakeButtonForLevelSelect tile) {
		FrameGameMain screen = mDevice.screen();
		mDevice.tap(tile);
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> ScreenGame.WINDOW_IN_GAME.equals(mDevice.windowName()), 60));
		// The same screen object is still current: the level resets in place rather than loading a
		// new screen.
		assertSame(screen, mDevice.screen());
		assertEquals(0, player().eatedItemsCount);
		assertTrue(GameLogic.getIns().mSnakePlayer.mSnakeHead.mPos.z > 7); // back at the start
		assertTrue(GameLogic.getIns().mPauseGameplay); // counting down again
	}

	@Test
	public void freePlayLevelEndsWithTheSnakesDeathSavesTheBestScoreAndItsChooserStartsAnotherLevel() {
		// Free play on hard, level 1; the level ends only once no lives are left, as the summary
		// checks show.
		startLevel(2, 2, 1, () -> {
			// egypt2 unlocked, as the story's summary saves it
			GameInfoManager.loadGlobalMenuInfo();
			GameInfoManager.getGlobalMenuInfo().lastLevelID = 2;
			GameInfoManager.saveGlobalMenuInfo();
		});
		GameMenuSummary summary = summary();
		assertEquals(0, player().currentLives);
		int eaten = player().eatedItemsCount;
		assertTrue(eaten > 0);
		assertEquals(eaten + "/" + GameWorld.mWorldItems.itemsCount, value(summary.labelEatenObjects));
		int score = Integer.parseInt(value(summary.labelScore));
		int points = Integer.parseInt(value(summary.labelMapPoints));
		int length = Integer.parseInt(value(summary.labelSnakeLen));
		// Score is points plus 5 for each item eaten plus 10 for each unit of length; 30 points, 2
		// eaten and length 4 give 30 + 10 + 40 = 80.
		assertEquals(points + eaten * 5 + length * 10, score);

		GameFreePlayInfoSave fp = saved("s3drev_gfpi.sav");
		assertTrue(fp.mapStats[0].levelPlayed);
		// A hard run fills the Hard fields; the save's overall score equals this run's score as
		// well.
		assertEquals(score, fp.mapStats[0].maxScoreHard);
		assertEquals(eaten, fp.mapStats[0].eatedObjCountHard);
		assertEquals(seconds(value(summary.labelMapTime)), fp.mapStats[0].bestTimeHard);
		assertEquals(score, fp.score);

		mDevice.tap(summary.softR);
		assertEquals(ScreenGame.WINDOW_IN_FREE_PLAY_GAME_NEXT_LEVEL, mDevice.windowName());
		GameMenuFreePlayNextLevel chooser = (GameMenuFreePlayNextLevel) mDevice.window();
		assertTrue(mDevice.waitUntil(() -> chooser.screensLoaded, 30));
		// The free play chooser shows level 1's time in its own label, btn1Time.
		assertEquals(value(summary.labelMapTime), Device.text(chooser.btn1Time));
		FrameGameMain level1 = mDevice.screen();
		// btn2 is egypt2, open because lastLevelID 2 was saved; picking it replaces the screen
		// with a new game screen.
		mDevice.tap(chooser.btn2);
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.screen() != level1, 100));
		waitForLevel("egypt2.ms");
	}

	@Test
	public void survivalLevelEndsWithTheSnakesDeathSavesTheLongestTimeAndItsChooserRestartsTheSameLevel() {
		// Survival on hard, level 1, with no extra saves.
		startLevel(3, 2, 1, () -> {
		});
		GameMenuSummary summary = summary();
		// The label's own text is the survived-for caption, while value reads the figure at its
		// right.
		assertEquals(AppManager.getString(R.string.str_summary_survived_for), Device.text(summary.labelMapTime));
		int time = seconds(value(summary.labelMapTime));
		assertTrue(time > 0);
		GameSurvivalInfoSave sv = saved("s3drev_gsvi.sav");
		assertTrue(sv.mapStats[0].levelPlayed);
		// The survived time is the saved best hard time, and the items eaten the saved hard count.
		assertEquals(time, sv.mapStats[0].bestTimeHard);
		assertEquals(player().eatedItemsCount, sv.mapStats[0].eatedObjCountHard);

		mDevice.tap(summary.softR);
		assertEquals(ScreenGame.WINDOW_IN_SURVIVAL_GAME_NEXT_LEVEL, mDevice.windowName());
		GameMenuSurvivalNextLevel chooser = (GameMenuSurvivalNextLevel) mDevice.window();
		assertTrue(mDevice.waitUntil(() -> chooser.screensLoaded, 30));
		pickSameLevel(chooser.btn1);
	}
}
