/*
 * Time-battle level-select screen showing the four levels of the current world as a 2x2 grid of
 * thumbnails, each with stars, a best time and a lock when not yet reachable. onLoad builds the
 * images, frames, buttons and soft key, and it must run before onShow, whose queued loader task
 * fills those objects with the world's thumbnails and saved stats. onRender draws nothing until
 * that task sets screensLoaded. Touches on a thumbnail move focus or call onClick, which either
 * restarts the running level or starts a new ScreenGame. onFocusChange lights up the frame that
 * belongs to the focused button.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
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
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GameTimeBattleInfoSave;
import com.fensatec.game_save_states.GlobalMenuInfoSave;
import com.fensatec.menu.GLSnakeButtonForLevelSelect;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeVerticalTextBubble;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class GameMenuTimeBattleNextLevel extends GLBaseMenuScreen{
	
	/**
	 * Vertical text bubble along the left edge, built and added as a child in onLoad.
	 */
	public GLSnakeVerticalTextBubble vbuble;	
	/**
	 * Thumbnail of the world's first level; created empty in onLoad, textured and placed by the
	 * onShow loader task, freed in onUnload, and also used as the touch area for btn1.
	 */
	public GLImageBG img1;
	public GLImageBG img2;
	public GLImageBG img3;
	public GLImageBG img4;
	
	/**
	 * Lock icon; one image is repositioned and drawn over each locked thumbnail in onRender.
	 */
	public GLImageBG locker;
	
	public GLImageBG cup_0;
	public GLImageBG cup_1;
	public GLImageBG cup_2;
	
	/**
	 * One star image is reused for every empty slot by moving it before each draw; star_filled
	 * works the same way.
	 */
	public GLImageBG star_empty;
	public GLImageBG star_filled;
	
	/**
	 * Frame behind the first thumbnail, at (81,-2); the thumbnail is placed 33,30 inside it, and
	 * the frame is highlighted while btn1 has focus.
	 */
	public GLSnakeFormBubleLevelSel formLT;
	public GLSnakeFormBubleLevelSel formRT;
	public GLSnakeFormBubleLevelSel formLB;
	public GLSnakeFormBubleLevelSel formRB;

	/**
	 * Button standing for level 1; focus and clicks on it stand for that level, and it carries the
	 * time and score labels under the thumbnail.
	 */
	public GLSnakeButtonForLevelSelect btn1;
	public GLSnakeButtonForLevelSelect btn2;
	public GLSnakeButtonForLevelSelect btn3;
	public GLSnakeButtonForLevelSelect btn4;
	/**
	 * Soft key with focus ID 5, closing the focus ring btn1..btn4; clicking it acts like the back
	 * key.
	 */
	public GLSnakeSoftKey softL;
	
	/**
	 * Both constructors size the screen to the full orthographic screen.
	 */
	public GameMenuTimeBattleNextLevel(){
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}

	public GameMenuTimeBattleNextLevel(String name, int loadingSteps) {
		super(name, loadingSteps);
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}

	public void onUpdate(long dt) {
		super.onUpdate(dt);		
	}

	/**
	 * Draws in layers: base screen, thumbnails, then stars, then lock icons on top. Each level
	 * gets three star slots, filled ones first; e.g. starsFor1 = 2, img1.mX = 100 and a 20-wide
	 * star gives filled stars at x 102 and 124 and an empty one at 146. A star count above three
	 * still fills only three slots.
	 */
	public void onRender(GL10 gl) {
		if(screensLoaded){
			super.onRender(gl);
			if(img1!=null)
				img1.onRender(gl);															
			if(img2!=null)
				img2.onRender(gl);			
			if(img3!=null)
				img3.onRender(gl);
			if(img4!=null)
				img4.onRender(gl);
			
			//==========================
			int limit = 3;
			int starCnt = starsFor1;
			int x = img1.mX + 2;
			int y = img1.mY + 2;
			for(int i = 0; i < limit; i++){
				if(starCnt > 0){
					star_filled.setPos(x, y);
					star_filled.onRender(gl);
					x += (star_filled.mW +2);
					starCnt--;
				}else{
					star_empty.setPos(x, y);
					star_empty.onRender(gl);
					x += (star_empty.mW +2);
				}			
			}
			
			
			// Stars for levels 2 to 4 are drawn only when that level lies inside the unlocked run.
			if(unlockedLevelsCnt > 1){
				starCnt = starsFor2;
				x = img2.mX + 2;
				y = img2.mY + 2;
				for(int i = 0; i < limit; i++){
					if(starCnt > 0){
						star_filled.setPos(x, y);
						star_filled.onRender(gl);
						x += (star_filled.mW +2);
						starCnt--;
					}else{
						star_empty.setPos(x, y);
						star_empty.onRender(gl);
						x += (star_empty.mW +2);
					}			
				}
			}
			
			if(unlockedLevelsCnt > 2){
				starCnt = starsFor3;
				x = img3.mX + 2;
				y = img3.mY + 2;
				for(int i = 0; i < limit; i++){
					if(starCnt > 0){
						star_filled.setPos(x, y);
						star_filled.onRender(gl);
						x += (star_filled.mW +2);
						starCnt--;
					}else{
						star_empty.setPos(x, y);
						star_empty.onRender(gl);
						x += (star_empty.mW +2);
					}			
				}
			}
			
			if(unlockedLevelsCnt > 3){
				starCnt = starsFor4;
				x = img4.mX + 2;
				y = img4.mY + 2;
				for(int i = 0; i < limit; i++){
					if(starCnt > 0){
						star_filled.setPos(x, y);
						star_filled.onRender(gl);
						x += (star_filled.mW +2);
						starCnt--;
					}else{
						star_empty.setPos(x, y);
						star_empty.onRender(gl);
						x += (star_empty.mW +2);
					}			
				}
			}
			//==========================
			
			if(unlockedLevelsCnt < 2){
				locker.setPos(img2.mX + 2, img2.mY + 2);
				locker.onRender(gl);
			}
			
			if(unlockedLevelsCnt < 3){
				locker.setPos(img3.mX + 2, img3.mY + 2);
				locker.onRender(gl);
			}
			
			if(unlockedLevelsCnt < 4){
				locker.setPos(img4.mX + 2, img4.mY + 2);
				locker.onRender(gl);
			}
		}
	}

	/**
	 * Action 1 uses the press coordinates and moves focus; action 3 uses the last coordinates and
	 * activates. Both convert screen to orthographic coordinates before hit-testing, and the first
	 * thumbnail hit ends the search.
	 */
	public void onMotionEvent(InputEvent event) {
		super.onMotionEvent(event);
		int x,y;
		switch (event.mAction) {		
		case 1:
			x = GLWndManager.screenXtoOrthoX((int) event.mPressX);
			y = GLWndManager.screenYtoOrthoY((int) event.mPressY);
			
			if (img1.collideWithOrthoPoint(x, y)) {
				// Focus moves even onto a locked level; only the sound differs, move sound if
				// unlocked and error sound if not. Touching an already focused thumbnail plays
				// nothing.
				if (!btn1.isFocused()){
					if(unlockedLevelsCnt > 0)
						GLWndScreensManager.playMoveSound();
					else
						GLWndScreensManager.playErrorSound();
					clearFocus();
					btn1.setFocus();
				}
				break;
			}
			
			if (img2.collideWithOrthoPoint(x, y)) {
				if (!btn2.isFocused()){
					if(unlockedLevelsCnt > 1)
						GLWndScreensManager.playMoveSound();
					else
						GLWndScreensManager.playErrorSound();
					clearFocus();
					btn2.setFocus();
				}
				break;
			}
			
			if (img3.collideWithOrthoPoint(x, y)) {
				if (!btn3.isFocused()){
					if(unlockedLevelsCnt > 2)
						GLWndScreensManager.playMoveSound();
					else
						GLWndScreensManager.playErrorSound();
					clearFocus();
					btn3.setFocus();
				}
				break;
			}
			
			if (img4.collideWithOrthoPoint(x, y)) {
				if (!btn4.isFocused()){
					if(unlockedLevelsCnt > 3)
						GLWndScreensManager.playMoveSound();
					else
						GLWndScreensManager.playErrorSound();
					clearFocus();
					btn4.setFocus();
				}
				break;
			}
			break;

		// A release over any thumbnail activates it through onClick, where the unlock check
		// decides what happens.
		case 3:
			x = GLWndManager.screenXtoOrthoX((int) event.mLastX);
			y = GLWndManager.screenYtoOrthoY((int) event.mLastY);
			
			if (img1.collideWithOrthoPoint(x, y)) {
				onClick(btn1);
				break;
			}
			
			if (img2.collideWithOrthoPoint(x, y)) {
				onClick(btn2);
				break;
			}
			
			if (img3.collideWithOrthoPoint(x, y)) {
				onClick(btn3);
				break;
			}
			
			if (img4.collideWithOrthoPoint(x, y)) {
				onClick(btn4);
				break;
			}
			break;
		}
	}

	public void free() {
		super.free();
	}

	/**
	 * Loads the fixed images and builds the child controls. Focus IDs form a ring 1→2→3→4→5→1 for
	 * next and the reverse for previous, so keys cycle through the four buttons and the soft key.
	 */
	public void onLoad(GL10 gl) throws IOException, IllegalAccessException {
		locker = new GLImageBG();
		locker.loadTexture("locker");
		locker.setWHFromTextureWH();
		
		
		cup_0 = new GLImageBG();
		cup_0.loadTexture("cup_bronze");
		cup_0.setWHFromTextureWH();
		
		cup_1 = new GLImageBG();
		cup_1.loadTexture("cup_silver");
		cup_1.setWHFromTextureWH();
		
		cup_2 = new GLImageBG();
		cup_2.loadTexture("cup_gold");
		cup_2.setWHFromTextureWH();
		
		star_empty = new GLImageBG();
		star_empty.loadTexture("star_empty");
		star_empty.setWHFromTextureWH();
		
		star_filled = new GLImageBG();
		star_filled.loadTexture("star_filled");
		star_filled.setWHFromTextureWH();
		
		// The bubble starts left of the screen edge by twice its border width.
		vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
		vbuble.setFont(GLFontManager.getCachedFontFromCacheID(1));
		vbuble.setText(AppManager.getString(R.string.str_level_bubble));
		vbuble.setDispBounds(-vbuble.getBorderX()*2, 41, vbuble.getBorderX()*2+vbuble.getBorderW(), 203);
		addChildren(vbuble);
		
		
		// Thumbnails get no texture here because which level images to show depends on the world,
		// known only when onShow runs.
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
		// These bounds are temporary; the onShow loader task moves each button under its
		// thumbnail.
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
		
		softL = new GLSnakeSoftKey(true);
		softL.setPos(-12, 261);
		softL.setID(5);
		softL.setPrevFocusID(4);
		softL.setNextFocusID(1);
		softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softL.setText(AppManager.getString(R.string.str_soft_menu));
		// softL takes focus here, but onShow hands focus to btn1 every time the screen is shown.
		softL.setFocus();
		addChildren(softL);
	}

	/**
	 * Frees the image fields and nulls them; the null checks let a second call pass without
	 * effect.
	 */
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException {		
		if (img1 != null){
			img1.free();
			img1 = null;
		}
		if (img2 != null){
			img2.free();
			img2 = null;
		}
		if (img3 != null){
			img3.free();
			img3 = null;
		}
		if (img4 != null){
			img4.free();
			img4 = null;
		}
		
		if(locker != null){
			locker.free();
			locker = null;
		}
		
		if(cup_0 != null){
			cup_0.free();
			cup_0 = null;
		}
		
		if(cup_1 != null){
			cup_1.free();
			cup_1 = null;
		}
		
		if(cup_2 != null){
			cup_2.free();
			cup_2 = null;
		}

		if(star_empty != null){
			star_empty.free();
			star_empty = null;
		}
		
		if(star_filled != null){
			star_filled.free();
			star_filled = null;
		}
	}

	/**
	 * Maps the control to a level 1..4; buttons 2 to 4 count only when unlocked, so a locked one
	 * leaves num at 0 and nothing happens. btn1 always maps to 1, so with no unlocked levels it
	 * plays the error sound. softL also leaves num at 0.
	 */
	public void onClick(GLControl ctrl) {
		if (softL == ctrl) {
			onUserPressBack();
		}
		
		int num = 0;
		
		if(btn1 == ctrl)
			num = 1;
		if(btn2 == ctrl && unlockedLevelsCnt > 1) 
			num = 2;
		if(btn3 == ctrl && unlockedLevelsCnt > 2)
			num = 3;
		if(btn4 == ctrl && unlockedLevelsCnt > 3)
			num = 4;
		
		if(num > 0){
			if(num > unlockedLevelsCnt){
				GLWndScreensManager.playErrorSound();				
			}else{
				int currLevelID = CurrentMapInfo.getCurrentLevelID();
				// Turns the button into a global level ID; with LEVELS_PER_WORLD at 4, world 2 and
				// button 3 would give (2-1)*4+3 = 7.
				int selLevelID = (CurrentMapInfo.getCurrentWorldID()-1)*CurrentMapInfo.LEVELS_PER_WORLD + num;
				
				
				GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
				// Picking the level already being played steps back two windows and restarts the
				// game logic. Any other level stores the new level and world and installs a fresh
				// ScreenGame.
				if(activeWndMan != null && currLevelID == selLevelID){
					activeWndMan.backToPreviosWindow();
					activeWndMan.backToPreviosWindow();
					GameLogic.getIns().restart();
				}else{
					CurrentMapInfo.setCurrentLevelID(selLevelID);
					CurrentMapInfo.setCurrentWorldID(CurrentMapInfo.getCurrentWorldNumber());
					AppManager.getIns().setGameMainClass(new ScreenGame());
				}
			}			
		}		
	}

	public void onDrag(GLControl ctrl, InputEvent event) {
	}

	/**
	 * Clears all four frames first, so at most one is selected; focus on softL, or a lost focus,
	 * leaves all four clear.
	 */
	public void onFocusChange(GLControl ctrl, boolean focused) {	
		formLT.setSelected(false);
		formRT.setSelected(false);
		formLB.setSelected(false);
		formRB.setSelected(false);
		
		if(btn1 == ctrl)
			formLT.setSelected(focused);
		if(btn2 == ctrl)
			formRT.setSelected(focused);
		if(btn3 == ctrl)
			formLB.setSelected(focused);
		if(btn4 == ctrl)
			formRB.setSelected(focused);
	}

	/**
	 * With no active window manager the activity closes. Otherwise it jumps to the screen named
	 * IN_GAME_GO_TO_MAIN_MENU if that exists, else it goes back one window.
	 */
	public void onUserPressBack() {	
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		if(activeWndMan == null)
			AppManager.closeActivity();
		else{
			GLBaseMenuScreen menuScrn = null;
			menuScrn = (GLBaseMenuScreen) activeWndMan.findControlByName("IN_GAME_GO_TO_MAIN_MENU");
			
			if(menuScrn!=null)
				activeWndMan.setActiveWindow(menuScrn);
			else
				activeWndMan.backToPreviosWindow();		
		}
	}

	public void onControlChange(GLControl ctrl) {
	}
	
	/**
	 * Length of the run of unlocked levels starting at level 1, 0..4; it gates stars, locks,
	 * sounds, clicks and thumbnail alpha.
	 */
	int unlockedLevelsCnt;

	/**
	 * Detaches this screen from menu events while hidden; onShow attaches it again.
	 */
	public void onHide() {
		GLWndScreensManager.setMenuEventsListener(null);
	}

	/**
	 * Registers for menu events, recounts unlocked levels and queues a loader task that fills the
	 * thumbnails and stats.
	 */
	public void onShow() {
		GLWndScreensManager.setMenuEventsListener(this);
		
		unlockedLevelsCnt = 0;
		
		GameInfoManager.loadGlobalMenuInfo();
		GlobalMenuInfoSave globalMenuInfo = GameInfoManager.getGlobalMenuInfo();
		
		// Stops at the first locked level, so if level 2 is locked the count is 1 even when level
		// 3 is unlocked.
		for(int i = 0; i < 4; i++){
			
			if(globalMenuInfo.isLevelUnlocked(CurrentMapInfo.getCurrentWorldID(), i + 1))			
				unlockedLevelsCnt++;
			else
				break;			
		}
		
		// Cleared so onRender skips drawing until the loader task has set the new textures.
		screensLoaded = false;
		
		// The work is handed to addGLTexLoader as a Runnable, so textures and save data are read
		// when that task runs, not inside onShow.
		AppManager.addGLTexLoader(new Runnable(){
			public void run(){
				
				// ID of the world's first level; the other three thumbnails use the next three
				// IDs.
				int firstLevelID = (CurrentMapInfo.getCurrentWorldID() - 1)*CurrentMapInfo.LEVELS_PER_WORLD + 1; 
				
				// Tiled textures are forced only while the four thumbnails load and switched off
				// again afterwards.
				GLTexManager.getIns().forceTiledTexture = true;
				
				img1.loadTexture("s_"+CurrentMapInfo.getLevelNameWithoutExt(firstLevelID));
				img1.setWHFromTextureWH();
				img1.setPos(formLT.mX + 33, formLT.mY + 30);		
				img1.setFiltering(true);
				
				img2.loadTexture("s_"+CurrentMapInfo.getLevelNameWithoutExt(firstLevelID + 1));
				img2.setWHFromTextureWH();
				img2.setPos(formRT.mX + 33, formRT.mY + 30);		
				img2.setFiltering(true);
				
				img3.loadTexture("s_"+CurrentMapInfo.getLevelNameWithoutExt(firstLevelID + 2));
				img3.setWHFromTextureWH();
				img3.setPos(formLB.mX + 33, formLB.mY + 30);
				img3.setFiltering(true);
				
				img4.loadTexture("s_"+CurrentMapInfo.getLevelNameWithoutExt(firstLevelID + 3));
				img4.setWHFromTextureWH();
				img4.setPos(formRB.mX + 33, formRB.mY + 30);
				img4.setFiltering(true);				
				
				screensLoaded = true;
				
				GLTexManager.getIns().forceTiledTexture = false;
				
				// Zero-based index into mapStats of the world's first level; the four levels use
				// mapID to mapID+3.
				int mapID = (CurrentMapInfo.getCurrentWorldID() - 1)*CurrentMapInfo.LEVELS_PER_WORLD;
				
				
				btn1.showScoreLabel();
				btn2.showScoreLabel();
				btn3.showScoreLabel();
				btn4.showScoreLabel();
				
				btn1.setTextForTime("00:00");
				btn2.setTextForTime("00:00");
				btn3.setTextForTime("00:00");
				btn4.setTextForTime("00:00");
				
				btn1.setTextForScore("0");
				btn2.setTextForScore("0");
				btn3.setTextForScore("0");
				btn4.setTextForScore("0");				
				
				// Values are reset first, so a level with no saved stats shows 00:00 and no filled
				// stars.
				cupFor1 = 0;
				cupFor2 = 0;
				cupFor3 = 0;
				cupFor4 = 0;
				
				starsFor1 = 0;
				starsFor2 = 0;
				starsFor3 = 0;
				starsFor4 = 0;
				
				// Difficulty 0, 1 or 2 selects the easy, medium or hard fields below; any other
				// value keeps the defaults set above.
				int difficulty = CurrentMapInfo.currentDifficulty;

				// Determine best time and stars for each level
				// -------------------------------------------------------------------------------
				GameInfoManager.loadGameTimeBattleInfo();
				GameTimeBattleInfoSave gtb = GameInfoManager.getGameTimeBattleInfo();
				
				GameTimeBattleInfoSave.GameTimeBattleMapInfo mapInfo1 = gtb.mapStats[mapID];
				GameTimeBattleInfoSave.GameTimeBattleMapInfo mapInfo2 = gtb.mapStats[mapID + 1];
				GameTimeBattleInfoSave.GameTimeBattleMapInfo mapInfo3 = gtb.mapStats[mapID + 2];
				GameTimeBattleInfoSave.GameTimeBattleMapInfo mapInfo4 = gtb.mapStats[mapID + 3];
				
				if(mapInfo1 != null){
					// Each map's maximum time goes into GameTimer before its best time is
					// formatted.
					GameTimer.setTimeCounterMaxInSecound(mapInfo1.maxTimeInSec);
					int starcount = 0;
					
					switch(difficulty){
					
					case 0:
						btn1.setTextForTime(GameTimer.getFormatedTime(mapInfo1.bestTimeEasy));
						starcount =	mapInfo1.maxScoreEasy;
						starsFor1 = mapInfo1.timeStarsCountEasy;
						break;
					
					case 1:
						btn1.setTextForTime(GameTimer.getFormatedTime(mapInfo1.bestTimeMedium));
						starcount =	mapInfo1.maxScoreMedium;
						starsFor1 = mapInfo1.timeStarsCountMedium;
						break;
					
					case 2:
						btn1.setTextForTime(GameTimer.getFormatedTime(mapInfo1.bestTimeHard));
						starcount =	mapInfo1.maxScoreHard;
						starsFor1 = mapInfo1.timeStarsCountHard;
						break;
					}																					
				}
				
				if(mapInfo2 != null){
					GameTimer.setTimeCounterMaxInSecound(mapInfo2.maxTimeInSec);				
					int starcount = 0;
					
					switch(difficulty){
					
					case 0:
						btn2.setTextForTime(GameTimer.getFormatedTime(mapInfo2.bestTimeEasy));
						starcount =	mapInfo2.maxScoreEasy;
						starsFor2 = mapInfo2.timeStarsCountEasy;
						break;
					
					case 1:
						btn2.setTextForTime(GameTimer.getFormatedTime(mapInfo2.bestTimeMedium));
						starcount =	mapInfo2.maxScoreMedium;
						starsFor2 = mapInfo2.timeStarsCountMedium;
						break;
					
					case 2:
						btn2.setTextForTime(GameTimer.getFormatedTime(mapInfo2.bestTimeHard));
						starcount =	mapInfo2.maxScoreHard;
						starsFor2 = mapInfo2.timeStarsCountHard;
						break;
					}																					
				}
				
				if(mapInfo3 != null){
					GameTimer.setTimeCounterMaxInSecound(mapInfo3.maxTimeInSec);				
					int starcount = 0;
					
					switch(difficulty){
					
					case 0:
						btn3.setTextForTime(GameTimer.getFormatedTime(mapInfo3.bestTimeEasy));
						starcount =	mapInfo3.maxScoreEasy;
						starsFor3 = mapInfo3.timeStarsCountEasy;
						break;
					
					case 1:
						btn3.setTextForTime(GameTimer.getFormatedTime(mapInfo3.bestTimeMedium));
						starcount =	mapInfo3.maxScoreMedium;
						starsFor3 = mapInfo3.timeStarsCountMedium;
						break;
					
					case 2:
						btn3.setTextForTime(GameTimer.getFormatedTime(mapInfo3.bestTimeHard));
						starcount =	mapInfo3.maxScoreHard;
						starsFor3 = mapInfo3.timeStarsCountHard;
						break;
					}																					
				}
				
				if(mapInfo4 != null){
					GameTimer.setTimeCounterMaxInSecound(mapInfo4.maxTimeInSec);				
					int starcount = 0;
					
					switch(difficulty){
					
					case 0:
						btn4.setTextForTime(GameTimer.getFormatedTime(mapInfo4.bestTimeEasy));
						starcount =	mapInfo4.maxScoreEasy;
						starsFor4 = mapInfo4.timeStarsCountEasy;
						break;
					
					case 1:
						btn4.setTextForTime(GameTimer.getFormatedTime(mapInfo4.bestTimeMedium));
						starcount =	mapInfo4.maxScoreMedium;
						starsFor4 = mapInfo4.timeStarsCountMedium;
						break;
					
					case 2:
						btn4.setTextForTime(GameTimer.getFormatedTime(mapInfo4.bestTimeHard));
						starcount =	mapInfo4.maxScoreHard;
						starsFor4 = mapInfo4.timeStarsCountHard;
						break;
					}																					
				}
				// -------------------------------------------------------------------------------
				
				int score1 = 0;
				int score2 = 0;
				int score3 = 0;
				int score4 = 0;
				
				if(score1 == 0){
					btn1.hideScoreLabel();
				}
				
				if(score2 == 0){
					btn2.hideScoreLabel();
				}
				
				if(score3 == 0){
					btn3.hideScoreLabel();
				}
				
				if(score4 == 0){
					btn4.hideScoreLabel();
				}
				
				btn1.setTextForScore("" + score1);
				btn2.setTextForScore("" + score2);
				btn3.setTextForScore("" + score3);
				btn4.setTextForScore("" + score4);
						
				// Buttons sit 88 units below their thumbnail's top edge, 147 wide and 30 high.
				btn1.setDispBounds(img1.mX, img1.mY + 88, 147, 30);
				btn2.setDispBounds(img2.mX, img2.mY + 88, 147, 30);
				btn3.setDispBounds(img3.mX, img3.mY + 88, 147, 30);
				btn4.setDispBounds(img4.mX, img4.mY + 88, 147, 30);
								
				img1.setColorAlpha(1.0f);
				
				if(unlockedLevelsCnt < 2){
					// Locked thumbnails are drawn dimmed at 36/255 alpha; level 1 is always fully
					// opaque.
					img2.setColorAlpha(36.0f/255.f);//не преоткрит
				}else
					img2.setColorAlpha(1.0f);
				
				if(unlockedLevelsCnt < 3){
					img3.setColorAlpha(36.0f/255.f);//не преоткрит
				}else
					img3.setColorAlpha(1.0f);
				
				if(unlockedLevelsCnt < 4){
					img4.setColorAlpha(36.0f/255.f);//не преоткрит
				}else
					img4.setColorAlpha(1.0f);
			}
		});	
		
		// Runs right after queuing the task, so btn1 gets focus before the thumbnails are loaded.
		clearFocus();
		btn1.setFocus();
	}
	
	/**
	 * True once the loader task has textured and placed the thumbnails; onRender draws nothing
	 * while it is false.
	 */
	public boolean screensLoaded;
	
	/**
	 * Stars earned for each level at the current difficulty, filled in by the loader task;
	 * onRender shows at most three.
	 */
	public int starsFor1;
	public int starsFor2;
	public int starsFor3;
	public int starsFor4;
	
	public int cupFor1;
	public int cupFor2;
	public int cupFor3;
	public int cupFor4;
}
