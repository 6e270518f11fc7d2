/*
 * Plays egypt1 on hard through two game overs, each brought by two crashes into the side wall that
 * take the lives label from 2 to 0. After the first, the game-over window's right soft key
 * restarts the level with lives, energy, wall hits and heading reset. After the second, its left
 * soft key leads through the go-to-main-menu window to the main menu.
 */
package com.fensatec;

import static com.fensatec.Egypt1.awaitRunning;
import static com.fensatec.Egypt1.crashIntoTheSideWall;
import static com.fensatec.Egypt1.heading;
import static com.fensatec.Egypt1.info;
import static com.fensatec.Egypt1.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.player.SnakeBodySlot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/** Game over on the test level egypt1: on hard a wall costs a life, and the last one brings game over. */
@RunWith(RobolectricTestRunner.class)
public class GameOverTest {
	private Device mDevice;

	@After
	public void close() {
		if (mDevice != null)
			mDevice.close();
	}

	private void crashTwiceToGameOver() {
		crashIntoTheSideWall(mDevice);
		assertEquals(1, info().currentLives);
		assertEquals("1", Device.text(GameMenu.labelLives));
		// the snake starts again from its slot after a countdown
		assertEquals(SnakeBodySlot.MOVE_DIR_XZ_F, heading());
		// The crash pauses play for a countdown, so the second crash must wait until the snake
		// runs again.
		awaitRunning(mDevice);
		crashIntoTheSideWall(mDevice);
		assertEquals(0, info().currentLives);
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> ScreenGame.WINDOW_IN_GAME_GAMEOVER.equals(mDevice.windowName()), 120));
	}

	@Test
	public void onHardAWallCostsALifeAndGameOverOffersRestartAndMenu() {
		mDevice = play(CurrentMapInfo.GAME_DIFFICULTY_HARD);
		ScreenGame game = (ScreenGame) mDevice.screen();
		// Hard starts with two lives, so two crashes end the game.
		assertEquals("2", Device.text(GameMenu.labelLives));
		crashTwiceToGameOver();

		// A tap runs two frames, so the restarted level is already showing when the checks below
		// run.
		mDevice.tap(game.mGameOverMenu.softR);
		assertEquals(ScreenGame.WINDOW_IN_GAME, mDevice.windowName());
		assertEquals(2, info().currentLives);
		assertEquals(6, info().currentEnergy);
		assertEquals(0, info().levelHitWallCounter);
		assertEquals(SnakeBodySlot.MOVE_DIR_XZ_F, heading());
		awaitRunning(mDevice);

		crashTwiceToGameOver();
		mDevice.tap(game.mGameOverMenu.softL);
		assertEquals(ScreenGame.WINDOW_IN_GAME_GO_TO_MAIN_MENU, mDevice.windowName());
		mDevice.tap(game.mGameMenuGoToMainMenu.softL);
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.screen() instanceof ScreenMenu
				&& ScreenMenu.WINDOW_MAIN_MENU.equals(mDevice.windowName()), 400));
	}
}
