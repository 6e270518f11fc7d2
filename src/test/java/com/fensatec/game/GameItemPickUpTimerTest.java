package com.fensatec.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The pick-up timer that the quick-eating achievements (so many items in so many seconds) rest
 * on.
 */
public class GameItemPickUpTimerTest {

	@Test
	public void theTimeOfTheLastPicksRunsFromTheFirstOfThemToTheLast() {
		GameItemPickUpTimer.reset();
		for (int time : new int[] {0, 500, 2000, 2100, 5000}) {
			GameTimer.gamePlayMsTimer = time;
			GameItemPickUpTimer.pickItem(null);
		}

		assertEquals(3000, GameItemPickUpTimer.getTimeMsFromItems(3));
		assertEquals(5000, GameItemPickUpTimer.getTimeMsFromItems(5));
		assertEquals(-1, GameItemPickUpTimer.getTimeMsFromItems(6));
	}
}
