/*
 * Plays story levels to their end through FinishLevelBase and follows Next from the summary. Each
 * test starts a level with startLevel, sometimes after writing earlier progress, waits for the
 * summary, and checks its figures against the story, global menu and achievements saves. It then
 * taps softR into the new-achievements window, which shownAchievements pages through, and that
 * window's softR onward. Depending on the level, that leads to the next level's screen, to the
 * next world's intro cut scene, or after level 20 to the outro and the main menu, which cutScene
 * and tapThrough handle.
 */
package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fensatec.game_save_states.GameAchievemetInfo;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GameStoryInfoSave;
import com.fensatec.game_save_states.GlobalMenuInfoSave;
import com.zenneTia.appframe.FrameGameMain;
import com.zenneTia.gl.texture.GLTexManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/**
 * Finishing a story level: the summary, the story save's record, played mark and unlock, the new
 * achievements shown and saved, and Next: the next level, the next world's cut scene, or after the
 * last level the outro and the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishLevelTest extends FinishLevelBase {
	/** The achievement names the new-achievements window shows, paged through with its arrow. */
	private List<String> shownAchievements(GameMenuAchievements w) {
		List<String> names = new ArrayList<String>();
		// The bubble's text has one leading character before the count; substring(1) drops it and
		// leaves the number.
		int count = Integer.parseInt(Device.text(w.achievCountBubble).substring(1));
		for (int i = 1; i <= count; i++) {
			String label = Device.text(w.btnAchievNameLabel);
			// Every page's label is numbered from 1, as "1. name"; the name follows the first
			// space, and the arrow turns to the next page.
			assertTrue(label, label.startsWith(i + ". "));
			names.add(label.substring(label.indexOf(' ') + 1));
			mDevice.tap(w.btnNextAchiev);
		}
		return names;
	}

	private ScreenCutScene cutScene(String slides) {
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.screen() instanceof ScreenCutScene
				&& !mDevice.screen().isLoadingScreenVisible(), 400));
		ScreenCutScene cut = (ScreenCutScene) mDevice.screen();
		assertEquals(ScreenCutScene.WINDOW_CUTSCENE_WINDOW, mDevice.windowName());
		// The slides are the atlas texture of the given name, such as intro_2 or outro.
		assertSame(GLTexManager.getIns().getGLTextureFromAtlases(slides), cut.cutsceneWindow.mBaseAnim.getTexture());
		assertEquals(3, cut.cutsceneWindow.mFramesCount);
		return cut;
	}

	/** Taps through the slides: each tap shows the next one, the last tap ends the scene. */
	private void tapThrough(ScreenCutScene cut) {
		// At most ten taps, so a scene that never ends fails the check below instead of looping
		// on.
		for (int i = 0; i < 10 && mDevice.screen() == cut; i++)
			mDevice.tap(240, 160);
		assertNotSame(cut, mDevice.screen());
	}

	@Test
	public void storyLevelShowsTheSummaryAndTheNewAchievementsSavesThemAndNextPlaysTheNextLevel() {
		// Story, easy, level 1, with no earlier saves.
		startLevel(0, 0, 1, () -> {
		});
		GameMenuSummary summary = summary();

		// 1/1 reads level 1 of world 1.
		assertEquals("1/1", value(summary.labelCurrentLevelWorld));
		assertEquals("1/1", value(summary.labelEatenObjects));
		int timeLeft = seconds(value(summary.labelMapTime));
		int length = Integer.parseInt(value(summary.labelSnakeLen));
		int points = Integer.parseInt(value(summary.labelMapPoints));
		int score = Integer.parseInt(value(summary.labelScore));
		assertTrue(value(summary.labelMapTime), timeLeft >= 100);
		// Story score is 10 per second left plus points plus 5 for the one item plus 10 per unit
		// of length; 110 s, 0 points and length 3 give 1100 + 0 + 5 + 30 = 1135.
		assertEquals(timeLeft * 10 + points + 5 + length * 10, score);
		assertTrue(mDevice.waitUntil(() -> summary.labelNewBestScore.isVisible(), 10));
		assertEquals(GameMenuSummary.CURRENT_STAR_GOLD, summary.mCurrentCup);

		GameStoryInfoSave story = saved("s3drev_gpi.sav");
		assertTrue(story.mapStats[0].levelPlayed);
		// Level 20's entry stays unplayed: only the level played is marked.
		assertFalse(story.mapStats[19].levelPlayed);
		assertEquals(score, story.mapStats[0].maxScoreEasy);
		assertEquals(GameMenuSummary.CURRENT_STAR_GOLD, story.mapStats[0].cupForTimeEasy);
		// Both the story and the global menu info now unlock level 2.
		assertEquals(2, story.lastLevelID);
		assertEquals(2, ((GlobalMenuInfoSave) saved("s3drev_gmi.sav")).lastLevelID);
		// every item eaten, no life lost, no energy lost
		for (int id : new int[] {48, 1, 4})
			assertTrue("achievement " + id, achieved(id));

		mDevice.tap(summary.softR);
		assertEquals(ScreenGame.WINDOW_IN_GAME_NEW_ACHIEVEMENTS, mDevice.windowName());
		GameMenuAchievements shown = (GameMenuAchievements) mDevice.window();
		List<String> names = shownAchievements(shown);
		// The window shows one name for each achievement the player gained in this level.
		assertEquals(player().gainedAchievementIDs.size(), names.size());
		assertTrue(names.toString(), names.contains(GameAchievemetInfo.getAchievementName(48)));

		FrameGameMain level1 = mDevice.screen();
		// softR of the achievements window goes on to egypt2 on a new screen.
		mDevice.tap(shown.softR);
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.screen() != level1, 100));
		waitForLevel("egypt2.ms");
	}

	@Test
	public void storyWorldsLastLevelEarnsTheWholeWorldsAchievementAndNextPlaysTheNextWorldsCutScene() {
		// Level 4, the last of world 1, after levels 1 to 3 are saved as played.
		startLevel(0, 0, 4, () -> {
			// egypt1..3 played, as their summaries save it
			GameInfoManager.loadGameStoryInfoSave();
			GameStoryInfoSave story = GameInfoManager.getGameStoryInfoSave();
			for (int i = 0; i < 3; i++)
				story.mapStats[i].levelPlayed = true;
			story.lastLevelID = 4;
			GameInfoManager.saveGameStoryInfoSave();
		});
		GameMenuSummary summary = summary();
		// 4/1 reads level 4 of world 1.
		assertEquals("4/1", value(summary.labelCurrentLevelWorld));
		GameStoryInfoSave story = saved("s3drev_gpi.sav");
		assertTrue(story.mapStats[3].levelPlayed);
		// The story now opens level 5, kidroom1.
		assertEquals(5, story.lastLevelID);
		// the whole world without a life lost, on easy
		assertTrue(achieved(35));
		assertTrue(achieved(10));

		mDevice.tap(summary.softR);
		GameMenuAchievements shown = (GameMenuAchievements) mDevice.window();
		List<String> names = shownAchievements(shown);
		assertTrue(names.toString(), names.contains(GameAchievemetInfo.getAchievementName(35)));
		mDevice.tap(shown.softR);

		ScreenCutScene cut = cutScene("intro_2");
		// Once its intro starts, the global menu save marks world 2's cut scene as shown.
		assertTrue(((GlobalMenuInfoSave) saved("s3drev_gmi.sav")).cutscene_2_showed);
		tapThrough(cut);
		waitForLevel("kidroom1.ms");
	}

	@Test
	public void storyLastLevelPlaysTheOutroThenTheMainMenu() {
		// Level 20, the last of the story.
		startLevel(0, 0, 20, () -> {
		});
		GameMenuSummary summary = summary();
		// 4/5 reads level 4 of world 5.
		assertEquals("4/5", value(summary.labelCurrentLevelWorld));
		assertTrue(((GameStoryInfoSave) saved("s3drev_gpi.sav")).gameEndedEasy);
		// the last level finished on easy
		assertTrue(achieved(7));

		mDevice.tap(summary.softR);
		// The achievements window follows the summary here too, and its softR starts the outro.
		mDevice.tap(((GameMenuAchievements) mDevice.window()).softR);
		tapThrough(cutScene("outro"));
		assertTrue(mDevice.describe(), mDevice.waitUntil(() -> mDevice.screen() instanceof ScreenMenu
				&& ScreenMenu.WINDOW_MAIN_MENU.equals(mDevice.windowName()), 400));
	}
}
