/*
 * Plays egypt1 on easy and checks the pause window and leaving the app. While paused, the game
 * clock, its HUD label and the snake head's z stay fixed, Resume lets them move again, and Restart
 * brings the clock to 0 and the head to its start with the countdown running. The pause window's
 * brightness and sound settings are checked in the saved file s3drev_gmi.sav. Leaving the app is
 * expected to pause the game and end every thread named GameThread; coming back reloads resources
 * behind the loading screen and stays paused until Resume.
 */
package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameLogic;
import com.fensatec.game.GameTimer;
import com.fensatec.game_save_states.GlobalMenuInfoSave;
import com.zenneTia.appframe.FrameGameMain;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.resource.PrivateFileLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/**
 * The pause and leaving the app, on the test level egypt1: the pause window (Resume with the
 * clock stopped meanwhile, Restart, its sound and brightness saved), and the pause when the app
 * leaves the screen (its game thread ends), with the reload when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	private Device mDevice;

	@After
	public void close() {
		if (mDevice != null)
			mDevice.close();
	}

	/**
	 * The cast holds because Egypt1.play leaves ScreenGame as the current screen.
	 */
	private ScreenGame play() {
		mDevice = Egypt1.play(CurrentMapInfo.GAME_DIFFICULTY_EASY);
		return (ScreenGame) mDevice.screen();
	}

	private void open(GLControl c, String window) {
		mDevice.tap(c);
		assertEquals(mDevice.describe(), window, mDevice.windowName());
		// Two frames are drawn after the switch so that controls in the new window can be tapped.
		mDevice.frames(2); // the lists lay their rows out as they draw
	}

	private static float headZ() {
		// The snake starts heading forward, which lowers z, so a smaller value means it has moved
		// ahead.
		return Egypt1.player().mSnakeHead.mPos.z;
	}

	/** A tap near the left or right end of a gauge, on the side that steps it down or up. */
	private void tapSide(GLControl c, boolean right) {
		// 4 ortho units inside the chosen edge at mid-height, converted to screen coordinates.
		int x = right ? c.mX + c.mW - 4 : c.mX + 4;
		mDevice.tap(GLWndManager.orthoXtoScreenX(x), GLWndManager.orthoYtoScreenY(c.mY + c.mH / 2));
	}

	@Test
	public void thePauseButtonStopsTheClockUntilResumeAndRestartStartsTheLevelAgain() {
		ScreenGame game = play();
		open(game.mGameMenu.btnPause, ScreenGame.WINDOW_IN_GAME_PAUSE);
		// Snapshots the clock, its label and the head position before waiting 2.5 seconds; all
		// three must be unchanged, the position exactly.
		int seconds = GameTimer.getTimeSec();
		String clock = Device.text(GameMenu.labelTime);
		float z = headZ();
		mDevice.waitSeconds(2.5);
		assertEquals(seconds, GameTimer.getTimeSec());
		assertEquals(clock, Device.text(GameMenu.labelTime));
		assertEquals(z, headZ(), 0);

		open(game.mGameMenuPause.softR, ScreenGame.WINDOW_IN_GAME);
		// After Resume the clock must pass the snapshot within the wait, and the head must have
		// moved ahead.
		assertTrue(mDevice.waitUntil(() -> GameTimer.getTimeSec() > seconds, 60));
		assertNotEquals(clock, Device.text(GameMenu.labelTime));
		assertTrue(headZ() < z);

		open(game.mGameMenu.btnPause, ScreenGame.WINDOW_IN_GAME_PAUSE);
		open(game.mGameMenuPause.btnRestart, ScreenGame.WINDOW_IN_GAME);
		// Restart puts the clock back to 0 and the head at z 8.5, and sets mPauseGameplay for the
		// countdown, which must be awaited before the test ends.
		assertEquals(0, GameTimer.getTimeSec());
		assertEquals(8.5f, headZ(), 0);
		assertTrue("the countdown runs again", GameLogic.getIns().mPauseGameplay);
		Egypt1.awaitRunning(mDevice);
	}

	@Test
	public void thePauseWindowsSoundAndBrightnessAreSaved() {
		ScreenGame game = play();
		open(game.mGameMenu.btnPause, ScreenGame.WINDOW_IN_GAME_PAUSE);
		GameMenuPause pause = game.mGameMenuPause;
		assertEquals(9, pause.btnBrightness.getStatusPosition());
		tapSide(pause.btnBrightness, false);
		assertEquals(8, pause.btnBrightness.getStatusPosition());
		// Step 8 gives (int)(8 × 25.5) / 255 = 204 / 255 = 0.8.
		assertEquals((int) (8 * 25.5f) / 255f, mDevice.activity.getWindow().getAttributes().screenBrightness, 1e-4f);

		open(pause.btnSound, ScreenGame.WINDOW_IN_GAME_PAUSE_SOUND);
		// By the time the sound window is open, brightness 8 is already in the file.
		assertEquals(8, savedMenuInfo().getBrightness_0_to_9());
		GameMenuPauseSound sound = game.mGameMenuPauseSound;
		assertTrue(sound.btnSound.isSelected());
		mDevice.tap(sound.btnSound);
		assertFalse(sound.btnSound.isSelected());
		tapSide(sound.btnMusicVolume, true);
		assertEquals(6, sound.btnMusicVolume.getStatusPosition());
		// Leaving the sound window saves sound off and music volume 6 next to the earlier
		// brightness, and the brightness gauge keeps step 8.
		open(sound.softL, ScreenGame.WINDOW_IN_GAME_PAUSE);
		GlobalMenuInfoSave saved = savedMenuInfo();
		assertFalse(saved.isSoundEnable());
		assertEquals(6, saved.getMusicVolume());
		assertEquals(8, saved.getBrightness_0_to_9());
		assertEquals(8, pause.btnBrightness.getStatusPosition());

		open(pause.softR, ScreenGame.WINDOW_IN_GAME);
	}

	private static GlobalMenuInfoSave savedMenuInfo() {
		return (GlobalMenuInfoSave) PrivateFileLoader.loadObjFromFile("s3drev_gmi.sav");
	}

	/** Whether the game threads end, as a stopped one must, within a second. */
	private static boolean gameThreadsEnd() throws InterruptedException {
		// Each GameThread gets up to one second to end; a second snapshot then checks that none is
		// still alive, which also covers a thread started after the first snapshot.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if ("GameThread".equals(t.getName()))
				t.join(1000);
		return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.isAlive() && "GameThread".equals(t.getName()));
	}

	@Test
	public void leavingTheAppPausesTheGameAndComingBackReloadsAndContinues() throws InterruptedException {
		ScreenGame game = play();
		// Leaving the screen switches to the pause window at once.
		mDevice.leave();
		assertEquals(ScreenGame.WINDOW_IN_GAME_PAUSE, mDevice.windowName());
		assertTrue(gameThreadsEnd());
		float z = headZ();

		mDevice.comeBack();
		// Coming back starts a resource reload with the loading screen already up, and the test
		// polls until it hides.
		assertEquals(FrameGameMain.LOADING_STATUS_RELOAD_RESOURCES, game.getLoadingMode());
		assertTrue(game.isLoadingScreenVisible());
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> !game.isLoadingScreenVisible(), 40));
		assertEquals(mDevice.describe(), ScreenGame.WINDOW_IN_GAME_PAUSE, mDevice.windowName());
		// The head must not have moved while the game was away or reloading, and the game must
		// still be paused.
		assertEquals(z, headZ(), 0);

		open(game.mGameMenuPause.softR, ScreenGame.WINDOW_IN_GAME);
		assertTrue(mDevice.waitUntil(() -> headZ() < z - 0.5f, 60));
	}
}
