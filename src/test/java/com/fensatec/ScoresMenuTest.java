/*
 * Drives the running game from the main menu into the Scores submenu and its highscores,
 * achievements and OpenFeint windows, checking labels, toasts, started intents and the save files
 * written behind them. Each test seeds saves in startMenu's beforeLoad hook, which runs inside the
 * first-screen supplier after the activity is created but before ScreenMenu exists, so the menu
 * reads them as it loads. startMenu sets mDevice and mMenu, and every helper needs both set. The
 * helpers tap a control, wait until the named window is active, then run a couple of frames before
 * the next tap.
 */
package com.fensatec;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GamePlayerScoresInfoSave;
import com.fensatec.game_save_states.GameStoryInfoSave;
import com.fensatec.menu.GLSnakeHighscoreElem;
import com.fensatec.openfeint_lib.OpenfeintGameInfoSave;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.menu.GLImageBG;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.resource.PrivateFileLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import device.Device;

/**
 * With OpenFeint offline: the Scores menu's highscores, achievements and OpenFeint
 * menu, and the main menu's OpenFeint corner button.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoresMenuTest {
	/**
	 * Page titles in the order btnNextPage steps through them. Only index 1, story medium, is
	 * seeded by the first test. Twelve next taps wrap back to index 0, and one prev tap from 0
	 * lands on index 11.
	 */
	private static final int[] HIGHSCORE_PAGES = { R.string.str_game_mode_story_easy, R.string.str_game_mode_story_medium,
			R.string.str_game_mode_story_hard, R.string.str_game_mode_time_battle_easy, R.string.str_game_mode_time_battle_medium,
			R.string.str_game_mode_time_battle_hard, R.string.str_game_mode_free_play_easy, R.string.str_game_mode_free_play_medium,
			R.string.str_game_mode_free_play_hard, R.string.str_game_mode_survival_easy, R.string.str_game_mode_survival_medium,
			R.string.str_game_mode_survival_hard };
	/**
	 * What highscoreRows reads from a page with no seeded scores: an empty number, the failure
	 * text as the title, and a single space as the score.
	 */
	private static final List<String> LOADING_FAILURE = asList("|Score loading failure| ");
	/**
	 * Added to the save before the menu loads, so the count bubble reads 1/48 and only this id is
	 * marked achieved.
	 */
	private static final int UNLOCKED_ACHIEVEMENT = 17;

	/**
	 * Stays null if Device.start throws, which is why close checks it.
	 */
	private Device mDevice;
	/**
	 * Set from the active screen once startMenu has seen the main menu, so the tests reach the
	 * menu's windows through its fields.
	 */
	private ScreenMenu mMenu;

	@After
	public void close() {
		if (mDevice != null)
			mDevice.close();
	}

	/** Starts on the menu screen; beforeLoad runs once the activity exists, before the menu loads. */
	private void startMenu(Runnable beforeLoad) {
		// Device's constructor calls this supplier after the activity's onCreate and before start
		// and resume, so file saves made in beforeLoad land in the activity's own files.
		mDevice = Device.start(() -> {
			beforeLoad.run();
			return new ScreenMenu();
		});
		// Up to 400 frames, each at least 33 ms of wall time, for ScreenMenu to finish loading and
		// show the main menu.
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.screen() instanceof ScreenMenu
				&& !mDevice.screen().isLoadingScreenVisible() && mDevice.shows(ScreenMenu.WINDOW_MAIN_MENU), 400));
		mMenu = (ScreenMenu) mDevice.screen();
		// Gives the main menu the same two frames to lay out its controls that waitFor gives other
		// windows, so taps hit their final positions.
		mDevice.frames(2);
	}

	/** Waits until the window shows and has laid out its controls (on its first frames). */
	private void waitFor(String window) {
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.shows(window), 30));
		mDevice.frames(2);
	}

	private void open(GLControl button, String window) {
		mDevice.tap(button);
		waitFor(window);
	}

	private void openScoresMenu(GLControl button, String window) {
		// Always enters through the main menu's score button, so button must belong to
		// mMenu.mainMenuScores.
		open(mMenu.mainMenu.btnScore, ScreenMenu.WINDOW_SCORE_MENU);
		open(button, window);
	}

	/**
	 * Reads each child of the highscore table as "number|title|score", turning a null number into
	 * "". It casts every child, so the table must hold only highscore rows.
	 */
	private List<String> highscoreRows() {
		List<String> rows = new ArrayList<String>();
		GLControl table = mMenu.mainMenuHighscores.mnuHighscoreTable;
		for (int i = 0; i < table.mChildrens.size(); i++) {
			GLSnakeHighscoreElem row = (GLSnakeHighscoreElem) table.mChildrens.get(i);
			rows.add(Objects.toString(Device.text(row.numberLabel), "") + "|" + Device.text(row.titleLabel) + "|"
					+ Device.text(row.scoreLabel));
		}
		return rows;
	}

	private static GamePlayerScoresInfoSave.GameScoreListItem score(int rank, String name, long score) {
		GamePlayerScoresInfoSave.GameScoreListItem item = new GamePlayerScoresInfoSave.GameScoreListItem();
		item.mRank = rank;
		item.mUserName = name;
		item.mScore = score;
		return item;
	}

	/**
	 * Looks a string up by resource name so tests can build names such as str_achievement_17_name.
	 * An unknown name gives id 0, and getString then throws Resources.NotFoundException.
	 */
	private String string(String name) {
		return mDevice.activity.getString(mDevice.activity.getResources().getIdentifier(name, "string", "com.fensatec"));
	}

	private void tapCornerButton() {
		GLImageBG b = mMenu.mOpenfeintCornerButton;
		// Converts the centre of the button's ortho rectangle into device pixels, the way
		// Device.tap does for a GLControl.
		mDevice.tap(GLWndManager.orthoXtoScreenX(b.mX + b.mW / 2), GLWndManager.orthoYtoScreenY(b.mY + b.mH / 2));
	}

	@Test
	public void highscoresStepThroughTwelvePagesShowingTheSavedScoresOrTheLoadingFailureAndLeavingSavesThem() {
		startMenu(() -> {
			// Loads the scores save first, so the added list joins whatever the save already
			// holds, and then writes it back before the menu reads it.
			GameInfoManager.loadGamePlayerScoresInfoSave();
			GamePlayerScoresInfoSave.GameScoreList storyMedium = new GamePlayerScoresInfoSave.GameScoreList();
			storyMedium.mOpenFeintScoreID = GameStoryInfoSave.LeaderBoardMediumID;
			storyMedium.addScore(score(1, "Snake", 1200));
			storyMedium.addScore(score(2, "Viper", 900));
			GameInfoManager.getGamePlayerScoresInfoSave().scoreListAdd(storyMedium);
			GameInfoManager.saveGamePlayerScoresInfoSave();
		});
		// The menu has read the save while loading: leaving the highscores must write it again.
		assertTrue(mDevice.activity.deleteFile("s3drev_gpsi.sav"));
		// The file was deleted after the menu read it, so any copy found later was written by the
		// menu.
		openScoresMenu(mMenu.mainMenuScores.btnHighscores, ScreenMenu.WINDOW_HIGHSCORES_MENU);
		MenuHighscores highscores = mMenu.mainMenuHighscores;
		for (int page = 0; page < HIGHSCORE_PAGES.length; page++) {
			String title = mDevice.activity.getString(HIGHSCORE_PAGES[page]);
			assertEquals(title, Device.text(highscores.labelHighscorePageName));
			// Rows can fill in over several frames, so the check waits up to 10 frames for them.
			List<String> rows = page == 1 ? asList("1.|Snake|1200", "2.|Viper|900") : LOADING_FAILURE;
			assertTrue(title + ": " + highscoreRows(), mDevice.waitUntil(() -> rows.equals(highscoreRows()), 10));
			// Twelve taps in all: the last one wraps back to the first page.
			mDevice.tap(highscores.btnNextPage);
		}
		assertEquals(mDevice.activity.getString(HIGHSCORE_PAGES[0]), Device.text(highscores.labelHighscorePageName));
		mDevice.tap(highscores.btnPrevPage);
		assertEquals(mDevice.activity.getString(HIGHSCORE_PAGES[11]), Device.text(highscores.labelHighscorePageName));

		// Back leaves the highscores for the score menu. That exit writes the save again, so the
		// file exists once more and still holds Viper at rank 2.
		mDevice.key(KeyEvent.KEYCODE_BACK);
		waitFor(ScreenMenu.WINDOW_SCORE_MENU);
		GamePlayerScoresInfoSave saved = (GamePlayerScoresInfoSave) PrivateFileLoader.loadObjFromFile("s3drev_gpsi.sav");
		GamePlayerScoresInfoSave.GameScoreList list = saved.getScoreListByOFLeaderboardID(GameStoryInfoSave.LeaderBoardMediumID);
		assertEquals("Viper", list.mScores[1].mUserName);
	}

	@Test
	public void achievementsStepThroughAllFortyEightAndShowTheOneUnlockedInTheSave() {
		startMenu(() -> {
			GameInfoManager.loadGamePlayerAchievementsInfoSave();
			GameInfoManager.getGamePlayerAchievementsInfoSave().addAchievement(UNLOCKED_ACHIEVEMENT);
			GameInfoManager.saveGamePlayerAchievementsInfoSave();
		});
		openScoresMenu(mMenu.mainMenuScores.btnAchievements, ScreenMenu.WINDOW_ACHIEVEMENTS_MENU);
		MenuAchievements achievements = mMenu.mainMenuAchievements;
		// One unlocked out of 48.
		assertEquals("1/48", Device.text(achievements.achievCountBubble));
		// Each id is checked for its name label as "id. name", its description and its achieved
		// flag before stepping on. After tap 48 the list wraps to achievement 1.
		for (int id = 1; id <= 48; id++) {
			assertEquals(id + ". " + string("str_achievement_" + id + "_name"), Device.text(achievements.btnAchievNameLabel));
			assertEquals(string("str_achievement_" + id + "_desc"), Device.text(achievements.textBox));
			assertEquals("achievement " + id, id == UNLOCKED_ACHIEVEMENT, achievements.mIsCurrAch_achieved);
			mDevice.tap(achievements.btnNextAchiev);
		}
		assertEquals("1. " + string("str_achievement_1_name"), Device.text(achievements.btnAchievNameLabel));
	}

	@Test
	public void theOpenFeintCheckboxIsSavedAndShownOnReturnAndTheDashboardsTellThereIsNoNetwork() {
		// Nothing is seeded, so OpenFeint begins disabled and the checkbox unchecked.
		startMenu(() -> {
		});
		openScoresMenu(mMenu.mainMenuScores.btnOpenFeint, ScreenMenu.WINDOW_OPENFEINT_MENU);
		MenuOpenFeint openFeint = mMenu.mainMenuOpenFeint;
		assertFalse(openFeint.btnOpenFeintEnable.isSelected());

		mDevice.tap(openFeint.btnOpenFeintLeaderboards);
		assertEquals("Can't open Leaderboards. No network connection...", ShadowToast.getTextOfLatestToast());
		mDevice.tap(openFeint.btnOpenFeintAchievements);
		assertEquals("Can't open Achievements list. No network connection...", ShadowToast.getTextOfLatestToast());
		// Also drains the recorded intents: neither dashboard button launched an activity.
		assertEquals(emptyList(), mDevice.startedIntents());

		mDevice.tap(openFeint.btnOpenFeintEnable);
		assertTrue(openFeint.btnOpenFeintEnable.isSelected());
		// The tap writes the OpenFeint save at once, with no need to leave the window first.
		assertTrue(((OpenfeintGameInfoSave) PrivateFileLoader.loadObjFromFile("s3drev_ofgi.sav")).isOpenFeintUserEnable());

		// The game starts again: the menu shows what the save holds.
		mDevice.close();
		// Replaces mDevice and mMenu. The earlier device was closed above, so the @After close
		// only closes this new one.
		startMenu(() -> {
		});
		openScoresMenu(mMenu.mainMenuScores.btnOpenFeint, ScreenMenu.WINDOW_OPENFEINT_MENU);
		assertTrue(mMenu.mainMenuOpenFeint.btnOpenFeintEnable.isSelected());
	}

	@Test
	public void theCornerButtonEnablesADisabledOpenFeintThenTellsThereIsNoNetworkAndIsOffOnTheScorePages() {
		startMenu(() -> {
		});
		// No save exists yet, so OpenFeint starts disabled.
		assertFalse(GameInfoManager.getOpenFeintGameInfo().isOpenFeintUserEnable());
		tapCornerButton();
		assertEquals("OpenFeint is disabled. Enabling...", ShadowToast.getTextOfLatestToast());
		// The first tap only enables OpenFeint. The second tap tries to open the dashboard and
		// fails offline.
		assertTrue(GameInfoManager.getOpenFeintGameInfo().isOpenFeintUserEnable());
		tapCornerButton();
		assertEquals("Can't open Dashboard. No network connection...", ShadowToast.getTextOfLatestToast());
		assertEquals(emptyList(), mDevice.startedIntents());

		openScoresMenu(mMenu.mainMenuScores.btnAchievements, ScreenMenu.WINDOW_ACHIEVEMENTS_MENU);
		// Counts toasts before the tap, so an equal count afterwards shows the corner button did
		// nothing on the achievements page.
		int toasts = ShadowToast.shownToastCount();
		tapCornerButton();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
