/*
 * Plays egypt1 through the Egypt1 helpers and checks steering, speed-up, eating and crashes. Turns
 * are relative to the current heading: one right turn from forward gives right, and two lefts from
 * there give forward and then left. The speed-up button toggles PlayerSpeedScale between the
 * difficulty's own scale and that scale times SCALE_SPEED_UP_BUTTON. The HUD labels start at 0 and
 * show score, length and eaten count after the first food. A side-wall crash costs one energy on
 * easy and two on medium, with both leaving 2 lives, and on easy it also vibrates for 300 ms.
 */
package com.fensatec;

import static com.fensatec.Egypt1.crashIntoTheSideWall;
import static com.fensatec.Egypt1.heading;
import static com.fensatec.Egypt1.info;
import static com.fensatec.Egypt1.play;
import static com.fensatec.Egypt1.player;
import static com.fensatec.Egypt1.tapArrow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameLogic;
import com.fensatec.game.player.SnakeBodySlot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

import device.Device;

/**
 * Playing the test level egypt1: steering with the arrow pad and the arrow keys, speed-up,
 * eating as the HUD shows it, and what a crash costs by difficulty.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private Device mDevice;

	/**
	 * Null when a test fails before play returns a device, so there is nothing to close.
	 */
	@After
	public void close() {
		if (mDevice != null)
			mDevice.close();
	}

	private ShadowVibrator vibrator() {
		// The shadow reports the last vibration that was requested, so its state and length can be
		// checked after the crash.
		return shadowOf((Vibrator) mDevice.activity.getSystemService(Context.VIBRATOR_SERVICE));
	}

	@Test
	public void theArrowPadAndTheArrowKeysSteerAndSpeedUpSpeedsTheSnake() {
		mDevice = play(CurrentMapInfo.GAME_DIFFICULTY_EASY);
		assertEquals(SnakeBodySlot.MOVE_DIR_XZ_F, heading());

		tapArrow(mDevice, true);
		// The turn is not applied at once, so the heading is polled; the position check then
		// confirms the snake is actually moving in +x.
		assertTrue(mDevice.waitUntil(() -> heading() == SnakeBodySlot.MOVE_DIR_XZ_R, 60));
		float x = player().mSnakeHead.mPos.x;
		assertTrue(mDevice.waitUntil(() -> player().mSnakeHead.mPos.x > x + 0.5f, 60));

		// Left from right goes back to forward, and a second left gives left.
		mDevice.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(mDevice.waitUntil(() -> heading() == SnakeBodySlot.MOVE_DIR_XZ_F, 60));
		mDevice.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(mDevice.waitUntil(() -> heading() == SnakeBodySlot.MOVE_DIR_XZ_L, 60));

		// Without speed-up the scale equals the difficulty's own scale.
		float normal = GameLogic.getSnakeSpeedScaleByGameDifficulty();
		assertEquals(normal, GameLogic.PlayerSpeedScale, 1e-4f);
		mDevice.tap(GameMenu.btnSpeedUpSnake);
		assertTrue(GameMenu.btnSpeedUpSnake.isSelected());
		// The raised scale is polled with a small tolerance, since it is not reached within the
		// tap.
		assertTrue(mDevice.waitUntil(() -> GameLogic.PlayerSpeedScale >= normal * GameLogic.SCALE_SPEED_UP_BUTTON - 1e-4f, 90));
		mDevice.tap(GameMenu.btnSpeedUpSnake);
		assertFalse(GameMenu.btnSpeedUpSnake.isSelected());
		// The second tap restores the normal scale at once, without polling.
		assertEquals(normal, GameLogic.PlayerSpeedScale, 1e-4f);
	}

	@Test
	public void eatingTheFoodRaisesTheScoreTheLengthAndTheEatenCountOnTheHud() {
		mDevice = play(CurrentMapInfo.GAME_DIFFICULTY_EASY);
		// All three HUD counters start at 0 on a fresh level.
		assertEquals("0", Device.text(GameMenu.labelScore));
		assertEquals("0", Device.text(GameMenu.labelSnakeLen));
		assertEquals("0", Device.text(GameMenu.labelSnakeObjEated));

		// The first food lies ahead of the snake's start, so waiting is enough to eat it.
		assertTrue(mDevice.waitUntil(() -> info().eatedItemsCount == 1, 300));
		// food (type 0) is worth the points of the HUD's second icon in story mode
		assertEquals("50", Device.text(GameMenu.labelScore));
		assertEquals("1", Device.text(GameMenu.labelSnakeLen));
		assertEquals("1", Device.text(GameMenu.labelSnakeObjEated));
	}

	@Test
	public void onEasyAWallCostsOneEnergyAndVibrates() {
		mDevice = play(CurrentMapInfo.GAME_DIFFICULTY_EASY);
		assertFalse(vibrator().isVibrating());
		crashIntoTheSideWall(mDevice);
		// On easy one crash takes energy from 6 to 5 and leaves the 2 lives untouched.
		assertEquals(5, info().currentEnergy);
		assertEquals(2, info().currentLives);
		assertTrue(vibrator().isVibrating());
		assertEquals(300, vibrator().getMilliseconds());
	}

	@Test
	public void onMediumAWallCostsTwoEnergy() {
		mDevice = play(CurrentMapInfo.GAME_DIFFICULTY_MEDIUM);
		crashIntoTheSideWall(mDevice);
		// On medium the same crash takes two energy, from 6 to 4.
		assertEquals(4, info().currentEnergy);
		assertEquals(2, info().currentLives);
	}
}
