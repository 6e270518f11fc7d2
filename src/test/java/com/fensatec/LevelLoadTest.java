package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameLogic;
import com.fensatec.game.player.SnakePlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/**
 * A test level (src/test/assets, made by src/test/art/MakeLevels.java) loads in ScreenGame and
 * plays: the snake goes straight ahead and eats the food that spawns on its way.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelLoadTest {
	private Device mDevice;

	@After
	public void close() {
		if (mDevice != null)
			mDevice.close();
	}

	private static SnakePlayer player() {
		return GameLogic.getIns().mSnakePlayer;
	}

	@Test
	public void egypt1LoadsInTimeBattleAndTheSnakeEatsTheFoodAhead() {
		// As MenuLevelSelect does for a time battle on the first level
		CurrentMapInfo.currentGameMode = 1;
		mDevice = Device.start(() -> {
			CurrentMapInfo.setCurrentLevelID(1);
			return new ScreenGame();
		});
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.screen() instanceof ScreenGame
				&& !mDevice.screen().isLoadingScreenVisible(), 400));
		assertEquals("egypt1.ms", CurrentMapInfo.getMapName());
		assertEquals(ScreenGame.WINDOW_IN_GAME, mDevice.windowName());

		float startZ = player().mSnakeHead.mPos.z;
		assertTrue(mDevice.waitUntil(() -> player().mSnakeHead.mPos.z < startZ - 1, 300));
		assertTrue(mDevice.waitUntil(() -> player().mGameInfo.eatedItemsCount == 1, 300));
	}
}
