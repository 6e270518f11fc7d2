/*
 * A survival-mode menu screen for picking one of the four levels of the current world. For each
 * level it shows a preview image, a best-time button and an eaten-object count for the current
 * difficulty, and it fades and padlocks the levels that are not unlocked. onShow counts the
 * unlocked levels and queues a texture task. That task loads the previews, places the buttons and
 * labels relative to them and sets screensLoaded, and onRender draws nothing until then. Touches
 * are matched against the preview images: case 1 of the event moves focus to the matching button
 * and case 3 clicks it. onClick then either restarts the current level or starts a new game screen
 * on the chosen level.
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
import com.fensatec.game_save_states.GameSurvivalInfoSave;
import com.fensatec.game_save_states.GlobalMenuInfoSave;
import com.fensatec.menu.GLSnakeButtonForLevelSelect;
import com.fensatec.menu.GLSnakeLabel;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeVerticalTextBubble;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * onLoad must run before onShow, because onShow and its texture task use the buttons, frames,
 * images and labels that onLoad creates.
 */
public class GameMenuSurvivalNextLevel extends GLBaseMenuScreen{

	/**
	 * These labels are never passed to addChildren, so onUpdate and onRender update and draw them
	 * explicitly.
	 */
	public GLSnakeLabel labelEatenObjCnt1;
	public GLSnakeLabel labelEatenObjCnt2;
	public GLSnakeLabel labelEatenObjCnt3;
	public GLSnakeLabel labelEatenObjCnt4;
	
	/**
	 * The loader fills these from the survival save for the current difficulty, and they stay 0
	 * when a level has no saved stats.
	 */
	public int eatenObjCnt1;
	public int eatenObjCnt2;
	public int eatenObjCnt3;
	public int eatenObjCnt4;
	
	/**
	 * The frames form a 2x2 grid, and each preview image sits at its frame's position plus (33,
	 * 30).
	 */
	public GLSnakeFormBubleLevelSel formLT;
	public GLSnakeFormBubleLevelSel formRT;	
	public GLSnakeFormBubleLevelSel formLB;
	public GLSnakeFormBubleLevelSel formRB;
	
	/**
	 * The previews are not children either; onRender draws them directly and onMotionEvent uses
	 * them as the touch hit areas for the four buttons.
	 */
	public GLImageBG 					img1;
	public GLImageBG 					img2;
	public GLImageBG 					img3;
	public GLImageBG 					img4;
	/**
	 * A single icon object is repositioned and drawn once per preview that needs it, instead of
	 * keeping four copies.
	 */
	public GLImageBG					apple_for_obj_cnt;
	
	/**
	 * Buttons have IDs 1 to 4, and together with softL (ID 5) their prev/next focus IDs form the
	 * ring 5 → 1 → 2 → 3 → 4 → 5.
	 */
	public GLSnakeButtonForLevelSelect  btn1;
	public GLSnakeButtonForLevelSelect  btn2;
	public GLSnakeButtonForLevelSelect  btn3;
	public GLSnakeButtonForLevelSelect  btn4;
	
	public GLSnakeVerticalTextBubble 	vbuble;
	
	/**
	 * The padlock is shared the same way, repositioned over each locked preview before every draw.
	 */
	public GLImageBG 					locker;
	
	public GLSnakeSoftKey softL;	
	
	/**
	 * Holds the number of consecutive unlocked levels counted from level 1, from 0 to 4. For
	 * example, with levels 1, 2 and 4 unlocked but 3 locked, the count is 2.
	 */
	int unlockedLevelsCnt;
	
	/**
	 * onShow clears this flag and the queued texture task sets it once previews and layout are
	 * ready.
	 */
	public boolean							screensLoaded;
		
	public GameMenuSurvivalNextLevel()
	{
		super();
		// The screen covers the whole orthographic screen area.
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	
	public GameMenuSurvivalNextLevel(String name, int loadingSteps)
	{
		super(name, loadingSteps);
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	
	@Override
	public void onUpdate(long ms) 
	{
		super.onUpdate(ms);
		if (labelEatenObjCnt1 != null) {
			labelEatenObjCnt1.onUpdate(ms);			
		}
		if (labelEatenObjCnt2 != null) {
			labelEatenObjCnt2.onUpdate(ms);			
		}
		if (labelEatenObjCnt3 != null) {
			labelEatenObjCnt3.onUpdate(ms);			
		}
		if (labelEatenObjCnt4 != null) {
			labelEatenObjCnt4.onUpdate(ms);			
		}
	}
	
	@Override
	public void onRender(GL10 gl) 
	{
		
		// Until the previews are loaded nothing is drawn, not even the base screen's children.
		if(screensLoaded)
		{
			super.onRender(gl);			
			if (img1 != null) {
				img1.onRender(gl);			
			}
			if (img2 != null) {
				img2.onRender(gl);			
			}
			if (img3 != null) {
				img3.onRender(gl);			
			}
			if (img4 != null) {
				img4.onRender(gl);			
			}
			
			// The first preview always gets the food icon, even when the count is 0. The others
			// get it only when their level is within unlockedLevelsCnt, so a count of 2 gives
			// icons on previews 1 and 2.
			int objX = img1.mX + 2;
			int objY = img1.mY + 2;
			apple_for_obj_cnt.setPos(objX, objY);
			apple_for_obj_cnt.onRender(gl);
						
			if(unlockedLevelsCnt > 1)
			{
				objX = img2.mX + 2;
				objY = img2.mY + 2;
				apple_for_obj_cnt.setPos(objX, objY);
				apple_for_obj_cnt.onRender(gl);
			}
			if(unlockedLevelsCnt > 2)
			{
				objX = img3.mX + 2;
				objY = img3.mY + 2;
				apple_for_obj_cnt.setPos(objX, objY);
				apple_for_obj_cnt.onRender(gl);
			}
			if(unlockedLevelsCnt > 3)
			{
				objX = img4.mX + 2;
				objY = img4.mY + 2;
				apple_for_obj_cnt.setPos(objX, objY);
				apple_for_obj_cnt.onRender(gl);
			}
			if (labelEatenObjCnt1 != null) {
				labelEatenObjCnt1.onRender(gl);			
			}
			if (labelEatenObjCnt2 != null) {
				labelEatenObjCnt2.onRender(gl);			
			}
			if (labelEatenObjCnt3 != null) {
				labelEatenObjCnt3.onRender(gl);			
			}
			if (labelEatenObjCnt4 != null) {
				labelEatenObjCnt4.onRender(gl);			
			}
			// Previews 2 to 4 each get the padlock when their number exceeds the count, so a count
			// of 2 padlocks previews 3 and 4; preview 1 never gets one.
			if(unlockedLevelsCnt < 2)
			{
				locker.setPos(img2.mX + 2, img2.mY + 2);
				locker.onRender(gl);
			}
			if(unlockedLevelsCnt < 3)
			{
				locker.setPos(img3.mX + 2, img3.mY + 2);
				locker.onRender(gl);
			}
			if(unlockedLevelsCnt < 4)
			{
				locker.setPos(img4.mX + 2, img4.mY + 2);
				locker.onRender(gl);
			}
		}
	}
	
	@Override
	public void onMotionEvent(InputEvent event) 
	{
		// Which action value leads to a focus move and which to a click is set by the two cases
		// below.
		super.onMotionEvent(event);			
		int aX;
		int aY;
		switch(event.mAction)
		{
		
			case 1:
			{
				// Case 1 reads the press position and converts it from screen to ortho
				// coordinates, the space the preview bounds are kept in.
				aX = (int)event.mPressX;
				aY = (int)event.mPressY;
				aX = GLWndManager.screenXtoOrthoX(aX);
				aY = GLWndManager.screenYtoOrthoY(aY);
				// The else-if chain handles only the first preview hit.
				if(img1.collideWithOrthoPoint(aX, aY))
				{
					// Nothing happens if the button already has focus. Otherwise a move or error
					// sound is chosen by lock state, but focus moves either way, so even a locked
					// level's frame gets highlighted.
					if(!btn1.isFocused())
					{
						if(unlockedLevelsCnt > 0)
						{
							GLWndScreensManager.playMoveSound();
						}
						else
						{
							GLWndScreensManager.playErrorSound();
						}
						clearFocus();
						btn1.setFocus();
					}
					
				}
				else if(img2.collideWithOrthoPoint(aX, aY))
				{
					if(!btn2.isFocused())
					{
						if(unlockedLevelsCnt > 1)
						{
							GLWndScreensManager.playMoveSound();
						}
						else
						{
							GLWndScreensManager.playErrorSound();
						}
						clearFocus();
						btn2.setFocus();
					}
				}				
				else if(img3.collideWithOrthoPoint(aX, aY))
				{
					if(!btn3.isFocused())
					{
						if(unlockedLevelsCnt > 2)
						{
							GLWndScreensManager.playMoveSound();
						}
						else
						{
							GLWndScreensManager.playErrorSound();
						}
						clearFocus();
						btn3.setFocus();
					}
				}	
				else if(img4.collideWithOrthoPoint(aX, aY))
				{
					if(!btn4.isFocused())
					{
						if(unlockedLevelsCnt > 3)
						{
							GLWndScreensManager.playMoveSound();
						}
						else
						{
							GLWndScreensManager.playErrorSound();
						}
						clearFocus();
						btn4.setFocus();
					}
				}
				
			}break;
			case 3:
			{
				// Case 3 uses the last pointer position instead of the press position. The click
				// itself does the lock check in onClick.
				aX = (int)event.mLastX;		
				aY = (int)event.mLastY;
				aX = GLWndManager.screenXtoOrthoX(aX);
				aY = GLWndManager.screenYtoOrthoY(aY);
				if(img1.collideWithOrthoPoint(aX, aY))
				{
					onClick(btn1);	

				}
				else if(img2.collideWithOrthoPoint(aX, aY))
				{
					onClick(btn2);	
				}
				else if(img3.collideWithOrthoPoint(aX, aY))
				{
					onClick(btn3);	
				}
				else if(img4.collideWithOrthoPoint(aX, aY))
				{
					onClick(btn4);
				}
			}break;
			
		}
		
    }
	
	@Override
	public void free() 
	{
		super.free();			
	}
	
	@Override
	public void onLoad(GL10 gl)throws IOException, IllegalAccessException
	{		
		//locker
		locker							= new GLImageBG();		
		locker.loadTexture("locker");
		locker.setWHFromTextureWH();
		
		//apple_for_obj_cnt
		apple_for_obj_cnt					= new GLImageBG();		
		apple_for_obj_cnt.loadTexture("hud_icon_food");
		apple_for_obj_cnt.setWHFromTextureWH();		
		
		//vbuble
		vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
		vbuble.setFont(GLFontManager.getCachedFontFromCacheID(1));
		vbuble.setText(AppManager.getString(R.string.str_level_bubble));
		// The bubble's x starts left of the screen edge by twice its border, and its width is
		// widened by the same amount.
		vbuble.setDispBounds(-vbuble.getBorderX() * 2,41, vbuble.getBorderX() * 2 + vbuble.getBorderW(),203);
		addChildren(vbuble);
		
		//imgages for in game
		img1							= new GLImageBG();		
		img2							= new GLImageBG();
		img3							= new GLImageBG();
		img4							= new GLImageBG();
		
		formLT							= new GLSnakeFormBubleLevelSel();
		// Frame x positions are 81 and 275 and y positions are -2 and 153, which lays out the four
		// frames as a 2x2 grid.
		formLT.setDispBounds(81, -2, 212, 167);
		
		formRT							= new GLSnakeFormBubleLevelSel();
		formRT.setDispBounds(275, -2, 212, 167);
		
		formLB							= new GLSnakeFormBubleLevelSel();
		formLB.setDispBounds(81, 153, 212, 167);
		
		formRB							= new GLSnakeFormBubleLevelSel();
		formRB.setDispBounds(275, 153, 212, 167);
		
		addChildren(formLT);
		addChildren(formRT);
		addChildren(formLB);
		addChildren(formRB);
		
		btn1							= new GLSnakeButtonForLevelSelect();
		// These bounds are placeholders; the texture task in onShow moves every button to 88 units
		// below its preview.
		btn1.setDispBounds(10, 20, 200, 50);
		btn1.setID(1);
		btn1.setPrevFocusID(5);
		btn1.setNextFocusID(2);
		btn1.setFont(GLFontManager.getCachedFontFromCacheID(0));
		addChildren(btn1);
		
		btn2							= new GLSnakeButtonForLevelSelect();
		btn2.setDispBounds(10, 20, 200, 50);
		btn2.setID(2);
		btn2.setPrevFocusID(1);
		btn2.setNextFocusID(3);
		btn2.setFont(GLFontManager.getCachedFontFromCacheID(0));
		addChildren(btn2);
		
		btn3							= new GLSnakeButtonForLevelSelect();
		btn3.setDispBounds(10, 20, 200, 50);
		btn3.setID(3);
		btn3.setPrevFocusID(2);
		btn3.setNextFocusID(4);
		btn3.setFont(GLFontManager.getCachedFontFromCacheID(0));
		addChildren(btn3);
		
		btn4							= new GLSnakeButtonForLevelSelect();
		btn4.setDispBounds(10, 20, 200, 50);
		btn4.setID(4);
		btn4.setPrevFocusID(3);
		btn4.setNextFocusID(5);
		btn4.setFont(GLFontManager.getCachedFontFromCacheID(0));
		addChildren(btn4);
		
		// The labels start with four spaces of text; the loader replaces it with the counts and
		// then sizes each label to its text width.
		labelEatenObjCnt1 = new GLSnakeLabel();
		labelEatenObjCnt1.setDispBounds(10, 20, 200, 50);
		labelEatenObjCnt1.setFont(GLFontManager.getCachedFontFromCacheID(0));
		labelEatenObjCnt1.setText("    ");
		labelEatenObjCnt2 = new GLSnakeLabel();
		labelEatenObjCnt2.setDispBounds(10, 20, 200, 50);
		labelEatenObjCnt2.setFont(GLFontManager.getCachedFontFromCacheID(0));
		labelEatenObjCnt2.setText("    ");
		labelEatenObjCnt3 = new GLSnakeLabel();
		labelEatenObjCnt3.setDispBounds(10, 20, 200, 50);
		labelEatenObjCnt3.setFont(GLFontManager.getCachedFontFromCacheID(0));
		labelEatenObjCnt3.setText("    ");
		labelEatenObjCnt4 = new GLSnakeLabel();
		labelEatenObjCnt4.setDispBounds(10, 20, 200, 50);
		labelEatenObjCnt4.setFont(GLFontManager.getCachedFontFromCacheID(0));
		labelEatenObjCnt4.setText("    ");
		
		//soft keys
		softL						= new GLSnakeSoftKey(true);		
		softL.setPos(-12, 261);
		softL.setID(5);
		softL.setPrevFocusID(4);
		softL.setNextFocusID(1);
		softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softL.setText(AppManager.getString(R.string.str_soft_menu));
		// softL starts focused here, but onShow moves focus to btn1 each time the screen is shown.
		softL.setFocus();
		addChildren(softL);

	}
	
	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException
	{
		//imgages for in game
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
	public void onClick(GLControl ctrl) {		
		// The soft key goes back but does not return, so the level checks below still run; none of
		// them match softL, so levelNum stays 0.
		if (softL == ctrl) {
			onUserPressBack();
		}
		int levelNum = 0;
		// btn1 always maps to level 1. btn2 to btn4 map only when already unlocked, so clicking a
		// locked one of those leaves levelNum at 0 and does nothing, with no sound.
		if (btn1 == ctrl) {
			levelNum = 1;
		}
		if (btn2 == ctrl && unlockedLevelsCnt > 1) {
			levelNum = 2;
		}
		if (btn3 == ctrl && unlockedLevelsCnt > 2) {
			levelNum = 3;
		}
		if (btn4 == ctrl && unlockedLevelsCnt > 3) {
			levelNum = 4;
		}
		if (levelNum > 0) {
			// This branch is reached only by btn1 with unlockedLevelsCnt of 0, since every other
			// button is filtered above.
			if(levelNum > unlockedLevelsCnt)
			{
				GLWndScreensManager.playErrorSound();
			}
			else
			{
				int prevLevelID = CurrentMapInfo.getCurrentLevelID();
				// Converts world and in-world level to a global level ID. With L levels per world,
				// world 2 level 3 gives L + 3.
				int nextLevelID = (CurrentMapInfo.getCurrentWorldID() - 1) * CurrentMapInfo.LEVELS_PER_WORLD + levelNum;

				GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
				// Picking the level already being played pops two windows off the active manager
				// and restarts the game logic instead of creating a new game screen.
				if (activeWndMan != null && prevLevelID == nextLevelID)
				{
					//restart level
					activeWndMan.backToPreviosWindow();
					activeWndMan.backToPreviosWindow();
					GameLogic.getIns().restart();
				}
				else
				{
					// Any other level stores the new level ID and world, then installs a fresh
					// ScreenGame as the main game class.
					CurrentMapInfo.setCurrentLevelID(nextLevelID);
					CurrentMapInfo.setCurrentWorldID(CurrentMapInfo.getCurrentWorldNumber());
					AppManager.getIns().setGameMainClass(new ScreenGame());
				}
			}
		} 				
	}

	@Override
	public void onDrag(GLControl ctrl, InputEvent e) 
	{
	}

	@Override
	public void onFocusChange(GLControl ctrl, boolean bFocus) 
	{		
		// All frames are deselected first, so focus on softL or loss of focus on a button leaves
		// no frame selected.
		formLT.setSelected(false);
		formRT.setSelected(false);
		formLB.setSelected(false);
		formRB.setSelected(false);
		
		if(btn1 == ctrl)
		{
			formLT.setSelected(bFocus);
		}
		if(btn2 == ctrl)
		{
			formRT.setSelected(bFocus);
		}
		if(btn3 == ctrl)
		{
			formLB.setSelected(bFocus);
		}
		if(btn4 == ctrl)
		{
			formRB.setSelected(bFocus);
		}
	}

	@Override
	public void onUserPressBack() 
	{
		// Without an active window manager the activity is closed. Otherwise the screen named
		// IN_GAME_GO_TO_MAIN_MENU is activated if it exists, else the previous window.
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		if (activeWndMan == null) {
			AppManager.closeActivity();
		} else {			

			GLBaseMenuScreen baseScreen = (GLBaseMenuScreen)activeWndMan.findControlByName("IN_GAME_GO_TO_MAIN_MENU");
			if (baseScreen != null) {
				activeWndMan.setActiveWindow(baseScreen);
			} else {
				activeWndMan.backToPreviosWindow();
			}
		}		
		
	}

	@Override
	public void onControlChange(GLControl ctrl) {
		
	}
	
	@Override
	public void onHide(){
		// onShow and onHide are paired, so this screen receives menu events only while it is
		// shown.
		GLWndScreensManager.setMenuEventsListener(null);
	}
	
	@Override
	public void onShow(){
		GLWndScreensManager.setMenuEventsListener(this);
		
		//show levels
		unlockedLevelsCnt = 0;
		GameInfoManager.loadGlobalMenuInfo();
		GlobalMenuInfoSave globalMenuInfoSave = GameInfoManager.getGlobalMenuInfo();
		int worldNum = CurrentMapInfo.getCurrentWorldID();
		// Stops at the first locked level and never counts past 4.
		for(int i = 0; i < 4 && globalMenuInfoSave.isLevelUnlocked(worldNum , i+1); i++){
			unlockedLevelsCnt++;
		}
		
		screensLoaded = false;
		
		// Texture loading and all layout that depends on preview sizes are handed to
		// AppManager.addGLTexLoader instead of running here.
		AppManager.addGLTexLoader(new Runnable(){
			@Override
			public void run(){
				// Finds the world's first global level ID, so world 3 gives 2L + 1 with L levels
				// per world.
				final int myWorldID = CurrentMapInfo.getCurrentWorldID();
				final int lvlID = (myWorldID - 1)*CurrentMapInfo.LEVELS_PER_WORLD + 1;//first lvl in this world
		    		
		    	// Tiled textures are forced only around the four preview loads and switched off
		    	// again afterwards.
		    	GLTexManager.getIns().forceTiledTexture = true;			    	
		    	// Each preview texture name is "s_" followed by the level name without extension.
		    	img1.loadTexture("s_" + CurrentMapInfo.getLevelNameWithoutExt(lvlID));
				img1.setWHFromTextureWH();
				img1.setPos(formLT.mX + 33, formLT.mY + 30);
				img1.setFiltering(true);

				img2.loadTexture("s_" + CurrentMapInfo.getLevelNameWithoutExt(lvlID+1));
				img2.setWHFromTextureWH();
				img2.setPos(formRT.mX + 33, formRT.mY + 30);
				img2.setFiltering(true);

				img3.loadTexture("s_" + CurrentMapInfo.getLevelNameWithoutExt(lvlID+2));
				img3.setWHFromTextureWH();
				img3.setPos(formLB.mX + 33, formLB.mY + 30);
				img3.setFiltering(true);

				img4.loadTexture("s_" + CurrentMapInfo.getLevelNameWithoutExt(lvlID+3));
				img4.setWHFromTextureWH();
				img4.setPos(formRB.mX + 33, formRB.mY + 30);
				img4.setFiltering(true);

		    	screensLoaded = true;
		    	GLTexManager.getIns().forceTiledTexture = false;
						
				// This is the zero-based index into mapStats for the world's first level, one less
				// than lvlID.
				int lvlIndex = (myWorldID - 1)*CurrentMapInfo.LEVELS_PER_WORLD;
				// The buttons show time only; the score label is hidden.
				btn1.hideScoreLabel();
				btn2.hideScoreLabel();
				btn3.hideScoreLabel();
				btn4.hideScoreLabel();
				
				btn1.showTimeLabel();
				btn2.showTimeLabel();
				btn3.showTimeLabel();
				btn4.showTimeLabel();
				
				// The defaults of 0 and formatted zero time stay on any level whose mapStats entry
				// is null.
				btn1.setTextForScore("" + 0);
				btn2.setTextForScore("" + 0);
				btn3.setTextForScore("" + 0);
				btn4.setTextForScore("" + 0);
				
				btn1.setTextForTime(GameTimer.getFormatedTime(0));
				btn2.setTextForTime(GameTimer.getFormatedTime(0));
				btn3.setTextForTime(GameTimer.getFormatedTime(0));
				btn4.setTextForTime(GameTimer.getFormatedTime(0));
				
				// These scores are never changed below, so every score text is set to "0".
				int score1 = 0;
				int score2 = 0;
				int score3 = 0;
				int score4 = 0;
				
				eatenObjCnt1 = 0;
				eatenObjCnt2 = 0;
				eatenObjCnt3 = 0;
				eatenObjCnt4 = 0;
				
				// Difficulty 0, 1 or 2 selects the Easy, Medium or Hard saved fields; any other
				// value keeps the defaults.
				int difficulty = CurrentMapInfo.currentDifficulty;
				GameInfoManager.loadGameSurvivalInfo();
				GameSurvivalInfoSave gameSurvivalInfoSave = GameInfoManager.getGameSurvivalInfo();
				GameSurvivalInfoSave.GameSurvivalMapInfo glsMapInfo1 = gameSurvivalInfoSave.mapStats[lvlIndex];
				GameSurvivalInfoSave.GameSurvivalMapInfo glsMapInfo2 = gameSurvivalInfoSave.mapStats[lvlIndex + 1];
				GameSurvivalInfoSave.GameSurvivalMapInfo glsMapInfo3 = gameSurvivalInfoSave.mapStats[lvlIndex + 2];
				GameSurvivalInfoSave.GameSurvivalMapInfo glsMapInfo4 = gameSurvivalInfoSave.mapStats[lvlIndex + 3];
				if(glsMapInfo1 != null)
				{
					// Each level's maximum time is passed to GameTimer just before that level's
					// time is formatted, so the last non-null level's call is the final one made.
					GameTimer.setTimeCounterMaxInSecound(glsMapInfo1.maxTimeInSec);
					
					switch(difficulty)
					{
						case 0:
						{
							btn1.setTextForTime(GameTimer.getFormatedTime(glsMapInfo1.bestTimeEasy));
							eatenObjCnt1 = glsMapInfo1.eatedObjCountEasy;
						}break;
						case 1:
						{
							btn1.setTextForTime(GameTimer.getFormatedTime(glsMapInfo1.bestTimeMedium));
							eatenObjCnt1 = glsMapInfo1.eatedObjCountMedium;
						}break;
						case 2:
						{
							btn1.setTextForTime(GameTimer.getFormatedTime(glsMapInfo1.bestTimeHard));							
							eatenObjCnt1 = glsMapInfo1.eatedObjCountHard;
						}break;
					}			
					
				}
				if(glsMapInfo2 != null)
				{
					GameTimer.setTimeCounterMaxInSecound(glsMapInfo2.maxTimeInSec);
					
					switch(difficulty)
					{
						case 0:
						{
							btn2.setTextForTime(GameTimer.getFormatedTime(glsMapInfo2.bestTimeEasy));
							eatenObjCnt2 = glsMapInfo2.eatedObjCountEasy;
						}break;
						case 1:
						{
							btn2.setTextForTime(GameTimer.getFormatedTime(glsMapInfo2.bestTimeMedium));
							eatenObjCnt2 = glsMapInfo2.eatedObjCountMedium;
						}break;
						case 2:
						{
							btn2.setTextForTime(GameTimer.getFormatedTime(glsMapInfo2.bestTimeHard));							
							eatenObjCnt2 = glsMapInfo2.eatedObjCountHard;
						}break;
					}
				}
				if(glsMapInfo3 != null)
				{
					GameTimer.setTimeCounterMaxInSecound(glsMapInfo3.maxTimeInSec);
					
					switch(difficulty)
					{
						case 0:
						{
							btn3.setTextForTime(GameTimer.getFormatedTime(glsMapInfo3.bestTimeEasy));
							eatenObjCnt3 = glsMapInfo3.eatedObjCountEasy;
						}break;
						case 1:
						{
							btn3.setTextForTime(GameTimer.getFormatedTime(glsMapInfo3.bestTimeMedium));
							eatenObjCnt3 = glsMapInfo3.eatedObjCountMedium;
						}break;
						case 2:
						{
							btn3.setTextForTime(GameTimer.getFormatedTime(glsMapInfo3.bestTimeHard));							
							eatenObjCnt3 = glsMapInfo3.eatedObjCountHard;
						}break;
					}
				}
				if(glsMapInfo4 != null)
				{
					GameTimer.setTimeCounterMaxInSecound(glsMapInfo4.maxTimeInSec);
					
					switch(difficulty)
					{
						case 0:
						{
							btn4.setTextForTime(GameTimer.getFormatedTime(glsMapInfo4.bestTimeEasy));
							eatenObjCnt4 = glsMapInfo4.eatedObjCountEasy;
						}break;
						case 1:
						{
							btn4.setTextForTime(GameTimer.getFormatedTime(glsMapInfo4.bestTimeMedium));
							eatenObjCnt4 = glsMapInfo4.eatedObjCountMedium;
						}break;
						case 2:
						{
							btn4.setTextForTime(GameTimer.getFormatedTime(glsMapInfo4.bestTimeHard));							
							eatenObjCnt4 = glsMapInfo4.eatedObjCountHard;
						}break;
					}			
				}
				
				btn1.setTextForScore("" + score1);
				btn2.setTextForScore("" + score2);
				btn3.setTextForScore("" + score3);
				btn4.setTextForScore("" + score4);
				
				labelEatenObjCnt1.setText(""+eatenObjCnt1);
				labelEatenObjCnt2.setText(""+eatenObjCnt2);
				labelEatenObjCnt3.setText(""+eatenObjCnt3);
				labelEatenObjCnt4.setText(""+eatenObjCnt4);
				// Each count label sits right of the food icon, which is drawn at image + 2: x =
				// image x + 7 + icon width. Its text is centred on the icon: y = image y + 4 +
				// icon height / 2 − half the char height. For example, an icon height of 20 with
				// char height 16 gives image y + 6.
				float halfFontSize = labelEatenObjCnt1.getFont().getCharHeight() / 2.0f;
				labelEatenObjCnt1.setDispBounds(img1.mX + 7 + apple_for_obj_cnt.mW, (int)(img1.mY + 4 + apple_for_obj_cnt.mH / 2 - halfFontSize), (int)labelEatenObjCnt1.getTextPixelWidth(), 30);
				// The width comes from the text, and the height set just above is replaced by the
				// font's height.
				labelEatenObjCnt1.setHeightFromFont();
				labelEatenObjCnt2.setDispBounds(img2.mX + 7 + apple_for_obj_cnt.mW, (int)(img2.mY + 4 +  apple_for_obj_cnt.mH / 2 - halfFontSize), (int)labelEatenObjCnt2.getTextPixelWidth(), 30);
				labelEatenObjCnt2.setHeightFromFont();
				labelEatenObjCnt3.setDispBounds(img3.mX + 7 + apple_for_obj_cnt.mW, (int)(img3.mY + 4 +  apple_for_obj_cnt.mH / 2 - halfFontSize), (int)labelEatenObjCnt3.getTextPixelWidth(), 30);
				labelEatenObjCnt3.setHeightFromFont();
				labelEatenObjCnt4.setDispBounds(img4.mX + 7 + apple_for_obj_cnt.mW, (int)(img4.mY + 4 +  apple_for_obj_cnt.mH / 2 - halfFontSize), (int)labelEatenObjCnt4.getTextPixelWidth(), 30);
				labelEatenObjCnt4.setHeightFromFont();
				
				// Each button sits 88 units below the top of its preview, at 147 by 30.
				btn1.setDispBounds(img1.mX, img1.mY + 88, 147, 30);
				btn2.setDispBounds(img2.mX, img2.mY + 88, 147, 30);
				btn3.setDispBounds(img3.mX, img3.mY + 88, 147, 30);
				btn4.setDispBounds(img4.mX, img4.mY + 88, 147, 30);				
				
				// The first preview is always fully opaque. Previews 2 to 4 are faded when locked,
				// by the same rule that draws the padlock in onRender.
				img1.setColorAlpha(1.0f);
				if(unlockedLevelsCnt < 2)
				{
					img2.setColorAlpha(0.14117648f);
				}
				else
				{
					img2.setColorAlpha(1.0f);
				}				
				if(unlockedLevelsCnt < 3)
				{
					img3.setColorAlpha(0.14117648f);
				}
				else
				{
					img3.setColorAlpha(1.0f);
				}
				if(unlockedLevelsCnt < 4)
				{
					img4.setColorAlpha(0.14117648f);
				}
				else
				{
					img4.setColorAlpha(1.0f);
				}
		    	
			}});
		
		// btn1 gets focus on every show, which replaces softL's initial focus from onLoad.
		clearFocus();
		btn1.setFocus();
	}
	
}
