/*
 * Drives the menu screen on a simulated device from the main menu to a loaded level, with one test
 * for each way in: a new or continued story, time battle, free play and survival. Each test starts
 * the menu, writes progress with saveProgress, then taps through the windows with open, which
 * checks the window each tap leads to. It ends in assertLoads, which waits for ScreenGame and
 * checks the map file and mode number. The story save is read back from its file to see what the
 * menus wrote, and close stops the device after every test.
 */
package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GameStoryInfoSave;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.menu.GLImageBG;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.resource.PrivateFileLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/**
 * Choosing a game, up to the level: New Game's modes, the erase question, difficulty, world and
 * level selects, the world's intro cut scene, and ScreenGame loading the chosen test level.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseGameTest {
	/**
	 * Null until startMenu runs; close checks it so a test that failed early has nothing to stop.
	 */
	private Device mDevice;
	/**
	 * The screen startMenu found; the helpers reach every window's buttons through its fields.
	 */
	private ScreenMenu mMenu;

	@After
	public void close() {
		if (mDevice != null)
			mDevice.close();
	}

	private void startMenu() {
		mDevice = Device.start(ScreenMenu::new);
		// Waits, up to a bound of 400 for waitUntil, until the main menu shows with its loading
		// screen gone; on failure the message is the device's describe text.
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.shows(ScreenMenu.WINDOW_MAIN_MENU) && !mDevice.screen().isLoadingScreenVisible(), 400));
		mDevice.frames(2);
		// The cast holds because the device was started with ScreenMenu::new.
		mMenu = (ScreenMenu) mDevice.screen();
	}

	/** Progress as the game keeps it: the story's furthest level and the modes' unlocked level. */
	private static void saveProgress(int storyLevel, int difficulty, int modesLevel) {
		// Loading first fills the manager's story object, so the fields set below are the ones
		// saveGameStoryInfoSave writes.
		GameInfoManager.loadGameStoryInfoSave();
		GameStoryInfoSave story = GameInfoManager.getGameStoryInfoSave();
		story.lastLevelID = storyLevel;
		story.difficulty = difficulty;
		// A nonzero record on the first level, so the new story test can see the erase reset it to
		// 0.
		story.mapStats[0].maxScoreEasy = 120;
		GameInfoManager.saveGameStoryInfoSave();
		// The menu info's lastLevelID is the modes' unlocked level, kept apart from the story's;
		// saveProgress(1, 0, 5) leaves the story at level 1 but opens levels up to 5, the first of
		// world 2, for the other modes.
		GameInfoManager.loadGlobalMenuInfo();
		GameInfoManager.getGlobalMenuInfo().lastLevelID = modesLevel;
		GameInfoManager.saveGlobalMenuInfo();
	}

	private static GameStoryInfoSave savedStory() {
		// Reads the story save from its file, so the checks see what the menus stored.
		return (GameStoryInfoSave) PrivateFileLoader.loadObjFromFile("s3drev_gpi.sav");
	}

	private void open(GLControl button, String window) {
		// Taps and asserts in one step that the tap led to the named window; describe explains a
		// mismatch.
		mDevice.tap(button);
		assertEquals(mDevice.describe(), window, mDevice.windowName());
		mDevice.frames(2);
	}

	/** Turns the globe with an arrow and waits until it stands at this world (counted from 1). */
	private void turnTo(GLControl arrow, int world) {
		// mPos counts worlds from 0, so world 3 waits for mPos 2; the wait also needs the globe's
		// texture to have stopped rotating.
		MenuWorldSelect worlds = mMenu.mainMenuWorldSelect;
		mDevice.tap(arrow);
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> worlds.btnWorldSelect.mPos == world - 1
				&& !worlds.earth.getBackgroundTexture().isRotating(), 200));
	}

	/** Opens the level select from the world select once its previews are in. */
	private MenuLevelSelect pickWorld() {
		// screensLoaded marks the level previews as loaded; the helper waits for it before
		// returning the level select.
		open(mMenu.mainMenuWorldSelect.btnWorldSelect, ScreenMenu.WINDOW_LEVEL_SELECT_MENU);
		MenuLevelSelect levels = mMenu.mainMenuLevelSelect;
		assertTrue(mDevice.waitUntil(() -> levels.screensLoaded, 100));
		mDevice.frames(2);
		return levels;
	}

	private void tapTile(GLImageBG tile) {
		// Taps the tile's centre: its middle in ortho units, converted to screen pixels because
		// tap takes screen coordinates; a tile at mX 10 with mW 60 is tapped at ortho x 40.
		mDevice.tap(GLWndManager.orthoXtoScreenX(tile.mX + tile.mW / 2), GLWndManager.orthoYtoScreenY(tile.mY + tile.mH / 2));
	}

	private void assertLoads(String map, int mode) {
		// The game screen must replace the menu or cut scene and finish loading; the mode numbers
		// the tests pass are 0 story, 1 time battle, 2 free play and 3 survival.
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.screen() instanceof ScreenGame
				&& !mDevice.screen().isLoadingScreenVisible(), 400));
		assertEquals(ScreenGame.WINDOW_IN_GAME, mDevice.windowName());
		assertEquals(map, CurrentMapInfo.getMapName());
		assertEquals(mode, CurrentMapInfo.currentGameMode);
	}

	@Test
	public void newStoryAsksBeforeErasingThenPlaysTheWorldsCutSceneAndLoadsItsFirstLevel() {
		startMenu();
		// Story at level 4 on difficulty 2, so New Game offers to continue and asks before
		// erasing.
		saveProgress(4, 2, 4);
		open(mMenu.mainMenu.btnNewGame, ScreenMenu.WINDOW_GAME_MODE_MENU);
		assertTrue(mMenu.mainGameMode.btnContinueStoryMode.isVisible());

		open(mMenu.mainGameMode.btnNewStory, ScreenMenu.WINDOW_NEW_STORY_MODE_QUESTION);
		// softR declines the erase: back to the mode menu with the story still at level 4.
		open(mMenu.menuNewStoryModeQuestion.softR, ScreenMenu.WINDOW_GAME_MODE_MENU);
		assertEquals(4, savedStory().lastLevelID);
		open(mMenu.mainGameMode.btnNewStory, ScreenMenu.WINDOW_NEW_STORY_MODE_QUESTION);
		// softL confirms: the story is reset to level 1 and the first level's record to 0, then
		// the difficulty menu follows.
		open(mMenu.menuNewStoryModeQuestion.softL, ScreenMenu.WINDOW_DIFFICULTY_MENU);
		GameStoryInfoSave saved = savedStory();
		assertEquals(1, saved.lastLevelID);
		assertEquals(0, saved.mapStats[0].maxScoreEasy);

		// Medium is difficulty 1, both saved in the story and set as the current difficulty.
		open(mMenu.mainMenuDifficulty.btnMedium, ScreenMenu.WINDOW_WORLD_SELECT_MENU);
		assertEquals(1, savedStory().difficulty);
		assertEquals(1, CurrentMapInfo.currentDifficulty);

		// A new story has only the first level open.
		MenuLevelSelect levels = pickWorld();
		// img2 is the still locked second level, so the tap leaves the level select and the menu
		// screen in place.
		tapTile(levels.img2);
		mDevice.frames(5);
		assertEquals(ScreenMenu.WINDOW_LEVEL_SELECT_MENU, mDevice.windowName());
		assertTrue(mDevice.screen() instanceof ScreenMenu);

		// The first level's tile starts the world's intro cut scene, not the level.
		tapTile(levels.img1);
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.screen() instanceof ScreenCutScene
				&& !mDevice.screen().isLoadingScreenVisible(), 400));
		CutSceneWindow cut = ((ScreenCutScene) mDevice.screen()).cutsceneWindow;
		String next = mDevice.activity.getString(R.string.str_soft_next);
		// Three slides: a tap or Enter moves one slide on, and on the last slide the soft key
		// reads start instead of next.
		assertEquals(3, cut.mFramesCount);
		assertEquals(0, cut.mCurrentFrame);
		assertEquals(next, Device.text(cut.softNext));
		mDevice.tap(240, 160);
		assertEquals(1, cut.mCurrentFrame);
		mDevice.key(KeyEvent.KEYCODE_ENTER);
		assertEquals(2, cut.mCurrentFrame);
		assertEquals(next, Device.text(cut.softNext));
		mDevice.tap(240, 160);
		assertEquals(mDevice.activity.getString(R.string.str_soft_start), Device.text(cut.softNext));
		assertTrue(mDevice.screen() instanceof ScreenCutScene);
		// Back ends the scene here, and the game loads egypt1 in story mode.
		mDevice.key(KeyEvent.KEYCODE_BACK);
		assertLoads("egypt1.ms", 0);
	}

	@Test
	public void continueStoryStartsAtTheFurthestLevelWithTheSavedDifficulty() {
		startMenu();
		// Story at level 4 on hard, modes only at level 1, so continuing goes by the story's
		// progress.
		saveProgress(4, 2, 1);
		open(mMenu.mainMenu.btnNewGame, ScreenMenu.WINDOW_GAME_MODE_MENU);
		// Continue skips the difficulty menu and takes level 4 and difficulty 2 from the save,
		// marking it gameHasBeenClosed.
		open(mMenu.mainGameMode.btnContinueStoryMode, ScreenMenu.WINDOW_WORLD_SELECT_MENU);
		assertEquals(4, CurrentMapInfo.getCurrentLevelID());
		assertEquals(2, CurrentMapInfo.currentDifficulty);
		assertTrue(savedStory().gameHasBeenClosed);
		MenuLevelSelect levels = pickWorld();
		// img4 is open because the story reached level 4.
		tapTile(levels.img4);
		assertLoads("egypt4.ms", 0);
	}

	@Test
	public void timeBattleOffersOnlyUnlockedWorldsAndLevelsAndStartsWithoutACutScene() {
		startMenu();
		// Story at level 1 leaves nothing to continue; the modes are unlocked up to level 5, the
		// first of world 2.
		saveProgress(1, 0, 5);
		open(mMenu.mainMenu.btnNewGame, ScreenMenu.WINDOW_GAME_MODE_MENU);
		// Without story progress there is nothing to continue or erase.
		assertFalse(mMenu.mainGameMode.btnContinueStoryMode.isVisible());
		// Without story progress New Story skips the erase question; softL of the difficulty menu
		// goes back.
		open(mMenu.mainGameMode.btnNewStory, ScreenMenu.WINDOW_DIFFICULTY_MENU);
		open(mMenu.mainMenuDifficulty.softL, ScreenMenu.WINDOW_GAME_MODE_MENU);
		open(mMenu.mainGameMode.btnTimeBattleMode, ScreenMenu.WINDOW_DIFFICULTY_MENU);
		// Hard is difficulty 2, checked once the level has loaded.
		open(mMenu.mainMenuDifficulty.btnHard, ScreenMenu.WINDOW_WORLD_SELECT_MENU);
		MenuWorldSelect worlds = mMenu.mainMenuWorldSelect;
		turnTo(worlds.btnNextWorld, 2);
		turnTo(worlds.btnNextWorld, 3);
		// World 3 is still hidden: its button reads the hidden-stage text and a tap on it stays on
		// the world select.
		assertEquals(mDevice.activity.getString(R.string.str_stage_hiden), Device.text(worlds.btnWorldSelect));
		mDevice.tap(worlds.btnWorldSelect);
		assertEquals(ScreenMenu.WINDOW_WORLD_SELECT_MENU, mDevice.windowName());
		turnTo(worlds.btnPrevWorld, 2);
		MenuLevelSelect levels = pickWorld();
		// Only level 5 of world 2 is unlocked, so img2 does nothing and img1 loads kidroom1 in
		// time battle, with no cut scene.
		tapTile(levels.img2);
		mDevice.frames(5);
		assertEquals(ScreenMenu.WINDOW_LEVEL_SELECT_MENU, mDevice.windowName());
		tapTile(levels.img1);
		assertLoads("kidroom1.ms", 1);
		assertEquals(2, CurrentMapInfo.currentDifficulty);
	}

	/** Free play then survival: each takes the world tapped on the globe and starts its mode. */
	@Test
	public void freePlayAndSurvivalStartTheirModeOnTheChosenLevel() {
		startMenu();
		// Modes unlocked up to level 20, the last one, so every world and level can be picked.
		saveProgress(1, 0, 20);
		open(mMenu.mainMenu.btnNewGame, ScreenMenu.WINDOW_GAME_MODE_MENU);
		open(mMenu.mainGameMode.btnFreePlayMode, ScreenMenu.WINDOW_DIFFICULTY_MENU);
		open(mMenu.mainMenuDifficulty.btnEasy, ScreenMenu.WINDOW_WORLD_SELECT_MENU);
		MenuWorldSelect worlds = mMenu.mainMenuWorldSelect;
		// A tap of the previous arrow brings the globe to world 5, the volcano.
		turnTo(worlds.btnPrevWorld, 5);
		assertEquals(mDevice.activity.getString(R.string.str_stage_volcano), Device.text(worlds.btnWorldSelect));
		// A tap on the screen at (240, 200), not on the world button, also picks the world.
		mDevice.tap(240, 200);
		assertEquals(ScreenMenu.WINDOW_LEVEL_SELECT_MENU, mDevice.windowName());
		MenuLevelSelect levels = mMenu.mainMenuLevelSelect;
		assertTrue(mDevice.waitUntil(() -> levels.screensLoaded, 100));
		// Level 4 of world 5 is level 20, lava4, started in free play.
		tapTile(levels.img4);
		assertLoads("lava4.ms", 2);

		// A fresh device and menu for the survival half of the test.
		mDevice.close();
		startMenu();
		open(mMenu.mainMenu.btnNewGame, ScreenMenu.WINDOW_GAME_MODE_MENU);
		open(mMenu.mainGameMode.btnSurvivalMode, ScreenMenu.WINDOW_DIFFICULTY_MENU);
		open(mMenu.mainMenuDifficulty.btnEasy, ScreenMenu.WINDOW_WORLD_SELECT_MENU);
		MenuLevelSelect survivalLevels = pickWorld();
		// img2 of world 1 loads egypt2 in survival.
		tapTile(survivalLevels.img2);
		assertLoads("egypt2.ms", 3);
	}
}
