package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameLogic;
import com.fensatec.game.player.SnakePlayerInfo;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GamePlayerAchievementsInfoSave;
import com.fensatec.menu.GLSnakeButtonForLevelSelect;
import com.fensatec.menu.GLSnakeStatLabel;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.resource.PrivateFileLoader;

import java.lang.reflect.Field;

import org.junit.After;

import device.Device;

/**
 * Finishing a test level (src/test/assets, made by src/test/art/MakeLevels.java): the snake goes
 * straight and eats the food ahead; in story and time battle that ends the level, in free play and
 * survival on hard two wall hits end it. Then the summary counts up its figures and its soft keys
 * show.
 */
abstract class FinishLevelBase {
	protected Device mDevice;

	@After
	public void close() {
		if (mDevice != null)
			mDevice.close();
	}

	/**
	 * Behind the licence check, starts a level as the menus do (MenuGameMode unlocks at least the
	 * first level for the other modes, MenuLevelSelect sets the level), after the given saves.
	 */
	protected void startLevel(int mode, int difficulty, int levelID, Runnable saves) {
		mDevice = Device.start(() -> {
			GameInfoManager.loadGlobalMenuInfo();
			GameInfoManager.getGlobalMenuInfo().lastLevelID = 1;
			GameInfoManager.saveGlobalMenuInfo();
			CurrentMapInfo.currentGameMode = mode;
			CurrentMapInfo.currentDifficulty = difficulty;
			CurrentMapInfo.setCurrentLevelID(levelID);
			CurrentMapInfo.setCurrentWorldID(CurrentMapInfo.getWorldIDFromLevelID(levelID));
			saves.run();
			return new ScreenGame();
		});
		waitForLevel(CurrentMapInfo.getLevelName(levelID));
	}

	protected void waitForLevel(String map) {
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.screen() instanceof ScreenGame
				&& !mDevice.screen().isLoadingScreenVisible(), 400));
		assertEquals(map, CurrentMapInfo.getMapName());
		assertEquals(ScreenGame.WINDOW_IN_GAME, mDevice.windowName());
	}

	/** Plays on until the summary has counted up its figures and shows its soft keys. */
	protected GameMenuSummary summary() {
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> ScreenGame.WINDOW_IN_GAME_SYMMARY.equals(mDevice.windowName()), 1200));
		GameMenuSummary summary = (GameMenuSummary) mDevice.window();
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> summary.softR.isVisible(), 300));
		return summary;
	}

	/** The figure a stat row shows at its right. */
	static String value(GLSnakeStatLabel row) {
		return inner(GLSnakeStatLabel.class, "textLabel", row);
	}

	/** The best time a chooser's level tile shows. */
	static String value(GLSnakeButtonForLevelSelect tile) {
		return inner(GLSnakeButtonForLevelSelect.class, "btnTime", tile);
	}

	/** The text of a label that a control draws as its part. */
	static String inner(Class<?> k, String label, GLControl c) {
		try {
			Field f = k.getDeclaredField(label);
			f.setAccessible(true);
			return Device.text((GLControl) f.get(c));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static int seconds(String mmss) {
		String[] p = mmss.split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	static SnakePlayerInfo player() {
		return GameLogic.getIns().mSnakePlayer.mGameInfo;
	}

	@SuppressWarnings("unchecked")
	static <T> T saved(String file) {
		return (T) PrivateFileLoader.loadObjFromFile(file);
	}

	static boolean achieved(int id) {
		GamePlayerAchievementsInfoSave ach = saved("s3drev_gai.sav");
		return ach != null && ach.achievementExists(id);
	}
}
