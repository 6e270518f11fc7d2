/*
 * Runs the game's menu screen through the frame's loading, running and reloading phases.
 * onLoadLoading builds a loading screen (background, vertical bubble, progress bar, percent
 * bubble) that onRenderLoading draws. onLoadNext builds the menu windows one group per loading
 * status and registers them with wndMan, then activates the main menu. While running, onUpdate,
 * onRender and onMotionEvent drive wndMan, the particles and the OpenFeint corner button.
 * onReloadNext rebuilds textures, lightmaps, vertex arrays and sounds behind a "please wait"
 * screen, and the unload methods free what each phase created.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.appframe.FrameGameMain;
import com.zenneTia.geometry.buffer.VertArrayManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.gl.texture.GLTexLightmapsManager;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputManager;
import com.zenneTia.input.InputSensorInfo;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.menu.GLImageBG;
import com.zenneTia.menu.GLSnakeLoadingBar;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.particle_system.GravityParticle2DMenu;
import com.zenneTia.sound.SoundManager;
import com.zenneTia.utils.GLTimer;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.menu.GLSnakeLabel;
import com.fensatec.menu.GLSnakeLoadingBubble;
import com.fensatec.menu.GLSnakeVerticalTextBubble;
import com.fensatec.openfeint_lib.OFApplication;
import com.fensatec.openfeint_lib.OpenfeintGameInfoSave;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Menu frame whose fields hold the windows and widgets created by the loading steps; most are null
 * until their step runs, so the render and update code checks them before use.
 */
public final class ScreenMenu extends FrameGameMain {
	
	/**
	 * Window names passed to each menu constructor, which register the windows under these names
	 * in wndMan.
	 */
	public static final String WINDOW_MAIN_MENU 			= "MAIN_MENU";
	public static final String WINDOW_GAME_MODE_MENU 		= "GAME_MODE_MENU";
	public static final String WINDOW_OPTIONS_MENU 			= "OPTIONS_MENU";
	public static final String WINDOW_OPTIONS_SOUND_MENU 	= "OPTIONS_SOUND_MENU";
	public static final String WINDOW_SCORE_MENU 			= "SCORE_MENU";
	public static final String WINDOW_HIGHSCORES_MENU 		= "HIGHSCORES_MENU";
	public static final String WINDOW_ACHIEVEMENTS_MENU 	= "ACHIEVEMENTS_MENU";
	public static final String WINDOW_OPENFEINT_MENU 		= "OPENFEINT_MENU"; 
	public static final String WINDOW_HELP_MENU 			= "HELP_MENU";
	public static final String WINDOW_CREDITS_MENU 			= "CREDITS_MENU";
	public static final String WINDOW_QUIT_QUESTION_MENU 	= "QUIT_QUESTION_MENU";
	public static final String WINDOW_LEVEL_SELECT_MENU 	= "LEVEL_SELECT_MENU";
	public static final String WINDOW_WORLD_SELECT_MENU 	= "WORLD_SELECT_MENU";
	public static final String WINDOW_DIFFICULTY_MENU 		= "DIFFICULTY_MENU"; 
	public static final String WINDOW_NEW_STORY_MODE_QUESTION = "NEW_STORY_MODE_QUESTION";
	/**
	 * Grows every onUpdate by GLTimer.getTimeMulVal(20).
	 */
	public float mAngle;
	public GLImageBG menuBackground;
	public GLImageBG mOpenfeintCornerButton;
	public MenuMain mainMenu;
	public MenuGameMode mainGameMode;
	public MenuOptions mainMenuOptions;
	public MenuOptionsSound mainMenuOptionsSound;
	public MenuHighscores mainMenuHighscores;
	public MenuAchievements mainMenuAchievements;
	public MenuOpenFeint mainMenuOpenFeint;
	public MenuHelp mainMenuHelp;
	public MenuQuitQuestion mainMenuQutiQuestion;
	public MenuCredits mainMenuCredits;
	public MenuNewStoryModeQuestion menuNewStoryModeQuestion;
	public GravityParticle2DMenu menuParticles;
	public MenuLevelSelect mainMenuLevelSelect;
	public MenuWorldSelect mainMenuWorldSelect;
	public MenuDifficulty mainMenuDifficulty;
	public MenuScores mainMenuScores;
	
	public float rotX = 0.0f;
	public float rotY = 0.0f;
	public float rotZ = 0.0f;
	public GLSnakeLoadingBar progress;
	public float[] rotM;

	public GLSnakeLoadingBubble loadBubble;
	public GLSnakeVerticalTextBubble vbuble;

	public GLSnakeLabel mReloadingLabel;
	/**
	 * Holds "wait" until loading status 1 replaces it with the localized string; the reload label
	 * shows whichever value is current.
	 */
	public String string_please_wait = "wait";

	public ScreenMenu() {
		// Key and motion events are enabled, while trackball and sensor events are switched off,
		// so onTrackBallEvent and onSensorEvent receive nothing.
		InputManager.setProcessKeyEventsEnabled(true);
		InputManager.setProcessMotionEventsEnabled(true);
		InputManager.setProcessTrackBallEventsEnabled(false);
		InputManager.setProcessSensorEventsEnabled(false);
	}

	@Override
	public void onRender(GL10 pGL) {

		// The whole menu is drawn in 2D between begin2D and end2D: background first, then windows,
		// then the corner button, then the particles on top.
		pGL.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		begin2D(pGL);

		if (menuBackground != null)
			menuBackground.onRender(pGL);

		if (wndMan != null)
			wndMan.render(pGL);

		GLBaseMenuScreen window = wndMan.getActiveWindow();
		boolean drawOFButton = true;
		// The corner button is hidden on these six windows; onMotionEvent repeats the same list,
		// and the two must stay equal or the button could be clickable while hidden, or drawn
		// while ignoring taps.
		if (window == mainMenuLevelSelect
				|| window == mainMenuHighscores
				|| window == mainMenuHelp
				|| window == mainMenuAchievements
				|| window == mainMenuOptions
				|| window == mainMenuCredits){
			drawOFButton = false;
		}
		//draw openfeint button
		if (mOpenfeintCornerButton != null && drawOFButton){
			// MODULATE lets the glColor4f alpha scale the texture, so the button draws at half
			// opacity when OpenFeint is unavailable and fully opaque otherwise.
			pGL.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			pGL.glColor4f(1f, 1f, 1f, (OFApplication.OFAvaliable(false) ? 1.f : 0.5f));
			mOpenfeintCornerButton.onRender(pGL);
			// Restores REPLACE and opaque white so the particles drawn afterwards are not tinted
			// or faded.
			pGL.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			pGL.glColor4f(1f, 1f, 1f, 1f);
		}

		if (menuParticles != null){
			menuParticles.onRender(pGL);
		}

		end2D(pGL);

	}
	
	@Override
	public void onSurfaceChanged(GL10 pGL) {
		// Sets the designed screen size to the current ortho size before the GL state is set up.
		GLWndManager.setOrthoDesignedScreenSize(GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
		pGL.glDisable(GL10.GL_DITHER);
		pGL.glEnable(GL10.GL_TEXTURE_2D);

		pGL.glShadeModel(GL10.GL_SMOOTH);

		 pGL.glClearColor(0, 0, 0, 1);
		 pGL.glClearDepthf(1.0f);
	        pGL.glEnable(GL10.GL_DEPTH_TEST);

		pGL.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		pGL.glEnable(GL10.GL_CULL_FACE);
		pGL.glFrontFace(GL10.GL_CCW);
		
		pGL.glColor4f(1f, 1f, 1f, 1f);
		// The alpha test drops only fully transparent fragments, and blending mixes partly
		// transparent ones over what is already drawn.
		pGL.glEnable(GL10.GL_ALPHA_TEST);
		pGL.glAlphaFunc(GL10.GL_GREATER, 0);
		
		// Enable Blending
		pGL.glEnable(GL10.GL_BLEND);
		pGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void onUpdate(long aSecondsElapsed) {
		mAngle += GLTimer.getTimeMulVal(20);

		if (wndMan != null)
			wndMan.update(aSecondsElapsed);

		if (menuParticles != null)
			menuParticles.onUpdate((int) aSecondsElapsed);

	}

	@Override
	public void onMotionEvent(InputEvent event) {
		// Events whose mAction is 0 are ignored completely, including by the particles.
		if (event.mAction != 0){

			if (menuParticles != null)
			menuParticles.onMotionEvent(event);

			GLBaseMenuScreen window = wndMan.getActiveWindow();
			boolean drawOFButton = true;
			if (window == mainMenuLevelSelect
					|| window == mainMenuHighscores
					|| window == mainMenuHelp
					|| window == mainMenuAchievements
					|| window == mainMenuOptions
					|| window == mainMenuCredits){
				drawOFButton = false;
			}

			//check click on OPenFeint button
			if (event.mAction == 3
					&& drawOFButton
					&& mOpenfeintCornerButton != null){

				if (mOpenfeintCornerButton.collideWithScreenPoint((int)event.mPressX, (int)event.mPressY)
						&& mOpenfeintCornerButton.collideWithScreenPoint((int)event.mLastX, (int)event.mLastY)){
					// open openfeint dashboard
					OpenfeintGameInfoSave ofInfo = GameInfoManager.getOpenFeintGameInfo();
					// When the user has OpenFeint turned off, the first tap only shows a message
					// and turns it on; the dashboard opens on a later tap.
					if (ofInfo.isOpenFeintUserEnable()){
						OFApplication.openDashBoard();
					}else{
						AppManager.getIns().messageBox("OpenFeint is disabled. Enabling...", false);
						ofInfo.setOpenFeintUserEnable(true);
					}
				}
			}

		}

	}

	@Override
	public void onTrackBallEvent(InputTrackBallInfo trackBall) {

	}

	@Override
	public void onKeyEvent(InputEvent aState) {
	}

	@Override
	public void onSensorEvent(InputSensorInfo sensor) {

	}

	@Override
	public void onUpdateLoading(long aSecondsElapsed) {

		// The progress bar is animated only once the loading status is past 10.
		if(getLoadingStatus() > 10 && progress != null)
		progress.onUpdate(aSecondsElapsed);
	}

	@Override
	public void onRenderLoading(GL10 gl) {

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		GLWndManager.setOrthoDesignedScreenSize(GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
		
		begin2D(gl);

		gl.glColor4f(1f, 1f, 1f, 1f);

		gl.glEnable(GL10.GL_ALPHA_TEST);
		gl.glAlphaFunc(GL10.GL_GREATER, 0);
			
		// Enable Blending
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		if(menuBackground!=null)
		menuBackground.onRender(gl);
		
		if(vbuble != null)
			vbuble.onRender(gl);
		
		if (progress != null ){
			// Bar and bubble both follow getLoadingStatus(), so they advance together with the
			// steps run by onLoadNext.
			progress.setStatusPosition(getLoadingStatus());
			progress.onRender(gl);
		}

		if (loadBubble != null ){
			loadBubble.setText(getLoadingStatus()+"%");
			// Bubble x = bar x + (bar width − 30) × status / max status. For example, with a bar
			// 330 wide and the status at half its maximum, the bubble sits 150 right of the bar's
			// left edge; y is unchanged. This relies on progress being created before loadBubble
			// in onLoadLoading.
			loadBubble.setPos(progress.mX + (progress.mW - 30) * getLoadingStatus() / getMaxLoadingStatusValue(), loadBubble.mY);
			loadBubble.onRender(gl);
		}

		end2D(gl);
	}

	@Override
	public void onLoadNext(GL10 gl) throws IOException, IllegalAccessException {

		// Only the listed status values do work; the order matters. Status 1 loads saved info,
		// sounds and music and resets wndMan before any window is added. Status 96 activates the
		// main menu only after every window exists, and status 99 starts the music loaded at
		// status 1.
		switch (getLoadingStatus()) {

		case 1:
			// Must run before any tap on the corner button, since onMotionEvent reads this
			// OpenFeint info.
			GameInfoManager.loadOpenFeintGameInfo();
			OpenfeintGameInfoSave ofInfo = GameInfoManager.getOpenFeintGameInfo();
			if (ofInfo.isOpenFeintUserEnable())
				OFApplication.loginToOpenFeint();

			//Please wait
			string_please_wait = AppManager.getString(R.string.str_please_wait);

			GameInfoManager.loadGlobalMenuInfo();
			GameInfoManager.getGlobalMenuInfo().bindOptions();

			GameInfoManager.loadGameStoryInfoSave();

			wndMan.reset();
			//menu SFX
			wndMan.loadMenuSounds();
			
			//menu music
			SoundManager.getInstance().loadMusicFX("mnu_music");

			break;

		case 10:
			// Every window is built with its name constant and 5, loaded with the GL context, then
			// added to wndMan.
			mainMenu = new MenuMain(WINDOW_MAIN_MENU, 5);
			mainMenu.onLoad(gl);

			wndMan.addWindow(mainMenu);
			break;

		case 14:
			menuNewStoryModeQuestion = new MenuNewStoryModeQuestion(WINDOW_NEW_STORY_MODE_QUESTION, 5);
			menuNewStoryModeQuestion.onLoad(gl);

			wndMan.addWindow(menuNewStoryModeQuestion);
			break;

		case 17:
			mainGameMode = new MenuGameMode(WINDOW_GAME_MODE_MENU, 5);
			mainGameMode.onLoad(gl);

			wndMan.addWindow(mainGameMode);
			break;

		case 20:
			mainMenuWorldSelect = new MenuWorldSelect(WINDOW_WORLD_SELECT_MENU, 5);
			mainMenuWorldSelect.onLoad(gl);

			wndMan.addWindow(mainMenuWorldSelect);

			mainMenuDifficulty = new MenuDifficulty(WINDOW_DIFFICULTY_MENU, 5);
			mainMenuDifficulty.onLoad(gl);

			wndMan.addWindow(mainMenuDifficulty);

			break;

		case 30:
			mainMenuHelp = new MenuHelp(WINDOW_HELP_MENU, 5);
			mainMenuHelp.onLoad(gl);

			wndMan.addWindow(mainMenuHelp);

			mainMenuQutiQuestion = new MenuQuitQuestion(WINDOW_QUIT_QUESTION_MENU, 5);
			mainMenuQutiQuestion.onLoad(gl);

			wndMan.addWindow(mainMenuQutiQuestion);
			break;

		case 40:

			mainMenuCredits = new MenuCredits(WINDOW_CREDITS_MENU, 5);
			mainMenuCredits.onLoad(gl);

			wndMan.addWindow(mainMenuCredits);

			break;

		case 50:

			mainMenuAchievements = new MenuAchievements(WINDOW_ACHIEVEMENTS_MENU, 5);
			mainMenuAchievements.onLoad(gl);

			wndMan.addWindow(mainMenuAchievements);

			break;

		case 55:

			mainMenuOpenFeint = new MenuOpenFeint(WINDOW_OPENFEINT_MENU, 5);
			mainMenuOpenFeint.onLoad(gl);

			wndMan.addWindow(mainMenuOpenFeint);

			break;

		case 60:

			mainMenuLevelSelect = new MenuLevelSelect(WINDOW_LEVEL_SELECT_MENU, 5);
			mainMenuLevelSelect.onLoad(gl);

			wndMan.addWindow(mainMenuLevelSelect);

			break;

		case 70:

			mainMenuHighscores = new MenuHighscores(WINDOW_HIGHSCORES_MENU, 5);
			mainMenuHighscores.onLoad(gl);

			wndMan.addWindow(mainMenuHighscores);

			break;

		case 80:

			mainMenuOptions = new MenuOptions(WINDOW_OPTIONS_MENU, 5);
			mainMenuOptions.onLoad(gl);

			wndMan.addWindow(mainMenuOptions);

			mainMenuOptionsSound = new MenuOptionsSound(WINDOW_OPTIONS_SOUND_MENU, 5);
			mainMenuOptionsSound.onLoad(gl);

			wndMan.addWindow(mainMenuOptionsSound);

			break;

		case 95:
			mainMenuScores = new MenuScores(WINDOW_SCORE_MENU, 5);
			mainMenuScores.onLoad(gl);

			wndMan.addWindow(mainMenuScores);

			break;

		case 96:
			// Main menu becomes the active window, which onRender and onMotionEvent compare
			// against to decide whether the corner button shows.
			wndMan.setActiveWindow(mainMenu);
			break;

		case 99:
			SoundManager sman = SoundManager.getInstance();
			sman.playMusicFX();

			Runtime.getRuntime().gc();

			//add OF logo
			mOpenfeintCornerButton = new GLImageBG();
			mOpenfeintCornerButton.loadTexture("openfeint_corner_button", true);
			mOpenfeintCornerButton.setWHFromTextureWH();
			mOpenfeintCornerButton.scaleByWidth(70f);
			// The first call sets bounds from the button's current values; the next call moves it
			// to the top-right corner, x = screen width − button width, y = 0. With a button 70
			// wide on a 480-wide screen, x is 410.
			mOpenfeintCornerButton.setDispBounds(mOpenfeintCornerButton.mX, mOpenfeintCornerButton.mY, mOpenfeintCornerButton.mW, mOpenfeintCornerButton.mH);
			mOpenfeintCornerButton.setDispBounds(GLWndManager.getOrthoScreenW()  - mOpenfeintCornerButton.mW, 0, mOpenfeintCornerButton.mW, mOpenfeintCornerButton.mH);

			//add particle system
			menuParticles = new GravityParticle2DMenu("click_spr", 16, 16);
			// Particle count is 20, with 2 spawned per spawn and each drawn at half scale.
			menuParticles.setParticlesCount(20);
			menuParticles.setSpawnParticleCount(2);
			menuParticles.baseScale = 0.5f;

			GLTexManager.setFiltering(true);
			break;
		}
	}

	@Override
	public void onUpdateReloading(long aSecondsElapsed) {
	}

	@Override
	public void onLoadLoading(GL10 gl) throws IOException, IllegalAccessException {

		gl.glClearColor(0, 0, 0, 1);

		//set chached font as filtered
		GLTexManager.setFiltering(true);
		
		//Font
		GLFontManager.loadFontMainWhite();
		GLFontManager.loadFontWindow();
		GLFontManager.loadFontMainWhiteFeint();

		//Loading
		vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
		vbuble.setFont(GLFontManager.getCachedFontFromCacheID(1));
		vbuble.setText(AppManager.getString(R.string.str_loading_bubble));
		// x = −2 × border X and width = 2 × border X + border width, so the right edge lands at
		// the border width and the left border lies off-screen.
		vbuble.setDispBounds(-vbuble.getBorderX() * 2, 10, vbuble.getBorderX() * 2 + vbuble.getBorderW(), 210);

		progress = new GLSnakeLoadingBar();
		progress.setPos(63, 223);

		menuBackground = new GLImageBG();
		menuBackground.loadTexture("background", false);
		menuBackground.setWHFromTextureWH();
		menuBackground.setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());

		// Letter spacing is set to zero for cached fonts 0 and 1, the two used by the loading
		// widgets.
		GLFontManager.setCachedFontOffsetBetweenLetters((byte) 0, 0f);
		GLFontManager.setCachedFontOffsetBetweenLetters((byte) 1, 0f);

		loadBubble = new GLSnakeLoadingBubble();
		loadBubble.setFont(GLFontManager.getCachedFontFromCacheID(0));
		// Puts the percent bubble directly above the bar, its height higher than the bar's y;
		// onRenderLoading later moves it only along x.
		loadBubble.setPos(progress.mX, progress.mY - loadBubble.mH);

	}

	@Override
	public void onUnloadLoading(GL10 gl) throws IOException, IllegalAccessException {

		//free vars
		progress.free();
		progress = null;

		loadBubble.free();
		loadBubble = null;

		vbuble.free();
		vbuble = null;

	}
	
	@Override
	public void onUnload(GL10 pGL) throws IOException, IllegalAccessException {
		// Frees the running-phase images and particles and clears pending events before the base
		// class unloads the rest.
		if (menuBackground != null){
			menuBackground.free();
			menuBackground = null;
		}

		if (mOpenfeintCornerButton != null){
			mOpenfeintCornerButton.free();
			mOpenfeintCornerButton = null;
		}

		if (menuParticles != null){
			menuParticles.free();
			menuParticles = null;
		}

		AppManager.getIns().mEventManager.clearEventsList();
		
		super.onUnload(pGL);

	}
	
	@Override
	public void free() {
		super.free();
	}

	@Override
	public void onWindowChange(GLBaseMenuScreen newWindow) {
	}

	@Override
	public void onReloadNext(GL10 gl) throws IOException, IllegalAccessException {


		switch (getLoadingStatus()) {
		// Status 0 builds the reloading screen. The label uses string_please_wait, which is still
		// "wait" unless loading status 1 ran earlier in this instance.
		case 0:
			GLTexManager.setFiltering(true);

			//Font
			GLFontManager.loadFontMainWhite();
			GLFontManager.loadFontWindow();

			mReloadingLabel = new GLSnakeLabel();
			mReloadingLabel.setFont(GLFontManager.getCachedFontFromCacheID(0));
			mReloadingLabel.setText(string_please_wait);
			mReloadingLabel.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
			mReloadingLabel.setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());

			//Loading
			vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
			vbuble.setFont(GLFontManager.getCachedFontFromCacheID(1));
			vbuble.setText(AppManager.getString(R.string.str_reloading_bubble));
			vbuble.setDispBounds(-vbuble.getBorderX() * 2, 0, vbuble.getBorderX() * 2 + vbuble.getBorderW(), 250);

			menuBackground = new GLImageBG();
			menuBackground.loadTexture("background", false);
			menuBackground.setWHFromTextureWH();
			menuBackground.setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());

			GLFontManager.setCachedFontOffsetBetweenLetters((byte) 0, 0f);
			GLFontManager.setCachedFontOffsetBetweenLetters((byte) 1, 0f);

			break;

		case 1:
			// There is no break here: status 1 reloads the menu options and then continues into
			// the texture reload of status 10.
			GameInfoManager.loadGlobalMenuInfo();
			GameInfoManager.getGlobalMenuInfo().bindOptions();

			GLTexManager.setFiltering(true);

		// Status 10 reloads textures, 20 lightmaps, 30 vertex arrays and 40 sounds, each in its
		// own step.
		case 10:
			GLTexManager.reload();
			break;

		case 20:
			GLTexLightmapsManager.reload();
			break;

		case 30:
			VertArrayManager.reload();
			break;

		case 40:
			SoundManager sm = SoundManager.getInstance();
			sm.reload();
			break;

		case 50:

			GLTexManager.setFiltering(true);

			//free
			Runtime.getRuntime().gc();

			this.setLastLoadingStatus();

			//menu SFX!!
			wndMan.loadMenuSounds();
			
			//menu music
			sm = SoundManager.getInstance();
			sm.loadMusicFX("mnu_music");
			sm.playMusicFX();

			if (mReloadingLabel != null){
				mReloadingLabel.free();
				mReloadingLabel = null;
			}

			// vbuble has no null check, so status 0 must have run first to create it.
			vbuble.free();
			vbuble = null;

			break;
		}
	}

	@Override
	public void onRenderReloading(GL10 gl) {
		// Sets up the same GL state as onRenderLoading, then draws the background, the vertical
		// bubble and the centered reload label.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		GLWndManager.setOrthoDesignedScreenSize(GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
		begin2D(gl);

		gl.glColor4f(1f, 1f, 1f, 1f);

		gl.glEnable(GL10.GL_ALPHA_TEST);
		gl.glAlphaFunc(GL10.GL_GREATER, 0);
			
		// Enable Blending
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		if (menuBackground != null)
			menuBackground.onRender(gl);

		if (vbuble != null)
			vbuble.onRender(gl);

		if (mReloadingLabel != null)
		mReloadingLabel.onRender(gl);

		end2D(gl);
	}

	@Override
	public void onRenderUnload(GL10 gl) {
		// During unload the screen is only cleared.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}
}
