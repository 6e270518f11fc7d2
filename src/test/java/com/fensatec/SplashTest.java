/*
 * Starts the game at ScreenSplash and walks the company logo, the game logo, the first sound
 * question and the first OpenFeint question. At each step it checks the active window, the save
 * file each answer writes, SoundManager's switches and whether the menu music player plays.
 * knowTheMenuMusic runs before each test: it gives ShadowMediaPlayer media info for the menu music
 * and records every player made. start closes any running device first, so one test can run the
 * game twice and see what the first run left behind.
 */
package com.fensatec;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.fensatec.game_save_states.GlobalMenuInfoSave;
import com.fensatec.openfeint_lib.OpenfeintGameInfoSave;
import com.zenneTia.sound.SoundManager;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import device.Device;

/**
 * The splash and the first run: the logos give way on a tap or after their time,
 * the sound and OpenFeint questions store their answers, then the main menu opens with its music.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private Device mDevice;
	/**
	 * In creation order; musicPlays takes the last one as the menu's.
	 */
	private final List<MediaPlayer> mPlayers = new ArrayList<MediaPlayer>();

	@Before
	public void knowTheMenuMusic() {
		// MediaPlayer.create(ctx, resId) under Robolectric plays what it has media info for; the
		// game finds its music by name.
		Context app = RuntimeEnvironment.getApplication();
		// The music's raw resource id, found by name and used to build the android.resource URI
		// the player is created from.
		int music = app.getResources().getIdentifier("mnu_music", "raw", app.getPackageName());
		// Media info with a 60000 ms duration and no preparation delay, so the player can start at
		// once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + music),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Records every MediaPlayer the game creates from here on.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
	}

	@After
	public void close() {
		if (mDevice != null)
			mDevice.close();
	}

	private void start() {
		if (mDevice != null)
			mDevice.close();
		// ScreenSplash is the first screen and nothing is seeded: the first run starts from empty
		// saves.
		mDevice = Device.start(ScreenSplash::new);
		// Up to 400 frames for the splash to finish loading; the company logo must then be the
		// active window.
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.screen().isLoadingFinished(), 400));
		assertEquals(ScreenSplash.WINDOW_COMPANY_LOGO_WINDOW, mDevice.windowName());
	}

	private ScreenSplash splash() {
		return (ScreenSplash) mDevice.screen();
	}

	private void tapLogos() {
		// A tap at the screen centre (240, 160) skips the current logo. tap already runs two
		// frames, so the next window is active when it returns.
		mDevice.tap(Device.SCREEN_W / 2, Device.SCREEN_H / 2);
		assertEquals(mDevice.describe(), ScreenSplash.WINDOW_GAME_LOGO_WINDOW, mDevice.windowName());
		mDevice.tap(Device.SCREEN_W / 2, Device.SCREEN_H / 2);
		assertEquals(mDevice.describe(), ScreenSplash.WINDOW_FIRST_SOUND_QUESTION, mDevice.windowName());
	}

	private void openMenu() {
		// Up to 400 frames for ScreenMenu to exist and finish loading.
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.screen() instanceof ScreenMenu && mDevice.screen().isLoadingFinished(), 400));
		assertEquals(ScreenMenu.WINDOW_MAIN_MENU, mDevice.windowName());
	}

	private Object saved(String file) throws Exception {
		// Deserializes the single object in a private app file; openFileInput throws
		// FileNotFoundException if the answer wrote no file.
		try (ObjectInputStream in = new ObjectInputStream(mDevice.activity.openFileInput(file))) {
			return in.readObject();
		}
	}

	/** Whether the menu's music player, the last one made, plays. */
	private boolean musicPlays() {
		// Fails clearly if no player was ever made, instead of failing on the list index.
		assertFalse(mPlayers.isEmpty());
		return mPlayers.get(mPlayers.size() - 1).isPlaying();
	}

	@Test
	public void eachLogoGivesWayOnItsOwnAfterItsTime() {
		start();
		// Taken once start has seen the company logo. The game's timers use wall time, so real
		// milliseconds are measured here.
		long shown = System.currentTimeMillis();
		// 300 frames are at least 9.9 s of wall time, which is enough for a logo lasting over 3000
		// ms.
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.shows(ScreenSplash.WINDOW_GAME_LOGO_WINDOW), 300));
		long gameLogo = System.currentTimeMillis();
		assertTrue(gameLogo - shown > 3000);
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.shows(ScreenSplash.WINDOW_FIRST_SOUND_QUESTION), 300));
		assertTrue(System.currentTimeMillis() - gameLogo > 3000);
	}

	@Test
	public void firstRunYesTurnsSoundOnAndTheMenuPlaysItsMusic() throws Exception {
		start();
		tapLogos();
		SplashFirstSoundQuestion sound = splash().splashFirstSoundQuestion;
		assertEquals(mDevice.activity.getString(R.string.str_enable_sound_question), Device.text(sound.textBox));
		// softL is the yes answer: it writes the global menu save with both sound and music on and
		// turns both on in SoundManager.
		mDevice.tap(sound.softL);

		GlobalMenuInfoSave gmi = (GlobalMenuInfoSave) saved("s3drev_gmi.sav");
		assertTrue(gmi.isSoundEnable() && gmi.isMusicEnable());
		assertTrue(SoundManager.getInstance().isSoundEnabled() && SoundManager.getInstance().isMusicEnabled());

		assertEquals(mDevice.describe(), ScreenSplash.WINDOW_FIRST_OPENFEINT_QUESTION, mDevice.windowName());
		// Yes to OpenFeint enables it and clears the first-time flag in the OpenFeint save.
		mDevice.tap(splash().splashFirstOpenFeintQuestion.softL);
		OpenfeintGameInfoSave ofgi = (OpenfeintGameInfoSave) saved("s3drev_ofgi.sav");
		assertTrue(ofgi.isOpenFeintUserEnable());
		assertFalse(ofgi.isOpenFeintLoadedFirstTime());

		openMenu();
		MenuMain menu = ((ScreenMenu) mDevice.screen()).mainMenu;
		List<String> texts = new ArrayList<String>();
		// Expected labels in button order, from the resources, so the check holds in any locale.
		for (int id : new int[] { R.string.str_main_menu_new_game, R.string.str_main_menu_scores, R.string.str_main_menu_options,
				R.string.str_main_menu_help, R.string.str_main_menu_credits, R.string.str_soft_exit })
			texts.add(mDevice.activity.getString(id));
		assertEquals(texts, asList(Device.text(menu.btnNewGame), Device.text(menu.btnScore), Device.text(menu.btnOptions),
				Device.text(menu.btnHelp), Device.text(menu.btnCredits), Device.text(menu.softL)));
		// controls() lists only visible controls of the active window, so this shows the buttons
		// are really on screen.
		assertTrue(mDevice.controls().containsAll(asList(menu.btnNewGame, menu.btnScore, menu.btnOptions, menu.btnHelp, menu.btnCredits, menu.softL)));
		assertTrue(mDevice.describe(), musicPlays());
	}

	@Test
	public void noTurnsSoundOffAndTheOpenFeintQuestionComesOnlyTheFirstTime() throws Exception {
		start();
		tapLogos();
		// softR is the no answer, turning both sound and music off.
		mDevice.tap(splash().splashFirstSoundQuestion.softR);
		GlobalMenuInfoSave gmi = (GlobalMenuInfoSave) saved("s3drev_gmi.sav");
		assertFalse(gmi.isSoundEnable() || gmi.isMusicEnable());
		assertFalse(SoundManager.getInstance().isSoundEnabled() || SoundManager.getInstance().isMusicEnabled());
		assertEquals(mDevice.describe(), ScreenSplash.WINDOW_FIRST_OPENFEINT_QUESTION, mDevice.windowName());
		mDevice.tap(splash().splashFirstOpenFeintQuestion.softR);
		OpenfeintGameInfoSave ofgi = (OpenfeintGameInfoSave) saved("s3drev_ofgi.sav");
		assertFalse(ofgi.isOpenFeintUserEnable() || ofgi.isOpenFeintLoadedFirstTime());
		openMenu();
		assertFalse(musicPlays());

		// A second run after the first has answered: the sound question comes again, but the
		// OpenFeint one does not.
		start();
		tapLogos();
		mDevice.tap(splash().splashFirstSoundQuestion.softR);
		assertFalse(mDevice.describe(), mDevice.shows(ScreenSplash.WINDOW_FIRST_OPENFEINT_QUESTION));
		openMenu();
	}

	@Test
	public void backOnALogoOrAQuestionEndsTheActivity() {
		start();
		// Back on the company logo: the activity gets up to 30 frames to start finishing.
		mDevice.key(KeyEvent.KEYCODE_BACK);
		assertTrue(mDevice.waitUntil(() -> mDevice.activity.isFinishing(), 30));

		start();
		tapLogos();
		// Back on the sound question ends the activity too.
		mDevice.key(KeyEvent.KEYCODE_BACK);
		assertTrue(mDevice.waitUntil(() -> mDevice.activity.isFinishing(), 30));
	}
}
