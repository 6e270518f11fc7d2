/*
 * Starts the app through Device and drives the licence check screen, ScreenLChk, whose check ends
 * in refusal in these tests. The first test waits for the buy window and checks that Buy starts a
 * market view intent and Exit finishes the activity. The second removes the active network through
 * Robolectric's ConnectivityManager shadow so that the no-network window appears, then restores it
 * before Retry. The third starts on ScreenSplash instead and waits for the company logo.
 */
package com.fensatec;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.Device;

/** The launch: the licence check screen refuses, then Buy, Retry and Exit. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private Device mDevice;

	@After
	public void close() {
		// Null when a test fails before Device.start returns, so there is nothing to close.
		if (mDevice != null)
			mDevice.close();
	}

	/**
	 * The cast holds only while the licence screen is the current screen.
	 */
	private ScreenLChk licenceScreen() {
		return (ScreenLChk) mDevice.screen();
	}

	@Test
	public void theCheckRefusesAndBuyOpensTheMarketAndExitEnds() {
		mDevice = Device.start();
		// The checking window comes first and the buy window replaces it later, so each is polled
		// in turn.
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.shows(ScreenLChk.WINDOW_LCHK_WINDOW), 300));
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.shows(ScreenLChk.WINDOW_LCHK_BUY_WINDOW), 100));
		assertTrue(mDevice.waitUntil(() -> licenceScreen().isLoadingFinished(), 30));
		LChkBuyWindow buy = licenceScreen().lchkBuyWindow;
		// Compares the exact list and order of the visible controls, so any added or reordered
		// control fails here.
		assertEquals(asList(buy.title, buy.textBox, buy.softL, buy.softR), mDevice.controls());
		assertEquals(mDevice.activity.getString(R.string.str_license_buy_button), Device.text(buy.softL));
		assertEquals(mDevice.activity.getString(R.string.str_license_exit_button), Device.text(buy.softR));

		mDevice.tap(buy.softL);
		// The shadow records the started intent instead of launching it, so the market link can be
		// read back.
		Intent market = shadowOf(mDevice.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("http://market.android.com/details?id=com.fensatec", market.getDataString());

		mDevice.tap(buy.softR);
		assertTrue(mDevice.waitUntil(() -> mDevice.activity.isFinishing(), 30));
	}

	@Test
	public void withoutNetworkTheRefusalOffersRetryAndRetryChecksAgain() {
		// The original NetworkInfo is kept so that it can be put back before Retry; otherwise the
		// retried check would see no network again.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Set before Device.start so that the very first check already finds no network.
		shadowOf(cm).setActiveNetworkInfo(null);
		mDevice = Device.start();
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.shows(ScreenLChk.WINDOW_LCHK_NO_NET_WINDOW), 400));
		LChkNoNetworkWindow noNet = licenceScreen().lchkNoNetWindow;
		assertEquals(mDevice.activity.getString(R.string.str_license_retry_button), Device.text(noNet.softL));

		shadowOf(cm).setActiveNetworkInfo(network);
		mDevice.tap(noNet.softL);
		// Retry switches back to the checking window at once, before the buy window follows.
		assertEquals(ScreenLChk.WINDOW_LCHK_WINDOW, mDevice.windowName());
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.shows(ScreenLChk.WINDOW_LCHK_BUY_WINDOW), 100));
	}

	@Test
	public void behindTheCheckTheSplashScreenShows() {
		// The factory makes ScreenSplash the first screen, so the licence screen is not involved.
		mDevice = Device.start(ScreenSplash::new);
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.screen() instanceof ScreenSplash
				&& !mDevice.screen().isLoadingScreenVisible() && mDevice.shows(ScreenSplash.WINDOW_COMPANY_LOGO_WINDOW), 400));
	}
}
