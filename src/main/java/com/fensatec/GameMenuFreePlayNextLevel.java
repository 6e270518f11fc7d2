/*
 * Shows a level-select screen for the four levels of the current world in free play, with a
 * thumbnail, best score, best time and eaten-object count per slot. It locks every slot past the
 * unlocked count and either restarts the chosen level or starts it. onLoad builds the controls
 * once. Each onShow counts the unlocked levels and hands addGLTexLoader a runnable that loads the
 * thumbnails, fills in saved stats for the current difficulty, lays out the labels and then sets
 * screensLoaded; onRender draws nothing while that flag is false. Touches on a thumbnail focus or
 * click the matching button, and focus changes highlight the matching bubble form.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLImageBG;
import com.zenneTia.menu.GLSnakeFormBubleLevelSel;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameLogic;
import com.fensatec.game.GameTimer;
import com.fensatec.game_save_states.GameFreePlayInfoSave;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GlobalMenuInfoSave;
import com.fensatec.menu.GLSnakeButtonForLevelSelect;
import com.fensatec.menu.GLSnakeLabel;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeVerticalTextBubble;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * While shown, the screen is registered as the menu events listener (onShow sets it, onHide clears
 * it), so onClick, onFocusChange and onUserPressBack receive the menu's events only in that
 * window.
 */
public class GameMenuFreePlayNextLevel extends GLBaseMenuScreen {

	public GLSnakeVerticalTextBubble vbuble;
	public GLSnakeSoftKey softL;
	public GLSnakeFormBubleLevelSel formLT;
	public GLSnakeFormBubleLevelSel formRT;
	public GLSnakeFormBubleLevelSel formLB;
	public GLSnakeFormBubleLevelSel formRB;
	/**
	 * locker, the two HUD icons, the thumbnails and the time and eaten labels are not added as
	 * children, so onRender draws them by hand and onUnload frees them by hand.
	 */
	public GLImageBG locker;
	public GLImageBG img1, img2, img3, img4;
	public GLSnakeLabel btn1Time, btn2Time, btn3Time, btn4Time;
	
	public GLImageBG hud_icon_time;
	public GLImageBG apple_for_obj_cnt;
	
	public GLSnakeLabel labelEatenObjCnt1, labelEatenObjCnt2, labelEatenObjCnt3, labelEatenObjCnt4;
	/**
	 * Eaten counts per slot for the current difficulty; the loader resets them to 0 on every show
	 * before reading saved stats.
	 */
	public int eatenObjCnt1, eatenObjCnt2, eatenObjCnt3, eatenObjCnt4;
	public GLSnakeButtonForLevelSelect btn1, btn2, btn3, btn4;
	/**
	 * False from the start of onShow until the texture-loader runnable has given all four
	 * thumbnails a texture and a position.
	 */
	public boolean screensLoaded;
	
	public GameMenuFreePlayNextLevel() {
		super();
		// Bounds cover the whole orthographic screen, so touch coordinates converted to ortho
		// space fall inside this window.
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}

	public GameMenuFreePlayNextLevel(String aWindowName, int aLoadingSteps) {
		super(aWindowName, aLoadingSteps);
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	
	@Override
	public void onUpdate(long aDeltaTime) {
		super.onUpdate(aDeltaTime);
	}
	
	
	/**
	 * Number of consecutive unlocked levels counted from the first level of the world, 0 to 4. It
	 * is recomputed in onShow and gates sounds, lockers, thumbnail alpha and clicks.
	 */
	int unlockedLevelsCnt;
	@Override
	public void onRender(GL10 gl) {
		// The thumbnail positions used below are set only by the loader runnable, so nothing at
		// all, not even the children, is drawn until it has run.
		if (screensLoaded) {
			super.onRender(gl);
	
			if (img1 != null)
				img1.onRender(gl);
			if (img2 != null)
				img2.onRender(gl);
			if (img3 != null)
				img3.onRender(gl);
			if (img4 != null)
				img4.onRender(gl);
			
			// One icon instance of each kind is moved and drawn once per slot. The food icon is
			// inset 2 px at the top-left, and the time icon sits 5 px above the thumbnail bottom.
			// For example, img1 at (114, 28) with height 100 and a time icon 20 high puts the
			// icons at y 30 and 28+100-20-5 = 103. Slot 1 always gets its icons, even when
			// unlockedLevelsCnt is 0.
			int tmpX = img1.mX + 2;
			int tmpY = img1.mY + 2;
			int tmpHudOffsY = img1.mY + img1.mH - hud_icon_time.mH - 5;
			
			apple_for_obj_cnt.setPos(tmpX, tmpY);
			apple_for_obj_cnt.onRender(gl);
			hud_icon_time.setPos(tmpX, tmpHudOffsY);
			hud_icon_time.onRender(gl);
			if (unlockedLevelsCnt > 1) {
				tmpX = img2.mX + 2;
				tmpY = img2.mY + 2;
				apple_for_obj_cnt.setPos(tmpX, tmpY);
				apple_for_obj_cnt.onRender(gl);
				tmpHudOffsY = img2.mY + img2.mH - hud_icon_time.mH - 5;
				hud_icon_time.setPos(tmpX, tmpHudOffsY);
				hud_icon_time.onRender(gl);
			}
			if (unlockedLevelsCnt > 2) {
				tmpX = img3.mX + 2;
				tmpY = img3.mY + 2;
				apple_for_obj_cnt.setPos(tmpX, tmpY);
				apple_for_obj_cnt.onRender(gl);
				tmpHudOffsY = img3.mY + img3.mH - hud_icon_time.mH - 5;
				hud_icon_time.setPos(tmpX, tmpHudOffsY);
				hud_icon_time.onRender(gl);
			}
			if (unlockedLevelsCnt > 3) {
				tmpX = img4.mX + 2;
				tmpY = img4.mY + 2;
				apple_for_obj_cnt.setPos(tmpX, tmpY);
				apple_for_obj_cnt.onRender(gl);
				tmpHudOffsY = img4.mY + img4.mH - hud_icon_time.mH - 5;
				hud_icon_time.setPos(tmpX, tmpHudOffsY);
				hud_icon_time.onRender(gl);
			}
			
	
			
			if (labelEatenObjCnt1 != null)
				labelEatenObjCnt1.onRender(gl);
			if (labelEatenObjCnt2 != null)
				labelEatenObjCnt2.onRender(gl);
			if (labelEatenObjCnt3 != null)
				labelEatenObjCnt3.onRender(gl);
			if (labelEatenObjCnt4 != null)
				labelEatenObjCnt4.onRender(gl);
	
			// A lock is drawn over each slot past the unlocked count, but never over slot 1. With
			// unlockedLevelsCnt 2, only img3 and img4 get the locker.
			if (unlockedLevelsCnt < 2){
				locker.setPos((img2.mX + 2), (img2.mY + 2));
				locker.onRender(gl);
			}
			if (unlockedLevelsCnt < 3){
				locker.setPos((img3.mX + 2), (img3.mY + 2));
				locker.onRender(gl);
			}
			if (unlockedLevelsCnt < 4){
				locker.setPos((img4.mX + 2), (img4.mY + 2));
				locker.onRender(gl);
			}
	
			// Time label bounds are recomputed every frame at 8 px past the time icon and as wide
			// as the current text. This replaces the 7 px offset and fixed width 147 that the
			// loader set.
			int fontH = (int) btn1Time.getFont().getCharHeight();
			btn1Time.setDispBounds(img1.mX + 8 + hud_icon_time.mW, img1.mY + img1.mH - fontH - 5, (int)btn1Time.getTextPixelWidth(), 30);
			btn2Time.setDispBounds(img2.mX + 8 + hud_icon_time.mW, img2.mY + img2.mH - fontH - 5, (int)btn2Time.getTextPixelWidth(), 30);
			btn3Time.setDispBounds(img3.mX + 8 + hud_icon_time.mW, img3.mY + img3.mH - fontH - 5, (int)btn3Time.getTextPixelWidth(), 30);
			btn4Time.setDispBounds(img4.mX + 8 + hud_icon_time.mW, img4.mY + img4.mH - fontH - 5, (int)btn4Time.getTextPixelWidth(), 30);
			
			if (btn1Time != null)
				btn1Time.onRender(gl);
			if (btn2Time != null)
				btn2Time.onRender(gl);
			if (btn3Time != null)
				btn3Time.onRender(gl);
			if (btn4Time != null)
				btn4Time.onRender(gl);
		}
	}
	
	@Override
	public void onMotionEvent(InputEvent event) {
		super.onMotionEvent(event);
		switch (event.mAction) {
		case 1:
			// Thumbnails are positioned in ortho space, so the raw screen point is converted
			// before hit-testing.
			int x = GLWndManager.screenXtoOrthoX((int) event.mPressX);
			int y = GLWndManager.screenYtoOrthoY((int) event.mPressY);
			if (img1.collideWithOrthoPoint(x, y)) {
				// Sound and refocus happen only when that slot is not already focused, so pressing
				// again on the same slot is silent. Locked slots still take focus but play the
				// error sound.
				if (!btn1.isFocused()) {
					if (unlockedLevelsCnt > 0)
						GLWndScreensManager.playMoveSound();
					else
						GLWndScreensManager.playErrorSound();
					clearFocus();
					btn1.setFocus();
				}
			} else if (img2.collideWithOrthoPoint(x, y)) {
				if (!btn2.isFocused()) {
					if (unlockedLevelsCnt > 1)
						GLWndScreensManager.playMoveSound();
					else
						GLWndScreensManager.playErrorSound();
					clearFocus();
					btn2.setFocus();
				}
			} else if (img3.collideWithOrthoPoint(x, y)) {
				if (!btn3.isFocused()) {
					if (unlockedLevelsCnt > 2)
						GLWndScreensManager.playMoveSound();
					else
						GLWndScreensManager.playErrorSound();
					clearFocus();
					btn3.setFocus();
				}
			} else if (img4.collideWithOrthoPoint(x, y)) {
				if (!btn4.isFocused()) {
					if (unlockedLevelsCnt > 3)
						GLWndScreensManager.playMoveSound();
					else
						GLWndScreensManager.playErrorSound();
					clearFocus();
					btn4.setFocus();
				}
			}
			break;
		// onClick ignores buttons of locked slots, so releasing over a locked thumbnail here does
		// nothing.
		case 3:
			x = GLWndManager.screenXtoOrthoX((int) event.mLastX);
			y = GLWndManager.screenYtoOrthoY((int) event.mLastY);
			if (img1.collideWithOrthoPoint(x, y)) {
				onClick(btn1);
			} else if (img2.collideWithOrthoPoint(x, y)) {
				onClick(btn2);
			} else if (img3.collideWithOrthoPoint(x, y)) {
				onClick(btn3);
			} else if (img4.collideWithOrthoPoint(x, y)) {
				onClick(btn4);
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void free() {
		super.free();
	}

	@Override
	public void onLoad(GL10 gl) throws IOException, IllegalAccessException {

		locker = new GLImageBG();
		locker.loadTexture("locker");
		locker.setWHFromTextureWH();
		
		apple_for_obj_cnt = new GLImageBG();
		apple_for_obj_cnt.loadTexture("hud_icon_food");
		apple_for_obj_cnt.setWHFromTextureWH();
		
		hud_icon_time = new GLImageBG();
		hud_icon_time.loadTexture("hud_icon_time");
		hud_icon_time.setWHFromTextureWH();
		
		vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
		vbuble.setFont(GLFontManager.getCachedFontFromCacheID(1));
		vbuble.setText(AppManager.getString(R.string.str_level_bubble));
		// x is minus twice the border offset and the width adds the same amount back, so the right
		// edge lands at getBorderW(). For example, border x 6 and border width 40 give x -12,
		// width 52 and right edge 40.
		vbuble.setDispBounds(-(vbuble.getBorderX() * 2), 41, vbuble.getBorderW() + (vbuble.getBorderX() * 2), 203);
		addChildren(vbuble);
		
		img1 = new GLImageBG();
		img2 = new GLImageBG();
		img3 = new GLImageBG();
		img4 = new GLImageBG();
		
		formLT = new GLSnakeFormBubleLevelSel();
		formLT.setDispBounds(81, -2, 212, 167);

		formRT = new GLSnakeFormBubleLevelSel();
		formRT.setDispBounds(275, -2, 212, 167);

		formLB = new GLSnakeFormBubleLevelSel();
		formLB.setDispBounds(81, 153, 212, 167);
		
		formRB = new GLSnakeFormBubleLevelSel();
		formRB.setDispBounds(275, 153, 212, 167);
		
		addChildren(formLT);
		addChildren(formRT);
		addChildren(formLB);
		addChildren(formRB);
		
		btn1 = new GLSnakeButtonForLevelSelect();
		btn1.setDispBounds(10, 20, 200, 50);
		btn1.setID(1);
		btn1.setPrevFocusID(5);
		btn1.setNextFocusID(2);
		btn1.setFont(GLFontManager.getCachedFontFromCacheID(0));
		addChildren(btn1);
		
		btn2 = new GLSnakeButtonForLevelSelect();
		btn2.setDispBounds(10, 20, 200, 50);
		btn2.setID(2);
		btn2.setPrevFocusID(1);
		btn2.setNextFocusID(3);
		btn2.setFont(GLFontManager.getCachedFontFromCacheID(0));
		addChildren(btn2);
		
		btn3 = new GLSnakeButtonForLevelSelect();
		btn3.setDispBounds(10, 20, 200, 50);
		btn3.setID(3);
		btn3.setPrevFocusID(2);
		btn3.setNextFocusID(4);
		btn3.setFont(GLFontManager.getCachedFontFromCacheID(0));
		addChildren(btn3);
		
		btn4 = new GLSnakeButtonForLevelSelect();
		btn4.setDispBounds(10, 20, 200, 50);
		btn4.setID(4);
		btn4.setPrevFocusID(3);
		btn4.setNextFocusID(5);
		btn4.setFont(GLFontManager.getCachedFontFromCacheID(0));
		addChildren(btn4);
		
		btn1Time = new GLSnakeLabel();
		btn1Time.setDispBounds(10, 20, 200, 50);
		btn1Time.setFont(GLFontManager.getCachedFontFromCacheID(0));
		btn2Time = new GLSnakeLabel();
		btn2Time.setDispBounds(10, 20, 200, 50);
		btn2Time.setFont(GLFontManager.getCachedFontFromCacheID(0));
		btn3Time = new GLSnakeLabel();
		btn3Time.setDispBounds(10, 20, 200, 50);
		btn3Time.setFont(GLFontManager.getCachedFontFromCacheID(0));
		btn4Time = new GLSnakeLabel();
		btn4Time.setDispBounds(10, 20, 200, 50);
		btn4Time.setFont(GLFontManager.getCachedFontFromCacheID(0));
		
		
		labelEatenObjCnt1 = new GLSnakeLabel();
		labelEatenObjCnt1.setDispBounds(10, 20, 200, 50);
		labelEatenObjCnt1.setFont(GLFontManager.getCachedFontFromCacheID(0));
		labelEatenObjCnt1.setText(0);
		labelEatenObjCnt1.setVisible(true);
		
		labelEatenObjCnt2 = new GLSnakeLabel();
		labelEatenObjCnt2.setDispBounds(10, 20, 200, 50);
		labelEatenObjCnt2.setFont(GLFontManager.getCachedFontFromCacheID(0));
		labelEatenObjCnt2.setText(0);
		labelEatenObjCnt2.setVisible(true);
		
		labelEatenObjCnt3 = new GLSnakeLabel();
		labelEatenObjCnt3.setDispBounds(10, 20, 200, 50);
		labelEatenObjCnt3.setFont(GLFontManager.getCachedFontFromCacheID(0));
		labelEatenObjCnt3.setText(0);
		labelEatenObjCnt3.setVisible(true);
		
		labelEatenObjCnt4 = new GLSnakeLabel();
		labelEatenObjCnt4.setDispBounds(10, 20, 200, 50);
		labelEatenObjCnt4.setFont(GLFontManager.getCachedFontFromCacheID(0));
		labelEatenObjCnt4.setText(0);
		labelEatenObjCnt4.setVisible(true);
		
		

		softL = new GLSnakeSoftKey(true);
		softL.setPos(-12, 261);
		softL.setID(5);
		softL.setPrevFocusID(4);
		softL.setNextFocusID(1);
		softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softL.setText(AppManager.getString(R.string.str_soft_menu));
		// The soft key is focused at load, but every onShow moves focus to btn1 afterwards.
		softL.setFocus();
		addChildren(softL);
		
	}
	
	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException {

		if (btn1Time != null) {
			btn1Time.free();
			btn1Time = null;
		}
		if (btn2Time != null) {
			btn2Time.free();
			btn2Time = null;
		}
		if (btn3Time != null) {
			btn3Time.free();
			btn3Time = null;
		}
		if (btn4Time != null) {
			btn4Time.free();
			btn4Time = null;
		}
		if (hud_icon_time != null) {
			hud_icon_time.free();
			hud_icon_time = null;
		}
		if (apple_for_obj_cnt != null) {
			apple_for_obj_cnt.free();
			apple_for_obj_cnt = null;
		}
		if (img1 != null) {
			img1.free();
			img1 = null;
		}
		if (img2 != null) {
			img2.free();
			img2 = null;
		}
		if (img3 != null) {
			img3.free();
			img3 = null;
		}
		if (img4 != null) {
			img4.free();
			img4 = null;
		}
		if (locker != null) {
			locker.free();
			locker = null;
		}
		if (labelEatenObjCnt1 != null) {
			labelEatenObjCnt1.free();
			labelEatenObjCnt1 = null;
		}
		if (labelEatenObjCnt2 != null) {
			labelEatenObjCnt2.free();
			labelEatenObjCnt2 = null;
		}
		if (labelEatenObjCnt3 != null) {
			labelEatenObjCnt3.free();
			labelEatenObjCnt3 = null;
		}
		if (labelEatenObjCnt4 != null) {
			labelEatenObjCnt4.free();
			labelEatenObjCnt4 = null;
		}
	}
	
	@Override
	public void onClick(GLControl aSender) {
		if (softL == aSender) {
			onUserPressBack();
		}
		int num = 0;
		if (btn1 == aSender) {
			num = 1;
		}
		if (btn2 == aSender && unlockedLevelsCnt > 1) {
			num = 2;
		}
		if (btn3 == aSender && unlockedLevelsCnt > 2) {
			num = 3;
		}
		if (btn4 == aSender && unlockedLevelsCnt > 3) {
			num = 4;
		}

		if (num > 0) {
			if (num > unlockedLevelsCnt) {
				GLWndScreensManager.playErrorSound();
			} else {
				int currLevelID = CurrentMapInfo.getCurrentLevelID();
				// если играется на этом же уровне
				int selLevelID = ((CurrentMapInfo.getCurrentWorldID() - 1) * CurrentMapInfo.LEVELS_PER_WORLD) + (num);
				GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
				if (activeWndMan != null) {
					// Replaying the running level steps back two windows and restarts the game
					// logic in place. Any other level is written into CurrentMapInfo and a fresh
					// ScreenGame is installed.
					if (currLevelID == selLevelID) {
						// тогда перезагрузить уровень
						
						activeWndMan.backToPreviosWindow();
						activeWndMan.backToPreviosWindow();
						GameLogic.getIns().restart();
					} else {
						// если уровень другой, тогда поменивать уровень на тот который
						// был выбран
						CurrentMapInfo.setCurrentLevelID(selLevelID);
						// The world ID is reassigned from getCurrentWorldNumber() before the new
						// ScreenGame is created.
						CurrentMapInfo.setCurrentWorldID(CurrentMapInfo.getCurrentWorldNumber());
						AppManager.getIns().setGameMainClass(new ScreenGame());
					}
				} else {
					// если уровень другой, тогда поменивать уровень на тот который был
					// выбран
					CurrentMapInfo.setCurrentLevelID(selLevelID);
					CurrentMapInfo.setCurrentWorldID(CurrentMapInfo.getCurrentWorldNumber());
					AppManager.getIns().setGameMainClass(new ScreenGame());
				}
			}
		}

	}

	@Override
	public void onControlChange(GLControl aSender) {}

	@Override
	public void onDrag(GLControl aSender, InputEvent aEvent) {}

	@Override
	public void onFocusChange(GLControl aControl, boolean aFocused) {

		formLT.setSelected(false);
		formRT.setSelected(false);
		formLB.setSelected(false);
		formRB.setSelected(false);

		if (btn1 == aControl) {
			formLT.setSelected(aFocused);
		}
		if (btn2 == aControl) {
			formRT.setSelected(aFocused);
		}
		if (btn3 == aControl) {
			formLB.setSelected(aFocused);
		}
		if (btn4 == aControl) {
			formRB.setSelected(aFocused);
		}
	}

	@Override
	public void onUserPressBack() {
		// Back prefers the window named IN_GAME_GO_TO_MAIN_MENU, falls back to the previous
		// window, and closes the activity when no window manager is active.
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		if (activeWndMan != null) {
			GLBaseMenuScreen inGameMenu = (GLBaseMenuScreen) activeWndMan.findControlByName("IN_GAME_GO_TO_MAIN_MENU");
			if (inGameMenu != null) {
				activeWndMan.setActiveWindow(inGameMenu);
			} else {
				activeWndMan.backToPreviosWindow();
			}
		} else {
			AppManager.closeActivity();
		}
	}
	
	
	@Override
	public void onHide() {
		// Clearing the listener stops menu events from reaching this screen while it is hidden.
		GLWndScreensManager.setMenuEventsListener(null);
	}
	
	@Override
	public void onShow() {
		
		// The count is reset on every show because unlock state can change between visits.
		unlockedLevelsCnt = 0;
		
		GLWndScreensManager.setMenuEventsListener(this);
		
		GameInfoManager.loadGlobalMenuInfo();
		GlobalMenuInfoSave globalMenuInfo = GameInfoManager.getGlobalMenuInfo();
		// Counting stops at the first locked level, so an unlocked level after a locked one is not
		// counted. For example, levels 1, 2 and 4 unlocked give 2.
		for (int i = 0; i < 4; i++) {
			if (globalMenuInfo.isLevelUnlocked(CurrentMapInfo.getCurrentWorldID(), (i + 1)) == false)
				break;
			
			unlockedLevelsCnt ++;
		}

		// Cleared before the runnable is handed over, so rendering waits for the new world's
		// thumbnails and stats.
		screensLoaded = false;
		
		AppManager.addGLTexLoader(new Runnable() {
			public void run() {
				// firstLevelID is 1 for world 1, and LEVELS_PER_WORLD+1 for world 2.
				int firstLevelID = ((CurrentMapInfo.getCurrentWorldID() - 1) * CurrentMapInfo.LEVELS_PER_WORLD) + 1;
				
				// Tiled textures are forced only around the four thumbnail loads and switched back
				// off after them.
				GLTexManager.getIns().forceTiledTexture = true;
				
				// Each thumbnail texture is named "s_" plus the level's name without extension.
				img1.loadTexture("s_" + CurrentMapInfo.getLevelNameWithoutExt(firstLevelID));
				img1.setWHFromTextureWH();
				// Thumbnails sit 33 px right and 30 px down inside their form. formLT at (81, -2)
				// puts img1 at (114, 28).
				img1.setPos(formLT.mX + 33, formLT.mY + 30);
				img1.setFiltering(true);
				
				img2.loadTexture("s_" + CurrentMapInfo.getLevelNameWithoutExt(firstLevelID + 1));
				img2.setWHFromTextureWH();
				img2.setPos(formRT.mX + 33, formRT.mY + 30);
				img2.setFiltering(true);
				
				img3.loadTexture("s_" + CurrentMapInfo.getLevelNameWithoutExt(firstLevelID + 2));
				img3.setWHFromTextureWH();
				img3.setPos(formLB.mX + 33, formLB.mY + 30);
				img3.setFiltering(true);
				
				img4.loadTexture("s_" + CurrentMapInfo.getLevelNameWithoutExt(firstLevelID + 3));
				img4.setWHFromTextureWH();
				img4.setPos(formRB.mX + 33, formRB.mY + 30);
				img4.setFiltering(true);
				
				// Set once all four thumbnails have textures and positions, which onRender reads.
				screensLoaded = true;
				
				GLTexManager.getIns().forceTiledTexture = false;
				
				
				
				
				// mapID is the zero-based index of the world's first level in mapStats, one less
				// than firstLevelID.
				int mapID = ((CurrentMapInfo.getCurrentWorldID() - 1) * CurrentMapInfo.LEVELS_PER_WORLD);
				

				// Defaults of score "0", time "00:00" and eaten 0 remain for any slot whose saved
				// stats are null.
				btn1.showScoreLabel();
				btn2.showScoreLabel();
				btn3.showScoreLabel();
				btn4.showScoreLabel();
				
				btn1.hideTimeLabel();
				btn2.hideTimeLabel();
				btn3.hideTimeLabel();
				btn4.hideTimeLabel();
				
				btn1.setTextForScore("0");
				btn2.setTextForScore("0");
				btn3.setTextForScore("0");
				btn4.setTextForScore("0");
				
				btn1Time.setText("00:00");
				btn2Time.setText("00:00");
				btn3Time.setText("00:00");
				btn4Time.setText("00:00");
				
				int score1 = 0;
				int score2 = 0;
				int score3 = 0;
				int score4 = 0;

				eatenObjCnt1 = 0;
				eatenObjCnt2 = 0;
				eatenObjCnt3 = 0;
				eatenObjCnt4 = 0;
				
				
				// Difficulty 0, 1 and 2 select the Easy, Medium and Hard fields. Any other value
				// leaves the defaults.
				int difficulty = CurrentMapInfo.currentDifficulty;

				GameInfoManager.loadGameFreePlayInfo();
				GameFreePlayInfoSave freePlayInfo = GameInfoManager.getGameFreePlayInfo();
				
				GameFreePlayInfoSave.GameFreePlayMapInfo mapInfo1 = freePlayInfo.mapStats[mapID];
				GameFreePlayInfoSave.GameFreePlayMapInfo mapInfo2 = freePlayInfo.mapStats[mapID + 1];
				GameFreePlayInfoSave.GameFreePlayMapInfo mapInfo3 = freePlayInfo.mapStats[mapID + 2];
				GameFreePlayInfoSave.GameFreePlayMapInfo mapInfo4 = freePlayInfo.mapStats[mapID + 3];

				// difficulty: 0 - easy, 1 - medium, 2 - hard
				if (mapInfo1 != null) {
					// Each map's max time is set on GameTimer right before its best time is
					// formatted. GameTimer is left holding the max time of the last non-null map.
					GameTimer.setTimeCounterMaxInSecound(mapInfo1.maxTimeInSec);
					switch (difficulty) {
					case 0:
						btn1Time.setText(GameTimer.getFormatedTime(mapInfo1.bestTimeEasy));
						score1 = mapInfo1.maxScoreEasy;
						eatenObjCnt1 = mapInfo1.eatedObjCountEasy;
						break;
					case 1:
						btn1Time.setText(GameTimer.getFormatedTime(mapInfo1.bestTimeMedium));
						score1 = mapInfo1.maxScoreMedium;
						eatenObjCnt1 = mapInfo1.eatedObjCountMedium;
						break;
					case 2:
						btn1Time.setText(GameTimer.getFormatedTime(mapInfo1.bestTimeHard));
						score1 = mapInfo1.maxScoreHard;
						eatenObjCnt1 = mapInfo1.eatedObjCountHard;
						break;
					}
				}
				if (mapInfo2 != null) {
					GameTimer.setTimeCounterMaxInSecound(mapInfo2.maxTimeInSec);
					switch (difficulty) {
					case 0:
						btn2Time.setText(GameTimer.getFormatedTime(mapInfo2.bestTimeEasy));
						score2 = mapInfo2.maxScoreEasy;
						eatenObjCnt2 = mapInfo2.eatedObjCountEasy;
						break;
					case 1:
						btn2Time.setText(GameTimer.getFormatedTime(mapInfo2.bestTimeMedium));
						score2 = mapInfo2.maxScoreMedium;
						eatenObjCnt2 = mapInfo2.eatedObjCountMedium;
						break;
					case 2:
						btn2Time.setText(GameTimer.getFormatedTime(mapInfo2.bestTimeHard));
						score2 = mapInfo2.maxScoreHard;
						eatenObjCnt2 = mapInfo2.eatedObjCountHard;
						break;
					}
				}
				if (mapInfo3 != null) {
					GameTimer.setTimeCounterMaxInSecound(mapInfo3.maxTimeInSec);
					switch (difficulty) {
					case 0:
						btn3Time.setText(GameTimer.getFormatedTime(mapInfo3.bestTimeEasy));
						score3 = mapInfo3.maxScoreEasy;
						eatenObjCnt3 = mapInfo3.eatedObjCountEasy;
						break;
					case 1:
						btn3Time.setText(GameTimer.getFormatedTime(mapInfo3.bestTimeMedium));
						score3 = mapInfo3.maxScoreMedium;
						eatenObjCnt3 = mapInfo3.eatedObjCountMedium;
						break;
					case 2:
						btn3Time.setText(GameTimer.getFormatedTime(mapInfo3.bestTimeHard));
						score3 = mapInfo3.maxScoreHard;
						eatenObjCnt3 = mapInfo3.eatedObjCountHard;
						break;
					}
				}
				if (mapInfo4 != null) {
					GameTimer.setTimeCounterMaxInSecound(mapInfo4.maxTimeInSec);
					switch (difficulty) {
					case 0:
						btn4Time.setText(GameTimer.getFormatedTime(mapInfo4.bestTimeEasy));
						score4 = mapInfo4.maxScoreEasy;
						eatenObjCnt4 = mapInfo4.eatedObjCountEasy;
						break;
					case 1:
						btn4Time.setText(GameTimer.getFormatedTime(mapInfo4.bestTimeMedium));
						score4 = mapInfo4.maxScoreMedium;
						eatenObjCnt4 = mapInfo4.eatedObjCountMedium;
						break;
					case 2:
						btn4Time.setText(GameTimer.getFormatedTime(mapInfo4.bestTimeHard));
						score4 = mapInfo4.maxScoreHard;
						eatenObjCnt4 = mapInfo4.eatedObjCountHard;
						break;
					}
				}
				
				// Scores and counts are pushed to the controls only after all four maps are read,
				// so a null map shows 0.
				btn1.setTextForScore("" + score1);
				btn2.setTextForScore("" + score2);
				btn3.setTextForScore("" + score3);
				btn4.setTextForScore("" + score4);

				labelEatenObjCnt1.setText("" + eatenObjCnt1);
				labelEatenObjCnt2.setText("" + eatenObjCnt2);
				labelEatenObjCnt3.setText("" + eatenObjCnt3);
				labelEatenObjCnt4.setText("" + eatenObjCnt4);
				
				// Eaten labels start 7 px past the food icon, and their text is centred on the
				// icon's middle. For example, img1 y 28, icon height 24 and char height 16 give
				// 28+4+12-8 = 36.
				GLFont tmpFont = labelEatenObjCnt1.getFont();
				
				float halfFontSize = tmpFont.getCharHeight() / 2;
				labelEatenObjCnt1.setDispBounds(img1.mX + 7 + apple_for_obj_cnt.mW, (int) (img1.mY + 4 + apple_for_obj_cnt.mH / 2 - halfFontSize), (int)labelEatenObjCnt1.getTextPixelWidth(), 30);
				labelEatenObjCnt1.setHeightFromFont();
				labelEatenObjCnt2.setDispBounds(img2.mX + 7 + apple_for_obj_cnt.mW, (int) (img2.mY + 4 + apple_for_obj_cnt.mH / 2 - halfFontSize), (int)labelEatenObjCnt2.getTextPixelWidth(), 30);
				labelEatenObjCnt2.setHeightFromFont();
				labelEatenObjCnt3.setDispBounds(img3.mX + 7 + apple_for_obj_cnt.mW, (int) (img3.mY + 4 + apple_for_obj_cnt.mH / 2 - halfFontSize), (int)labelEatenObjCnt3.getTextPixelWidth(), 30);
				labelEatenObjCnt3.setHeightFromFont();
				labelEatenObjCnt4.setDispBounds(img4.mX + 7 + apple_for_obj_cnt.mW, (int) (img4.mY + 4 + apple_for_obj_cnt.mH / 2 - halfFontSize), (int)labelEatenObjCnt4.getTextPixelWidth(), 30);
				labelEatenObjCnt4.setHeightFromFont();

				// Each button is a 147x30 strip 88 px below the top of its thumbnail, matching its
				// slot.
				btn1.setDispBounds(img1.mX, img1.mY + 88, 147, 30);
				btn2.setDispBounds(img2.mX, img2.mY + 88, 147, 30);
				btn3.setDispBounds(img3.mX, img3.mY + 88, 147, 30);
				btn4.setDispBounds(img4.mX, img4.mY + 88, 147, 30);
				
				// These time label bounds hold only until the next frame, when onRender re-lays
				// them by text width.
				int fontH = (int) btn1Time.getFont().getCharHeight();
				btn1Time.setDispBounds(img1.mX + 7 + hud_icon_time.mW, img1.mY + img1.mH - fontH - 5, 147, 30);
				btn2Time.setDispBounds(img2.mX + 7 + hud_icon_time.mW, img2.mY + img2.mH - fontH - 5, 147, 30);
				btn3Time.setDispBounds(img3.mX + 7 + hud_icon_time.mW, img3.mY + img3.mH - fontH - 5, 147, 30);
				btn4Time.setDispBounds(img4.mX + 7 + hud_icon_time.mW, img4.mY + img4.mH - fontH - 5, 147, 30);

				// Slot 1 is always drawn at full alpha, even when unlockedLevelsCnt is 0. Slots 2
				// to 4 use the dimmed alpha below exactly where the locker is drawn.
				img1.setColorAlpha(1.0f);

				// locked levels are drawn dimmed
				if (unlockedLevelsCnt < 2)
					img2.setColorAlpha(0.14117648f);
				else 
					img2.setColorAlpha(1.0f);

				if (unlockedLevelsCnt < 3)
					img3.setColorAlpha(0.14117648f);
				else 
					img3.setColorAlpha(1.0f);

				if (unlockedLevelsCnt < 4)
					img4.setColorAlpha(0.14117648f);
				else 
					img4.setColorAlpha(1.0f);
				
			}
		});

		
		// Focus starts on the first level slot each time the screen is shown. This call runs in
		// onShow itself and does not wait for the texture-loader runnable.
		clearFocus();
		btn1.setFocus();
	}
}
