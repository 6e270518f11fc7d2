package com.fensatec;

import static org.junit.Assert.assertTrue;

import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameLogic;
import com.fensatec.game.player.SnakeBodySlot;
import com.fensatec.game.player.SnakePlayer;
import com.fensatec.game.player.SnakePlayerInfo;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.menu.base.GLControl;

import device.Device;

/**
 * The test level egypt1 (src/test/art/MakeLevels.java: the snake starts at (4,1,9) heading -z,
 * its food lands straight ahead, four free cells lie to each side) started and played on the
 * device.
 */
final class Egypt1 {
	private Egypt1() {
	}

	/** Starts egypt1 in story mode as MenuLevelSelect does, and waits for the countdown to end. */
	static Device play(int difficulty) {
		CurrentMapInfo.currentGameMode = 0;
		CurrentMapInfo.currentDifficulty = difficulty;
		Device device = Device.start(() -> {
			CurrentMapInfo.setCurrentLevelID(1);
			return new ScreenGame();
		});
		assertTrue(device.describe(), device.waitUntil(() -> device.screen() instanceof ScreenGame
				&& !device.screen().isLoadingScreenVisible(), 400));
		awaitRunning(device);
		return device;
	}

	/** Waits until the HUD shows and the countdown has let the snake go. */
	static void awaitRunning(Device device) {
		assertTrue(device.describe(), device.waitUntil(() -> ScreenGame.WINDOW_IN_GAME.equals(device.windowName())
				&& !GameLogic.getIns().mPauseGameplay, 200));
	}

	static SnakePlayer player() {
		return GameLogic.getIns().mSnakePlayer;
	}

	static SnakePlayerInfo info() {
		return player().mGameInfo;
	}

	static int heading() {
		return player().mSnakeHead.mCurrentSlot.mMoveDirXZ;
	}

	/** A tap on the right or left arrow of the pad: its end, halfway down. */
	static void tapArrow(Device device, boolean right) {
		GLControl pad = GameMenu.controlArrows;
		int x = right ? pad.mX + pad.mW - 4 : pad.mX + 4;
		device.tap(GLWndManager.orthoXtoScreenX(x), GLWndManager.orthoYtoScreenY(pad.mY + pad.mH / 2));
	}

	/** Turns right, away from the food, and runs into the side wall at x=8. */
	static void crashIntoTheSideWall(Device device) {
		tapArrow(device, true);
		assertTrue(device.waitUntil(() -> heading() == SnakeBodySlot.MOVE_DIR_XZ_R, 60));
		int hits = player().mGameInfo.levelHitWallCounter;
		assertTrue(device.describe(), device.waitUntil(() -> player().mGameInfo.levelHitWallCounter > hits, 200));
	}
}
