package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameLogic;
import com.fensatec.game.game_objects.ObjectItemSlot;
import com.fensatec.game.player.SnakeObject;
import com.fensatec.game.player.SnakePlayer;
import com.fensatec.scene.world.GameWorld;
import com.zenneTia.math.Vec3D;
import com.zenneTia.utils.data_arrays.ArrayListMem;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/**
 * A test level (src/test/assets, made by src/test/art/MakeLevels.java) loads in ScreenGame and
 * plays: the snake goes straight ahead and eats the food that spawns on its way; with no item
 * slot free, no item spawns.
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

	/** Loads egypt1 in the given mode as MenuLevelSelect does on the first level. */
	private void load(int mode) {
		CurrentMapInfo.currentGameMode = mode;
		mDevice = Device.start(() -> {
			CurrentMapInfo.setCurrentLevelID(1);
			return new ScreenGame();
		});
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.screen() instanceof ScreenGame
				&& !mDevice.screen().isLoadingScreenVisible(), 400));
		assertEquals("egypt1.ms", CurrentMapInfo.getMapName());
	}

	@Test
	public void egypt1LoadsInTimeBattleAndTheSnakeEatsTheFoodAhead() {
		load(1);
		assertEquals(ScreenGame.WINDOW_IN_GAME, mDevice.windowName());

		float startZ = player().mSnakeHead.mPos.z;
		assertTrue(mDevice.waitUntil(() -> player().mSnakeHead.mPos.z < startZ - 1, 300));
		assertTrue(mDevice.waitUntil(() -> player().mGameInfo.eatedItemsCount == 1, 300));
	}

	@Test
	public void inFreePlayWithEveryItemSlotTakenNoItemSpawns() throws Exception {
		load(2);
		// each slot's cell taken, as by the snake's body
		ArrayListMem<ObjectItemSlot> slots = GameWorld.mWorldSprites.mGameItemSlots;
		for (int i = 0; i < slots.size(); i++) {
			Vec3D p = slots.getFast(i).mPos;
			GameWorld.mWorldArea.setFieldObjectFast(p.x, p.y, p.z, SnakeObject.SnakeBodyPartObj);
		}
		int active = GameWorld.mWorldItems.mActiveObjects.size();

		// on a thread of its own, so that a slot search that never ends fails the test
		FutureTask<Void> spawn = new FutureTask<>(() -> GameWorld.mWorldItems.spawnNextItem(), null);
		Thread thread = new Thread(spawn);
		thread.setDaemon(true);
		thread.start();
		spawn.get(5, TimeUnit.SECONDS);
		assertEquals(active, GameWorld.mWorldItems.mActiveObjects.size());
	}
}
