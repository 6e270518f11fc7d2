/*
 * Runs a single game map: it loads the map in numbered stages, renders the 3D game with 2D
 * overlays on top, rebuilds GL resources after a reload, and frees everything on unload.
 * onLoadLoading builds the loading-screen widgets. onLoadNext then does the work for each value of
 * getLoadingStatus, and onRenderLoading draws the progress. After loading, onUpdate drives
 * GameLogic and the window manager, and onRender draws the world, fade, menus and countdown.
 * onWindowChange sets currentGameWindow, which decides whether the world or the menu background is
 * drawn. The static fade rectangle, countdown and well-done image are shared with other classes.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.appframe.FrameGameMain;
import com.zenneTia.geometry.buffer.VertArrayManager;
import com.zenneTia.geometry.obj3d_aoi.ObjAnimManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.gl.texture.GLTexLightmapsManager;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputManager;
import com.zenneTia.input.InputSensorInfo;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.menu.GLImageBG;
import com.zenneTia.menu.GLSnakeLoadingBar;
import com.zenneTia.menu.GLTextureBG;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.resource.ResourceLoader;
import com.zenneTia.sound.SoundManager;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameCountDown;
import com.fensatec.game.GameFadeRect;
import com.fensatec.game.GameLogic;
import com.fensatec.game.game_sprites.SpriteItemLoading2D;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GlobalMenuInfoSave;
import com.fensatec.menu.GLSnakeLabel;
import com.fensatec.scene.world.GameWorld;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Overrides the FrameGameMain hooks for loading, reloading, updating, rendering and unloading one
 * map, and ties them to the in-game windows held in wndMan.
 */
public final class ScreenGame extends FrameGameMain {
	/**
	 * Window names given to the in-game windows when they are created in onLoadNext; onPause finds
	 * the pause window by WINDOW_IN_GAME_PAUSE.
	 */
	public static final String WINDOW_IN_GAME_PAUSE = "IN_GAME_PAUSE_MENU";
	public static final String WINDOW_IN_GAME_PAUSE_SOUND = "IN_GAME_PAUSE_SOUND_MENU";
	public static final String WINDOW_IN_GAME_GO_TO_MAIN_MENU = "IN_GAME_GO_TO_MAIN_MENU";
	public static final String WINDOW_IN_GAME_GAMEOVER = "IN_GAME_GAMEOVER_MENU";
	public static final String WINDOW_IN_GAME = "IN_GAME";
	public static final String WINDOW_IN_GAME_SYMMARY = "IN_GAME_SUMARRY";
	public static final String WINDOW_IN_FREE_PLAY_GAME_NEXT_LEVEL = "IN_FREE_PLAY_GAME_NEXT_LEVEL";
	public static final String WINDOW_IN_SURVIVAL_GAME_NEXT_LEVEL = "IN_SURVIVAL_GAME_NEXT_LEVEL";
	public static final String WINDOW_IN_TIME_BATTLE_GAME_NEXT_LEVEL = "IN_TIME_BATTLE_GAME_NEXT_LEVEL";
	public static final String WINDOW_IN_GAME_NEW_ACHIEVEMENTS = "IN_GAME_NEW_ACHIEVEMENTS";

	/**
	 * The two values of currentGameWindow; onWindowChange picks one each time the active window
	 * changes.
	 */
	public static final int GAME_WINDOW_GAMEPLAY = 0;
	public static final int GAME_WINDOW_MENU = 1;

	/**
	 * GAMEPLAY makes onRender draw the 3D world and the fade rectangle; MENU draws the background
	 * texture instead.
	 */
	public int currentGameWindow = GAME_WINDOW_GAMEPLAY;
	/**
	 * Static so other classes can reach it; onRender draws it only while counting is unfinished
	 * and the game menu is the active window.
	 */
	public static GameCountDown mCountingFont;
	public static GameFadeRect mFadeRect;
	public static GLImageBG wellDoneImage;
	/**
	 * Read by onRender; showWellDone sets it and loading stage 90 resets it to false.
	 */
	public static boolean wellDoneImageVisible;

	/**
	 * Has no effect unless the image exists, and the image is only created in stage 90 for game
	 * mode 0, so calls in other modes do nothing.
	 */
	public static void showWellDone() {
		if (wellDoneImage != null)
			wellDoneImageVisible = true;
	}

	public GLTextureBG backgroundTex;

	/**
	 * Key and motion events are turned on here, while trackball and sensor events are turned off,
	 * which is why their handlers below are empty.
	 */
	public ScreenGame() {
		InputManager.setProcessKeyEventsEnabled(true);
		InputManager.setProcessMotionEventsEnabled(true);
		InputManager.setProcessTrackBallEventsEnabled(false);
		InputManager.setProcessSensorEventsEnabled(false);

	}

	@Override
	public void onRender(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		if (currentGameWindow == GAME_WINDOW_GAMEPLAY) {
			// The world is only drawn in gameplay mode, so menus such as the quit question show
			// over the plain background.
			GameLogic.getIns().onRender(gl);
		}

		// turn off the second texture unit and return to the first one before 2D drawing
		gl.glClientActiveTexture(GL10.GL_TEXTURE1);
		gl.glActiveTexture(GL10.GL_TEXTURE1);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glClientActiveTexture(GL10.GL_TEXTURE0);

		// Texture unit 0 is left active and enabled so the 2D quads that follow are textured.
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Everything between begin2D and end2D is drawn in this order, so later items cover
		// earlier ones: fade, background, windows, well-done image, countdown.
		begin2D(gl);

		if (currentGameWindow == GAME_WINDOW_GAMEPLAY) {
			if (mFadeRect != null && mFadeRect.visible) {
				mFadeRect.render(gl);
			}
		}

		if (currentGameWindow == GAME_WINDOW_MENU) {
			if (backgroundTex != null) {
				backgroundTex.onRender(gl);
			}
		}

		if (wndMan != null) {
			wndMan.render(gl);
		}

		if (wellDoneImage != null && wellDoneImageVisible) {
			wellDoneImage.onRender(gl);
		}

		// The countdown is hidden while any other window, such as pause, is active, even though
		// the world still renders behind it.
		if (!GameCountDown.isCountingFinished && wndMan.getActiveWindow() == mGameMenu) {
			mCountingFont.onRender(gl);
		}

		end2D(gl);

	}

	@Override
	public void onSurfaceChanged(GL10 gl) {

		// Sets the designed ortho size to the current one, so 2D coordinates map one to one onto
		// the screen.
		GLWndManager.setOrthoDesignedScreenSize(GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());

		gl.glDisable(GL10.GL_DITHER);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glShadeModel(GL10.GL_SMOOTH);

		gl.glClearColor(0, 0, 0, 1);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// With the depth cleared to 1.0, LEQUAL lets fragments at the far plane still pass.
		gl.glDepthFunc(GL10.GL_LEQUAL);

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glEnable(GL10.GL_CULL_FACE);

		gl.glFrontFace(GL10.GL_CCW);

		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_ALPHA_TEST);

		gl.glDisable(GL10.GL_LIGHTING);

		gl.glDisable(GL10.GL_LIGHT_MODEL_TWO_SIDE);
		gl.glDisable(GL10.GL_LIGHT_MODEL_AMBIENT);

	}

	@Override
	public void onSensorEvent(InputSensorInfo sensor) {

	}

	@Override
	public void onUpdate(long updateIntervalInMS) {

		// The fade is advanced even when the game is not, so fades finish while menus are shown.
		if (mFadeRect != null && mFadeRect.visible) {
			mFadeRect.update(updateIntervalInMS);

		}

		// GameLogic only advances while the game menu is active, so pause and summary windows
		// freeze play while the world stays drawn.
		final GLBaseMenuScreen actscr = wndMan.getActiveWindow();
		if (actscr == mGameMenu) { // call on update game if manager in game
			GameLogic.getIns().update((int) updateIntervalInMS);
		}

		if (wndMan != null) {
			wndMan.update(updateIntervalInMS);
		}

	}

	@Override
	public void onMotionEvent(InputEvent motionEvent) {

	}

	@Override
	public void onTrackBallEvent(InputTrackBallInfo trackBall) {

	}

	@Override
	public void onKeyEvent(InputEvent inputEvent) {

	}

	@Override
	public void onLoadNext(GL10 gl) throws IOException, IllegalAccessException {
		// Each case is one loading stage, keyed by the current status value; a status with no
		// matching case does nothing in that call.
		switch (getLoadingStatus()) {
		case 1:

			// progressLabel exists only in game modes 2 and 3, so the percentage text appears only
			// there.
			if (progressLabel != null) {
				progressLabel.setText("Loading: 1%");
			}

			// free instance of GameWorld singleton
			GameWorld.freeInstance();

			// Kept for onReloadNext, which shows this text while GL resources are rebuilt.
			string_please_wait = AppManager.getString(R.string.str_please_wait);

			GameInfoManager.loadGlobalMenuInfo();
			GameInfoManager.getGlobalMenuInfo().bindOptions();

			GameInfoManager.loadGameStoryInfoSave();

			// The manager is reset here, before stage 16 adds the in-game windows to it.
			wndMan.reset();
			wndMan.loadMenuSounds();

		// Case 1 has no break, so status 1 also runs this world-loading step in the same call.
		case 8:
			if (progressLabel != null) {
				progressLabel.setText("Loading: 8%");
			}
			GameWorld gameWorld = GameWorld.getIns();
			// Filtering stays on while the map loads; stage 90 switches it to the saved user
			// option.
			GLTexManager.setFiltering(true);
			gameWorld.loadFromFile(CurrentMapInfo.getMapName());

			// Until this runs, onRender and onUpdate skip the fade through their null checks.
			mFadeRect = new GameFadeRect();

			break;

		case 16:
			if (progressLabel != null) {
				progressLabel.setText("Loading: 16%");
			}

			// Each window is created, loaded with the GL context, then added to wndMan; every one
			// is given the same second argument, 5.
			mGameMenu = new GameMenu(WINDOW_IN_GAME, 5);
			mGameMenu.onLoad(gl);
			wndMan.addWindow(mGameMenu);

			mGameOverMenu = new GameMenuGameOver(WINDOW_IN_GAME_GAMEOVER, 5);
			mGameOverMenu.onLoad(gl);
			wndMan.addWindow(mGameOverMenu);

			mGameMenuPause = new GameMenuPause(WINDOW_IN_GAME_PAUSE, 5);
			mGameMenuPause.onLoad(gl);
			wndMan.addWindow(mGameMenuPause);

			mGameMenuPauseSound = new GameMenuPauseSound(WINDOW_IN_GAME_PAUSE_SOUND, 5);
			mGameMenuPauseSound.onLoad(gl);
			wndMan.addWindow(mGameMenuPauseSound);

			mGameMenuGoToMainMenu = new GameMenuQuitQuestion(WINDOW_IN_GAME_GO_TO_MAIN_MENU,
					5);
			mGameMenuGoToMainMenu.onLoad(gl);
			wndMan.addWindow(mGameMenuGoToMainMenu);

			mGameMenuSummary = new GameMenuSummary(WINDOW_IN_GAME_SYMMARY, 5);
			mGameMenuSummary.onLoad(gl);
			wndMan.addWindow(mGameMenuSummary);

			mGameMenuTimeBattleNextLevel = new GameMenuTimeBattleNextLevel(WINDOW_IN_TIME_BATTLE_GAME_NEXT_LEVEL,
					5);
			mGameMenuTimeBattleNextLevel.onLoad(gl);
			wndMan.addWindow(mGameMenuTimeBattleNextLevel);

			mGameMenuFreePlayNextLevel = new GameMenuFreePlayNextLevel(WINDOW_IN_FREE_PLAY_GAME_NEXT_LEVEL,
					5);
			mGameMenuFreePlayNextLevel.onLoad(gl);
			wndMan.addWindow(mGameMenuFreePlayNextLevel);

			mGameMenuSurvivalNextLevel = new GameMenuSurvivalNextLevel(WINDOW_IN_SURVIVAL_GAME_NEXT_LEVEL,
					5);
			mGameMenuSurvivalNextLevel.onLoad(gl);
			wndMan.addWindow(mGameMenuSurvivalNextLevel);

			mGameMenuAchievements = new GameMenuAchievements(WINDOW_IN_GAME_NEW_ACHIEVEMENTS,
					5);
			mGameMenuAchievements.onLoad(gl);
			wndMan.addWindow(mGameMenuAchievements);

			// The game menu is made active last, after every window has been added.
			wndMan.setActiveWindow(mGameMenu);
			break;

		case 24:
			if (progressLabel != null) {
				progressLabel.setText("Loading: 24%");
			}
			// Stages 24 to 80 call the world's loading steps in order on the same singleton loaded
			// in stage 8.
			gameWorld = GameWorld.getIns();
			gameWorld.loadingStep1(true);
			break;
		case 30:
			if (progressLabel != null) {
				progressLabel.setText("Loading: 30%");
			}
			gameWorld = GameWorld.getIns();
			gameWorld.loadingStep2();
			break;
		case 40:
			if (progressLabel != null) {
				progressLabel.setText("Loading: 40%");
			}
			gameWorld = GameWorld.getIns();
			gameWorld.loadingStep3();
			break;

		case 50:
			if (progressLabel != null) {
				progressLabel.setText("Loading: 50%");
			}
			gameWorld = GameWorld.getIns();
			gameWorld.loadingStep4();
			break;

		case 70:
			if (progressLabel != null) {
				progressLabel.setText("Loading: 70%");
			}
			gameWorld = GameWorld.getIns();
			gameWorld.loadingStep5();
			break;
		case 80:
			if (progressLabel != null) {
				progressLabel.setText("Loading: 80%");
			}
			gameWorld = GameWorld.getIns();
			gameWorld.loadingStep6();
			gameWorld.loadingStep7();
			// The player is placed only after steps 6 and 7; the view is then updated and the
			// radar set up.
			gameWorld.putPlayer();
			gameWorld.updateView();
			GameMenu.initRadar();

			break;
		case 90:
			// Only mode 0 builds the well-done image; other modes leave wellDoneImage as it is.
			switch (CurrentMapInfo.currentGameMode) {
			case 0:
				wellDoneImage = new GLImageBG();
				wellDoneImage.loadTexture("well_done", true);
				wellDoneImage.setWHFromTextureWH();
				// Centers the image: with a 480-wide screen and a 128-wide image, x = 240 - 64 =
				// 176.
				wellDoneImage.setDispBounds((GLWndManager.getOrthoScreenW() >> 1) - (wellDoneImage.mW >> 1),
						(GLWndManager.getOrthoScreenH() >> 1) - (wellDoneImage.mH >> 1), wellDoneImage.mW,
						wellDoneImage.mH);
				wellDoneImageVisible = false;
				break;
			}

			if (progressLabel != null) {
				progressLabel.setText("Loading: 90%");
			}

			final GlobalMenuInfoSave gi = GameInfoManager.getGlobalMenuInfo();
			// Replaces the forced filtering from stage 8 with the saved texture and lightmap
			// options.
			GLTexManager.setFiltering(gi.getTextureFiltering() > 0);
			GLTexLightmapsManager.setFiltering(gi.getLightFiltering() > 0 ? true : false);

			// Called in the last stage, as in onReloadNext stage 7.
			setLastLoadingStatus();
			loadMusicForCurrentMap();

			GameMenu.reset();
			AppManager.gc();

			// Pauses 500 ms after the collection before play starts.
			AppManager.waitFor(500);
			break;
		}

	}

	/**
	 * Plays the level's own track if it has a sound resource (ID above 0), or else the world's
	 * track; if neither exists, no music is started.
	 */
	public void loadMusicForCurrentMap() {
		SoundManager sm = SoundManager.getInstance();

		String worldName = CurrentMapInfo.getMusicForCurrentLevel();

		int resID = ResourceLoader.getSoundResourceFileID(worldName);

		if (resID > 0) {
			sm.loadMusicFX(worldName);
			sm.playMusicFX();
		} else {
			worldName = CurrentMapInfo.getMusicForCurrentWorld();
			if (ResourceLoader.getSoundResourceFileID(worldName) > 0) {

				sm.loadMusicFX(worldName);
				sm.playMusicFX();
			}
		}

	}

	@Override
	public void onUpdateReloading(long updateIntervalInMS) {

	}

	@Override
	public void onRenderLoading(GL10 gl) {

		// No clear is done here; the background is set to cover the whole ortho screen in
		// onLoadLoading.
		GLWndManager.setOrthoDesignedScreenSize(GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());

		begin2D(gl);

		gl.glColor4f(1, 1, 1, 1f);

		gl.glEnable(GL10.GL_ALPHA_TEST);
		// An alpha test above 0 drops fully transparent pixels, and blending mixes the partly
		// transparent ones.
		gl.glAlphaFunc(GL10.GL_GREATER, 0);

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glEnable(GL10.GL_CULL_FACE);

		if (backgroundTex != null) {
			backgroundTex.onRender(gl);
		}

		if (progress != null) {
			// The bar follows the raw status value, for example 40 during stage 40.
			progress.setStatusPosition(getLoadingStatus());
			progress.onRender(gl);
		}

		if (progressLabel != null) {
			progressLabel.onRender(gl);
		}
		if (mLoadingPiramid != null) {
			mLoadingPiramid.onRender(gl);
		}

		if (mLoadingFood1D != null) {
			mLoadingFood1D.onRender(gl);
		}
		if (mLoadingFood2D != null) {
			mLoadingFood2D.onRender(gl);
		}
		if (mLoadingFood3D != null) {
			mLoadingFood3D.onRender(gl);
		}

		end2D(gl);

	}

	/**
	 * The loading widgets below are created in onLoadLoading, freed in onUnloadLoading, and may be
	 * null, so the render methods check each one.
	 */
	public GLFont font;
	public GLSnakeLoadingBar progress;
	public GLSnakeLabel progressLabel;
	public GLImageBG mLoadingPiramid;

	public SpriteItemLoading2D mLoadingFood1D;

	public SpriteItemLoading2D mLoadingFood2D;

	public SpriteItemLoading2D mLoadingFood3D;

	public GameMenu mGameMenu;
	public GameMenuFreePlayNextLevel mGameMenuFreePlayNextLevel;
	public GameMenuSurvivalNextLevel mGameMenuSurvivalNextLevel;
	public GameMenuTimeBattleNextLevel mGameMenuTimeBattleNextLevel;
	public GameMenuQuitQuestion mGameMenuGoToMainMenu;
	public GameMenuGameOver mGameOverMenu;
	public GameMenuPause mGameMenuPause;
	public GameMenuPauseSound mGameMenuPauseSound;
	public GameMenuSummary mGameMenuSummary;
	public GameMenuAchievements mGameMenuAchievements;

	@Override
	public void onLoadLoading(GL10 gl) throws IOException, IllegalAccessException {

		// Builds the widgets shown while onLoadNext runs; what it builds depends on the game mode.
		gl.glClearColor(0, 0, 0, 1);
		GLTexManager.setFiltering(true);

		GLFontManager.loadFontMainWhite();
		GLFontManager.loadFontWindow();

		mCountingFont = new GameCountDown();
		// A shift by 1 halves the width and height, which centers the countdown on the screen.
		mCountingFont.setPos(GLWndManager.getOrthoScreenW() >> 1, GLWndManager.getOrthoScreenH() >> 1);

		progress = new GLSnakeLoadingBar();
		// Fixed ortho coordinates; the label in modes 2 and 3 takes its x and width from this bar.
		progress.setPos(60, 234);
		backgroundTex = new GLTextureBG();
		backgroundTex.loadTexture("background", null);
		backgroundTex.setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());

		GLFontManager.setCachedFontOffsetBetweenLetters(0, 0f);
		font = GLFontManager.getCachedFontFromCacheID(0);
		// Everything mode-specific starts as null so that only the widgets of the chosen mode are
		// drawn and freed.
		progressLabel = null;

		mLoadingPiramid = null;

		mLoadingFood1D = null;
		mLoadingFood2D = null;
		mLoadingFood3D = null;

		// Modes 0 and 1 show a guide image with three food sprites, and modes 2 and 3 show a text
		// label; any other mode gets neither.
		switch (CurrentMapInfo.currentGameMode) {
		case 0:
		case 1:

			mLoadingPiramid = new GLImageBG();
			mLoadingPiramid.loadTexture("loading_guide");
			mLoadingPiramid.setWHFromTextureWH();
			mLoadingPiramid.setPos(50, 10);

			final int worldID = CurrentMapInfo.getCurrentWorldNumber();

			mLoadingFood1D = new SpriteItemLoading2D();
			mLoadingFood2D = new SpriteItemLoading2D();
			mLoadingFood3D = new SpriteItemLoading2D();

			// A world number outside 1 to 5 leaves the three sprites without a texture.
			switch (worldID) {
			case 1:// egypt
				mLoadingFood1D.loadTexture("dactyl");
				mLoadingFood2D.loadTexture("scarab_beetle");
				mLoadingFood3D.loadTexture("locust");
				break;
			case 2:// kids room
				mLoadingFood1D.loadTexture("kidroom_apple");
				mLoadingFood2D.loadTexture("kidroom_mouse");
				mLoadingFood3D.loadTexture("kidroom_fly");
				break;
			case 3:// water
				mLoadingFood1D.loadTexture("water_daphnia");
				mLoadingFood2D.loadTexture("water_slug");
				mLoadingFood3D.loadTexture("water_fish");
				break;
			case 4:// space
				mLoadingFood1D.loadTexture("space_food_1d");
				mLoadingFood2D.loadTexture("space_food_2d");
				mLoadingFood3D.loadTexture("space_food_3d");
				break;
			case 5:// lava
				mLoadingFood1D.loadTexture("lava_food_1d");
				mLoadingFood2D.loadTexture("lava_food_2d");
				mLoadingFood3D.loadTexture("lava_food_3d");
				break;
			}

			// The sprites are centered at x 167, 241 and 315 (74 apart) with their bottoms at y
			// 189; for example, a 32-wide, 20-high sprite goes to (151, 169).
			mLoadingFood1D.setPos(167 - mLoadingFood1D.mW / 2, 189 - mLoadingFood1D.mH);
			mLoadingFood2D.setPos(241 - mLoadingFood2D.mW / 2, 189 - mLoadingFood2D.mH);
			mLoadingFood3D.setPos(315 - mLoadingFood3D.mW / 2, 189 - mLoadingFood3D.mH);

			break;

		case 2:

		case 3:
			progressLabel = new GLSnakeLabel();
			progressLabel.setFont(GLFontManager.getCachedFontFromCacheID(0));
			progressLabel.setText(AppManager.getString(R.string.str_loading_map));
			progressLabel.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_TOP);
			// The label spans the bar's width and is centered vertically; with a 320-high screen
			// and a 20-high font, y = 160 - 10 = 150.
			progressLabel.setDispBounds(progress.mX, GLWndManager.getOrthoScreenH() / 2 - progressLabel.getFontH() / 2,
					progress.mW, progressLabel.getFontH());
			break;
		}

	}

	@Override
	public void onUnloadLoading(GL10 gl) throws IOException, IllegalAccessException {

		// Each widget is freed and nulled so the null checks in the render and update methods skip
		// it afterwards.
		if (mLoadingFood1D != null) {
			mLoadingFood1D.free();
			mLoadingFood1D = null;
		}

		if (mLoadingFood2D != null) {
			mLoadingFood2D.free();
			mLoadingFood2D = null;

		}

		if (mLoadingFood3D != null) {
			mLoadingFood3D.free();
			mLoadingFood3D = null;
		}

		if (mLoadingPiramid != null) {
			mLoadingPiramid.free();
			mLoadingPiramid = null;
		}

		if (progress != null) {
			progress.free();
			progress = null;
		}

		if (progressLabel != null) {
			progressLabel.free();
			progressLabel = null;
		}
	}

	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException {
		// small delay before freeing the scene
		AppManager.waitFor(500);
		if (font != null) {
			font.free();
			font = null;
		}

		if (wellDoneImage != null) {
			wellDoneImage.free();
			wellDoneImage = null;
		}

		// Events still queued are dropped before the scene objects they might refer to are freed.
		AppManager.getIns().mEventManager.clearEventsList();

		if (mFadeRect != null) {
			mFadeRect.free();
			mFadeRect = null;
		}
		if (backgroundTex != null) {
			backgroundTex.free();
			backgroundTex = null;
		}

		// The static fields are nulled as well as freed, so the next load starts from null.
		GameLogic.getIns().free();
		if (mCountingFont != null) {
			mCountingFont.free();
			mCountingFont = null;
		}

		// The superclass unload runs last, after this screen's own resources are freed.
		super.onUnload(gl);

	}

	/**
	 * Default text until loading stage 1 replaces it with the string resource.
	 */
	public String string_please_wait = "wait";
	public GLSnakeLabel mReloadingLabel;

	@Override
	public void onReloadNext(GL10 gl) throws IOException, IllegalAccessException {

		// Reload stages 1 to 7 run in order. Stage 1 builds the label first so onRenderReloading
		// can show it while later stages rebuild textures, lightmaps, vertex arrays, sounds and
		// animations.
		switch (getLoadingStatus()) {
		case 1:

			GLTexManager.setFiltering(true);
			// reloading required fonts
			GLFontManager.loadFontMainWhite();
			GLFontManager.loadFontWindow();

			mReloadingLabel = new GLSnakeLabel();
			mReloadingLabel.setFont(GLFontManager.getCachedFontFromCacheID(0));
			mReloadingLabel.setText(string_please_wait);
			mReloadingLabel.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
			mReloadingLabel.setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());

			GameInfoManager.loadGlobalMenuInfo();
			GameInfoManager.getGlobalMenuInfo().bindOptions();

			break;
		case 2:

			GLTexManager.reload();
			break;
		case 3:
			GLTexLightmapsManager.reload();

			break;

		case 4:
			VertArrayManager.reload();
			break;
		case 5:
			SoundManager sm = SoundManager.getInstance();
			sm.reload();
			break;

		case 6:
			ObjAnimManager.reload();
			break;

		case 7:
			final GlobalMenuInfoSave gi = GameInfoManager.getGlobalMenuInfo();
			// The same saved filtering options as loading stage 90, applied after the textures are
			// rebuilt.
			GLTexManager.setFiltering(gi.getTextureFiltering() > 0);
			GLTexLightmapsManager.setFiltering(gi.getLightFiltering() > 0 ? true : false);

			Runtime.getRuntime().gc(); // delete garbage memory

			wndMan.loadMenuSounds();

			setLastLoadingStatus();

			// only call it once reloading is completed
			GameLogic.getIns().mSnakePlayer.reload();

			// Sets a flag in GameWorld once reloading is complete.
			GameWorld.reactivateFog = true;

			// The label is freed in the last stage; onRenderReloading then draws nothing.
			if (mReloadingLabel != null) {
				mReloadingLabel.free();
				mReloadingLabel = null;
			}
			break;

		}

	}

	@Override
	public void onUserPressBack() {
		// Once loading is finished, back switches the app to the main menu screen; during loading
		// the superclass decides.
		if (isLoadingFinished()) {
			// come back to main menu
			AppManager.getIns().setGameMainClass(new ScreenMenu());

		} else {
			super.onUserPressBack();
		}
	}

	@Override
	public void onRenderReloading(GL10 gl) {

		// Unlike onRenderLoading, this clears the screen first, because only the label is drawn.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		GLWndManager.setOrthoDesignedScreenSize(GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
		gl.glColor4f(1, 1, 1, 1f);
		gl.glEnable(GL10.GL_ALPHA_TEST);
		gl.glAlphaFunc(GL10.GL_GREATER, 0);

		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		begin2D(gl);

		if (mReloadingLabel != null) {
			mReloadingLabel.onRender(gl);
		}

		end2D(gl);

	}

	@Override
	public void onUpdateLoading(long updateIntervalInMS) {
		// The bar animates only above status 10, that is from stage 16 on.
		if (getLoadingStatus() > 10) {
			if (progress != null) {
				progress.onUpdate(updateIntervalInMS);
			}

		}

	}

	@Override
	public void onRenderUnload(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
		// Uses the app's active window manager rather than wndMan, and acts only when the active
		// window is a GameMenu.
		final GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();

		if (activeWndMan != null) {
			final GLBaseMenuScreen wndActive = activeWndMan.getActiveWindow();

			if (wndActive instanceof GameMenu) {
				// The pause window is found by name; if it is missing, the active window stays
				// unchanged.
				final GLBaseMenuScreen w = (GLBaseMenuScreen) activeWndMan.findControlByName(WINDOW_IN_GAME_PAUSE);
				if (w != null) {
					activeWndMan.setActiveWindow(w);
				}
			}

		}

	}

	@Override
	public void onWindowChange(GLBaseMenuScreen newWindow) {
		// These windows keep gameplay rendering, so the world stays visible behind them. The
		// quit-question window is not in the list, so it falls into MENU and gets the background
		// texture instead.
		if (newWindow == mGameMenu || newWindow == mGameOverMenu || newWindow == mGameMenuPause
				|| newWindow == mGameMenuPauseSound || newWindow == mGameMenuAchievements
				|| newWindow == mGameMenuSurvivalNextLevel || newWindow == mGameMenuTimeBattleNextLevel
				|| newWindow == mGameMenuFreePlayNextLevel || newWindow == mGameMenuSummary) {
			currentGameWindow = GAME_WINDOW_GAMEPLAY;
		} else {
			currentGameWindow = GAME_WINDOW_MENU;
		}

	}
}
