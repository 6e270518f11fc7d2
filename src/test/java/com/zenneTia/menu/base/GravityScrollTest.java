/*
 * Runs a drag that starts and ends within one millisecond through the fling calculation and
 * expects no scroll.
 */
package com.zenneTia.menu.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The fling of the scrolled lists (highscores, help, credits). */
public class GravityScrollTest {

	@Test
	public void aTapWithinOneMillisecondScrollsNothing() {
		GravityScroll scroll = new GravityScroll();
		long now;
		// Repeats until setStart and setEnd both fall within one reading of the clock, so the
		// recorded drag lasts under a millisecond.
		do {
			now = System.currentTimeMillis();
			scroll.setStart(100);
			scroll.setEnd(130);
		} while (System.currentTimeMillis() != now);

		scroll.calculate();
		scroll.update();
		// The 30-pixel drag is ignored.
		assertEquals(0f, scroll.getDistance(), 0f);
	}
}
