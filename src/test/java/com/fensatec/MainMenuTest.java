/*
 * Drives ScreenMenu's main menu and its windows on a Robolectric device: options, sound options,
 * help, credits, the quit question and the volume keys. Before each test the menu music source is
 * registered with ShadowMediaPlayer, and startMenu sets the music stream to 7 of 15 while the menu
 * loads, so every expected volume is a setting fraction times STREAM. Saved options are read back
 * from the private file s3drev_gmi.sav, and SoundManager's private static music player and sound
 * pool are reached by reflection. The options test closes the device and starts a fresh one to
 * check that saved values are loaded.
 */
package com.fensatec;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;

import com.fensatec.game_save_states.GlobalMenuInfoSave;
import com.fensatec.menu.GLSnakeHelpItem;
import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.resource.PrivateFileLoader;
import com.zenneTia.sound.SoundManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.shadows.util.DataSource;

import device.Device;

/**
 * From the main menu: options, sound options, help, credits, the quit
 * question and the hardware volume keys.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/** The phone's music stream stands at 7 of 15. */
	private static final float STREAM = 7 / 15f;
	/**
	 * Tolerance for comparing float volumes and brightness.
	 */
	private static final float DELTA = 1e-4f;

	/**
	 * Null before startMenu runs; the options test closes it midway and replaces it with a second
	 * start.
	 */
	private Device mDevice;

	@Before
	public void registerTheMenuMusic() {
		// The shadow media player plays only a source it knows.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.fensatec/" + raw("mnu_music")), new MediaInfo(60000, 0));
	}

	@After
	public void close() {
		if (mDevice != null)
			mDevice.close();
	}

	/** The packaged id of a raw sound (the code finds them by name). */
	private static int raw(String name) {
		// Returns 0 when no raw resource has that name.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "raw", "com.fensatec");
	}

	private AudioManager audio() {
		return (AudioManager) mDevice.activity.getSystemService(Context.AUDIO_SERVICE);
	}

	private ScreenMenu startMenu() {
		// The volume must be set after the activity exists but before the wait, while the menu is
		// still loading.
		mDevice = Device.start(ScreenMenu::new);
		// The shadow's music stream starts at 0; the menu's sound manager reads it as the screen loads.
		audio().setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.shows(ScreenMenu.WINDOW_MAIN_MENU) && !mDevice.screen().isLoadingScreenVisible(), 400));
		mDevice.frames(2); // the lists lay their rows out as they draw
		return (ScreenMenu) mDevice.screen();
	}

	private void open(GLControl button, String window) {
		// The window name is asserted right after the tap, so the switch must happen within the
		// tap itself.
		mDevice.tap(button);
		assertEquals(mDevice.describe(), window, mDevice.windowName());
		mDevice.frames(2);
	}

	/** A tap near the left or right end of a gauge, on the side that steps it down or up. */
	private void tapSide(GLControl c, boolean right) {
		// Taps 4 ortho units inside the chosen edge at mid-height; for a gauge at mX 100 with mW
		// 200 that is 296 for the right side and 104 for the left, then converted to screen
		// coordinates.
		int x = right ? c.mX + c.mW - 4 : c.mX + 4;
		mDevice.tap(GLWndManager.orthoXtoScreenX(x), GLWndManager.orthoYtoScreenY(c.mY + c.mH / 2));
	}

	private static GlobalMenuInfoSave savedMenuInfo() {
		// The cast assumes the file holds a GlobalMenuInfoSave written by leaving an options
		// window.
		return (GlobalMenuInfoSave) PrivateFileLoader.loadObjFromFile("s3drev_gmi.sav");
	}

	private float screenBrightness() {
		// Android keeps this between 0 and 1; the tests expect a step s to give (int)(s * 25.5) /
		// 255, so step 8 gives 204 / 255 = 0.8.
		return mDevice.activity.getWindow().getAttributes().screenBrightness;
	}

	private static Object soundManagerField(String name) {
		try {
			// The field is private and static, so it is made accessible and read with a null
			// instance.
			Field f = SoundManager.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			// A renamed field fails the test with this exception instead of passing silently.
			throw new IllegalStateException(e);
		}
	}

	private static MediaPlayer music() {
		return (MediaPlayer) soundManagerField("mMusic");
	}

	/** The texts of the visible help items (the pages of help and credits). */
	private List<String> pageTexts() {
		List<String> texts = new ArrayList<String>();
		// Only help items count, in the order of controls(), so comparisons with strings() also
		// check the order.
		for (GLControl c : mDevice.controls())
			if (c instanceof GLSnakeHelpItem)
				texts.add(Device.text(((GLSnakeHelpItem) c).mTextArea));
		return texts;
	}

	private String string(String name) {
		Context ctx = mDevice.activity;
		// Looks the string up by name so that numbered names can be built in loops; an unknown
		// name yields id 0, which getString rejects with an exception.
		return ctx.getString(ctx.getResources().getIdentifier(name, "string", ctx.getPackageName()));
	}

	private List<String> strings(String prefix, int first, int last) {
		List<String> list = new ArrayList<String>();
		// Both ends are inclusive: strings("str_credits_", 0, 7) gives the eight strings
		// str_credits_0 to str_credits_7.
		for (int i = first; i <= last; i++)
			list.add(string(prefix + i));
		return list;
	}

	@Test
	public void optionsChangeTheirValuesAreSavedOnLeavingAppliedAndLoadedAtTheNextStart() {
		ScreenMenu menu = startMenu();
		open(menu.mainMenu.btnOptions, ScreenMenu.WINDOW_OPTIONS_MENU);
		MenuOptions options = menu.mainMenuOptions;
		// The first row of the options list holds focus as the window opens.
		assertTrue(options.btnTextureFiltering.isFocused());

		// Up from the first row goes round the ring to Back, and down comes back.
		mDevice.key(KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(mDevice.describe(), options.softL.isFocused());
		mDevice.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(mDevice.describe(), options.btnTextureFiltering.isFocused());
		// Right steps the focused gauge up, here from 0 to 1; Down then moves focus to light
		// filtering.
		mDevice.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, options.btnTextureFiltering.getStatusPosition());
		mDevice.key(KeyEvent.KEYCODE_DPAD_DOWN);
		mDevice.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, options.btnLightFiltering.getStatusPosition());

		// Brightness starts at step 9, and one tap on the left side lowers it to 8, applied to the
		// window at once.
		assertEquals(9, options.btnBrightness.getStatusPosition());
		tapSide(options.btnBrightness, false);
		assertEquals(8, options.btnBrightness.getStatusPosition());
		assertEquals((int) (8 * 25.5f) / 255f, screenBrightness(), DELTA);

		assertTrue(options.btnVibration.isSelected());
		// The tap clears the toggle and switches vibration off in the vibrator manager straight
		// away.
		mDevice.tap(options.btnVibration);
		assertFalse(options.btnVibration.isSelected());
		assertFalse(AppManager.getVibratorManager().vibrationEnabled);

		// No save file exists until the options window is left, which shows that saving happens on
		// leaving.
		assertFalse(asList(mDevice.activity.fileList()).contains("s3drev_gmi.sav"));
		open(options.softL, ScreenMenu.WINDOW_MAIN_MENU);
		GlobalMenuInfoSave saved = savedMenuInfo();
		assertEquals(1, saved.getTextureFiltering());
		assertEquals(1, saved.getLightFiltering());
		assertEquals(8, saved.getBrightness_0_to_9());
		assertFalse(saved.isVibrationEnable());

		// A fresh start must read the file back: vibration and brightness apply before the options
		// window opens, and the gauges show the saved steps once it does.
		mDevice.close();
		menu = startMenu();
		assertFalse(AppManager.getVibratorManager().vibrationEnabled);
		assertEquals((int) (8 * 25.5f) / 255f, screenBrightness(), DELTA);
		open(menu.mainMenu.btnOptions, ScreenMenu.WINDOW_OPTIONS_MENU);
		options = menu.mainMenuOptions;
		assertEquals(1, options.btnTextureFiltering.getStatusPosition());
		assertEquals(1, options.btnLightFiltering.getStatusPosition());
		assertEquals(8, options.btnBrightness.getStatusPosition());
		assertFalse(options.btnVibration.isSelected());
	}

	@Test
	public void soundOptionsReachSoundPoolAndMusicAtOnceAndAreSaved() {
		ScreenMenu menu = startMenu();
		SoundPool pool = (SoundPool) soundManagerField("mSoundPool");
		// SoundPool tells when a sound has loaded; the shadow waits to be told.
		for (String name : new String[] { "mnu_sel", "mnu_opt_change", "mnu_move", "mnu_error" })
			shadowOf(pool).notifyResourceLoaded(raw(name), true);
		// Music plays at its default setting of 5 of 10, so 0.5 × 7/15 ≈ 0.2333.
		assertTrue(music().isPlaying());
		assertEquals(0.5f * STREAM, shadowOf(music()).getLeftVolume(), DELTA);

		open(menu.mainMenu.btnOptions, ScreenMenu.WINDOW_OPTIONS_MENU);
		open(menu.mainMenuOptions.btnSound, ScreenMenu.WINDOW_OPTIONS_SOUND_MENU);
		MenuOptionsSound sound = menu.mainMenuOptionsSound;
		List<Playback> selects = shadowOf(pool).getResourcePlaybacks(raw("mnu_sel"));
		// The select sound plays when the window opens, at the default sound setting of 10, so 1 ×
		// 7/15 ≈ 0.4667.
		assertEquals(1f * STREAM, selects.get(selects.size() - 1).leftVolume, DELTA);

		// The tap that turns the sound volume down sounds at the new volume.
		tapSide(sound.btnSoundVolume, false);
		assertEquals(9, sound.btnSoundVolume.getStatusPosition());
		selects = shadowOf(pool).getResourcePlaybacks(raw("mnu_sel"));
		// One step down from 10 gives 9, so 0.9 × 7/15 = 0.42.
		assertEquals(0.9f * STREAM, selects.get(selects.size() - 1).leftVolume, DELTA);

		// One step up from 5 gives 6, and both channels change together to 0.6 × 7/15 = 0.28.
		tapSide(sound.btnMusicVolume, true);
		assertEquals(6, sound.btnMusicVolume.getStatusPosition());
		assertEquals(0.6f * STREAM, shadowOf(music()).getLeftVolume(), DELTA);
		assertEquals(0.6f * STREAM, shadowOf(music()).getRightVolume(), DELTA);

		mDevice.tap(sound.btnMusic);
		assertFalse(sound.btnMusic.isSelected());
		assertFalse(music().isPlaying());
		// Enter toggles the button that was just tapped, so that button must still hold focus
		// after the tap.
		mDevice.key(KeyEvent.KEYCODE_ENTER);
		assertTrue(sound.btnMusic.isSelected());
		assertTrue(music().isPlaying());

		mDevice.tap(sound.btnSound);
		assertFalse(sound.btnSound.isSelected());
		// The count is taken before leaving; the tap on Back must not add a select sound once
		// sound is off.
		int played = shadowOf(pool).getResourcePlaybacks(raw("mnu_sel")).size();
		open(sound.softL, ScreenMenu.WINDOW_OPTIONS_MENU);
		assertEquals("no sound once sound is off", played, shadowOf(pool).getResourcePlaybacks(raw("mnu_sel")).size());

		// The file read back holds sound off at volume 9 and music on at volume 6, as set above.
		GlobalMenuInfoSave saved = savedMenuInfo();
		assertFalse(saved.isSoundEnable());
		assertEquals(9, saved.getSoundVolume());
		assertTrue(saved.isMusicEnable());
		assertEquals(6, saved.getMusicVolume());
	}

	@Test
	public void helpArrowsTurnThePagesAndBackReturns() {
		ScreenMenu menu = startMenu();
		open(menu.mainMenu.btnHelp, ScreenMenu.WINDOW_HELP_MENU);
		MenuHelp help = menu.mainMenuHelp;
		// The number of help items on each of the 7 pages; page 6, for one, holds str_help_6_1 to
		// str_help_6_24.
		int[] items = { 1, 4, 4, 7, 8, 24, 1 };
		// Seven taps on Next walk through all the pages and land on page 1 again.
		for (int page = 1; page <= 7; page++) {
			assertEquals(string("str_help_" + page + "_caption"), Device.text(help.labelHelpPageName));
			assertEquals(strings("str_help_" + page + "_", 1, items[page - 1]), pageTexts());
			mDevice.tap(help.btnNextPage);
		}
		// The page label goes round: after the last page comes the first, before the first the last.
		assertEquals(string("str_help_1_caption"), Device.text(help.labelHelpPageName));
		assertEquals(strings("str_help_1_", 1, 1), pageTexts());
		mDevice.tap(help.btnPrevPage);
		assertEquals(string("str_help_7_caption"), Device.text(help.labelHelpPageName));
		mDevice.tap(help.btnPrevPage);
		assertEquals(strings("str_help_6_", 1, 24), pageTexts());
		// Back closes help without touching any soft key.
		mDevice.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ScreenMenu.WINDOW_MAIN_MENU, mDevice.windowName());
	}

	@Test
	public void creditsArrowsTurnThePagesAndBackReturns() {
		ScreenMenu menu = startMenu();
		open(menu.mainMenu.btnCredits, ScreenMenu.WINDOW_CREDITS_MENU);
		MenuCredits credits = menu.mainMenuCredits;
		assertEquals(mDevice.activity.getString(R.string.str_credits_page_name_1), Device.text(credits.labelCreditsPageName));
		// Page 1 holds str_credits_0 to str_credits_7 and page 2 holds str_credits_fso_1 to
		// str_credits_fso_74; with two pages, both Next and Prev from either page reach the other.
		assertEquals(strings("str_credits_", 0, 7), pageTexts());
		mDevice.tap(credits.btnNextPage);
		assertEquals(mDevice.activity.getString(R.string.str_credits_page_name_2), Device.text(credits.labelCreditsPageName));
		assertEquals(strings("str_credits_fso_", 1, 74), pageTexts());
		mDevice.tap(credits.btnNextPage);
		assertEquals(mDevice.activity.getString(R.string.str_credits_page_name_1), Device.text(credits.labelCreditsPageName));
		assertEquals(strings("str_credits_", 0, 7), pageTexts());
		mDevice.tap(credits.btnPrevPage);
		assertEquals(strings("str_credits_fso_", 1, 74), pageTexts());
		open(credits.softL, ScreenMenu.WINDOW_MAIN_MENU);
	}

	@Test
	public void quitYesEndsNoAndBackReturnToTheMenu() {
		ScreenMenu menu = startMenu();
		// The left soft key of the main menu asks the quit question, and its right soft key
		// answers No.
		open(menu.mainMenu.softL, ScreenMenu.WINDOW_QUIT_QUESTION_MENU);
		open(menu.mainMenuQutiQuestion.softR, ScreenMenu.WINDOW_MAIN_MENU);
		// On the main menu Back also asks the quit question, and Back again dismisses it without
		// finishing the activity.
		mDevice.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ScreenMenu.WINDOW_QUIT_QUESTION_MENU, mDevice.windowName());
		mDevice.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ScreenMenu.WINDOW_MAIN_MENU, mDevice.windowName());
		assertFalse(mDevice.activity.isFinishing());
		open(menu.mainMenu.softL, ScreenMenu.WINDOW_QUIT_QUESTION_MENU);
		// The left soft key answers Yes, and the activity is then polled until it finishes.
		mDevice.tap(menu.mainMenuQutiQuestion.softL);
		assertTrue(mDevice.waitUntil(() -> mDevice.activity.isFinishing(), 30));
	}

	@Test
	public void volumeKeysChangeTheMusicStream() {
		startMenu();
		AudioManager audio = audio();
		assertEquals(0.5f * STREAM, shadowOf(music()).getLeftVolume(), DELTA);
		// The volume keys move the music stream by one step each, and the music follows at its
		// setting 5: stream 8 gives 0.5 × 8/15 ≈ 0.2667, then two steps down give 6 and 0.5 × 6/15
		// = 0.2.
		mDevice.key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(0.5f * 8 / 15, shadowOf(music()).getLeftVolume(), DELTA);
		mDevice.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		mDevice.key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(0.5f * 6 / 15, shadowOf(music()).getLeftVolume(), DELTA);
	}
}
