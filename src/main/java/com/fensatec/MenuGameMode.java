/*
 * Builds and runs the game-mode selection screen: a rotated text bubble, a bordered form holding a
 * vertical list of five mode buttons, and a back soft key, all created in onLoad. onShow reloads
 * the story save and shows the continue button only when its last level is above 1. onClick
 * reloads both save records, writes the chosen mode, level and world into the shared static
 * CurrentMapInfo, then switches the active window manager to a screen looked up by name. The back
 * key returns to the previous window.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLSnakeFormBubble;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GameStoryInfoSave;
import com.fensatec.game_save_states.GlobalMenuInfoSave;
import com.fensatec.menu.GLSnakeBubble;
import com.fensatec.menu.GLSnakeButton;
import com.fensatec.menu.GLSnakeControlList;
import com.fensatec.menu.GLSnakeGuage;
import com.fensatec.menu.GLSnakeHighscoreRadioButton;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeTextBox;
import com.fensatec.menu.GLSnakeVerticalTextBubble;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class MenuGameMode extends GLBaseMenuScreen
{
	public GLSnakeVerticalTextBubble vbuble;
	public GLSnakeButton btnNewStory;
	public GLSnakeButton btnTimeBattleMode;
	public GLSnakeButton btnSurvivalMode;
	public GLSnakeButton btnFreePlayMode;
	public GLSnakeHighscoreRadioButton radio;
	public GLSnakeGuage guage;
	public GLSnakeBubble bubble;
	public GLSnakeTextBox textBox;
	public GLSnakeFormBubble formBG;
	public GLSnakeControlList mnuControlList;
	public GLSnakeSoftKey softL;
	public GLSnakeButton btnContinueStoryMode;
	
	
	@Override
	public void onUpdate(long nElapsedTimeMls)
	{ 
		super.onUpdate(nElapsedTimeMls);
	}
	
	@Override
	public void onRender(GL10 gl) {
	  super.onRender(gl);
	}
	
	public MenuGameMode()
	{
		super();
		// Bounds span the whole orthographic screen, so the menu covers the full display.
		setDispBounds(0,0,GLWndManager.getOrthoScreenW(),GLWndManager
				.getOrthoScreenH());
	}

	public MenuGameMode(String chID, int nResourceID) {
		super(chID, nResourceID);
		setDispBounds(0,0,GLWndManager.getOrthoScreenW(),GLWndManager
				.getOrthoScreenH());
	}

	public void free() 
	{
		super.free();
	}
	
	/**
	 * Static, so it outlives this screen and other code can read it; each click handled while a
	 * window manager exists clears it, and only the continue button sets it to true.
	 */
	public static boolean isContinueMode = false;
	
	public void onLoad(GL10 gl) throws IOException, IllegalAccessException 
	{
		vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_LEFT);
		vbuble.setFont(GLFontManager.getCachedFontFromCacheID(1));
		vbuble.setText(AppManager.getString(R.string.str_game_mode_bubble));
		vbuble.setDispBounds(50, 37, 105, 214);
		addChildren(vbuble);
		
		formBG = new GLSnakeFormBubble();
		formBG.setDispBounds(101, 10, 290, 270);
		addChildren(formBG);
		
		// the button list fills the inside of the form's border
		mnuControlList = new GLSnakeControlList();
		// The list rectangle is the form rectangle inset by the border on every side; with a
		// border of 10, x is 101 + 10 = 111 and width is 290 - 20 = 270.
		int nX = formBG.mX + formBG.getBorderX();
		int nY = formBG.mY + formBG.getBorderY();
		int nW = formBG.mW - (formBG.getBorderX() * 2);
		int nH = formBG.mH - (formBG.getBorderY() * 2);
		
		mnuControlList.setDispBounds(nX, nY, nW, nH);
		
		btnContinueStoryMode = new GLSnakeButton();
		btnContinueStoryMode.setDispBounds(10, 20, 200, 50);
		btnContinueStoryMode.setID(1);
		// Focus IDs form a ring 1 to 2 to 3 to 4 to 5 to 6 and back to 1, where 6 is the back soft
		// key, so every prev/next pair must stay matched when a button is added or removed.
		btnContinueStoryMode.setPrevFocusID(6);
		btnContinueStoryMode.setNextFocusID(2);
		btnContinueStoryMode.setFont(GLFontManager.getCachedFontFromCacheID(0));
		btnContinueStoryMode.setText(AppManager.getString(R.string.str_main_menu_continue_story));
		// Starts hidden; onShow decides visibility from the story save, which is why the initial
		// focus goes to the new-story button instead.
		btnContinueStoryMode.setVisible(false);
		
		btnNewStory = new GLSnakeButton();
		btnNewStory.setDispBounds(10, 20, 200, 50);
		btnNewStory.setID(2);
		btnNewStory.setPrevFocusID(1);
		btnNewStory.setNextFocusID(3);
		btnNewStory.setFont(GLFontManager.getCachedFontFromCacheID(0));
		btnNewStory.setText(AppManager.getString(R.string.str_main_menu_new_story));
		btnNewStory.setFocus();
		
		btnTimeBattleMode = new GLSnakeButton();
		btnTimeBattleMode.setDispBounds(10, 20, 200, 50);
		btnTimeBattleMode.setID(3);
		btnTimeBattleMode.setPrevFocusID(2);
		btnTimeBattleMode.setNextFocusID(4);
		btnTimeBattleMode.setFont(GLFontManager.getCachedFontFromCacheID(0));
		btnTimeBattleMode.setText(AppManager.getString(R.string.str_main_menu_time_battle));
		
		btnFreePlayMode = new GLSnakeButton();
		btnFreePlayMode.setDispBounds(10, 20, 200, 50);
		btnFreePlayMode.setID(4);
		btnFreePlayMode.setPrevFocusID(3);
		btnFreePlayMode.setNextFocusID(5);
		btnFreePlayMode.setFont(GLFontManager.getCachedFontFromCacheID(0));
		btnFreePlayMode.setText(AppManager.getString(R.string.str_main_menu_free_play));
		
		btnSurvivalMode = new GLSnakeButton();
		btnSurvivalMode.setDispBounds(10, 20, 200, 50);
		btnSurvivalMode.setID(5);
		btnSurvivalMode.setPrevFocusID(4);
		btnSurvivalMode.setNextFocusID(6);
		btnSurvivalMode.setFont(GLFontManager.getCachedFontFromCacheID(0));
		btnSurvivalMode.setText(AppManager.getString(R.string.str_main_menu_survival));
		
		mnuControlList.addChildren(btnContinueStoryMode);
		mnuControlList.addChildren(btnNewStory);
		mnuControlList.addChildren(btnTimeBattleMode);
		mnuControlList.addChildren(btnFreePlayMode);
		mnuControlList.addChildren(btnSurvivalMode);
		// Zero offset packs the list items with no gap between them.
		mnuControlList.setOffsetBetweenItems(0); 
		addChildren(mnuControlList);
	 
		// The soft key sits outside the list, added straight to the screen near the bottom edge,
		// and closes the focus ring with ID 6.
		softL = new GLSnakeSoftKey(true);
		softL.setPos(0, 261); 
		softL.setID(6);
		softL.setPrevFocusID(5);
		softL.setNextFocusID(1);
		softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softL.setText(AppManager.getString(R.string.str_soft_back));
		addChildren(softL);
	}

	public void onUnload(GL10 gl) throws IOException, IllegalAccessException 
	{
	
	} 
	
	@Override
	public void onClick(GLControl ctrl) 
	{	
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		
		if (activeWndMan != null) {
			isContinueMode = false;
			GLBaseMenuScreen w = null;
			
			// A last level below 1 is raised to 1 and written back, so the three non-story modes
			// never start from level 0 or a negative level.
			GameInfoManager.loadGlobalMenuInfo();
			GlobalMenuInfoSave gmis = GameInfoManager.getGlobalMenuInfo();
			if (gmis.lastLevelID < 1){
				gmis.lastLevelID = 1;
				GameInfoManager.saveGlobalMenuInfo();
			}
			// Reloaded on each click so the checks below read what is currently stored, not a copy
			// from an earlier show.
			GameInfoManager.loadGameStoryInfoSave();
			GameStoryInfoSave gps = GameInfoManager.getGameStoryInfoSave();
			if(btnNewStory == ctrl){
				CurrentMapInfo.currentGameMode = 0; // story mode
				CurrentMapInfo.setCurrentLevelID(1);
				CurrentMapInfo.setCurrentWorldID(1);
				// With saved progress past level 1, new story routes to the
				// NEW_STORY_MODE_QUESTION screen instead of going straight to the difficulty menu.
				if(gps.lastLevelID > 1){
					w = (GLBaseMenuScreen)activeWndMan.findControlByName("NEW_STORY_MODE_QUESTION");
				}else{
					w = (GLBaseMenuScreen)activeWndMan.findControlByName("DIFFICULTY_MENU");
				}
			}
			if(btnContinueStoryMode == ctrl){
				isContinueMode = true;
				// Continue takes difficulty and level from the story save; the level must be set
				// before the world, because the world ID is derived from the current level by
				// getCurrentWorldNumber. The changed save, with gameHasBeenClosed set, is then
				// written back.
				gps.gameHasBeenClosed = true;
				CurrentMapInfo.currentDifficulty = gps.difficulty;
				CurrentMapInfo.currentGameMode = 0; // story mode
				CurrentMapInfo.setCurrentLevelID(gps.lastLevelID);
				CurrentMapInfo.setCurrentWorldID(CurrentMapInfo.getCurrentWorldNumber());
				GameInfoManager.saveGameStoryInfoSave();
				w = (GLBaseMenuScreen)activeWndMan.findControlByName("WORLD_SELECT_MENU");
			}
			if(btnTimeBattleMode == ctrl){
				// Time battle, free play and survival all start from the global last level, go to
				// the difficulty menu and show the same message box; they differ only in the mode
				// value 1, 2 or 3.
				CurrentMapInfo.setCurrentLevelID(gmis.lastLevelID);
				CurrentMapInfo.setCurrentWorldID(CurrentMapInfo.getCurrentWorldNumber());
				CurrentMapInfo.currentGameMode = 1; // time battle
				w = (GLBaseMenuScreen)activeWndMan.findControlByName("DIFFICULTY_MENU");
				AppManager.getIns().messageBox(AppManager.getString(R.string.str_play_to_unlock), true);

			}
			if(btnFreePlayMode == ctrl){
				CurrentMapInfo.setCurrentLevelID(gmis.lastLevelID);
				CurrentMapInfo.setCurrentWorldID(CurrentMapInfo.getCurrentWorldNumber());
				CurrentMapInfo.currentGameMode = 2; // free play
				w = (GLBaseMenuScreen)activeWndMan.findControlByName("DIFFICULTY_MENU");
				AppManager.getIns().messageBox(AppManager.getString(R.string.str_play_to_unlock), true);
			}
			if(btnSurvivalMode == ctrl){
				CurrentMapInfo.setCurrentLevelID(gmis.lastLevelID);
				CurrentMapInfo.setCurrentWorldID(CurrentMapInfo.getCurrentWorldNumber());
				CurrentMapInfo.currentGameMode = 3; // survival
				w = (GLBaseMenuScreen)activeWndMan.findControlByName("DIFFICULTY_MENU");
				AppManager.getIns().messageBox(AppManager.getString(R.string.str_play_to_unlock), true);
			}
			// w stays null when the clicked control is none of the mode buttons, such as the soft
			// key, so no window switch happens.
			if(w != null) activeWndMan.setActiveWindow(w);
			// The back key is checked last, so its click still runs the save loads and the level
			// clamp above before leaving.
			if (softL == ctrl) onUserPressBack();
			
		}
	}

	/**
	 * Dragging, focus changes, control changes and hiding need no handling on this screen.
	 */
	@Override 
	public void onDrag(GLControl ctrl, InputEvent event) 
	{
	
	}

	@Override
	public void onFocusChange(GLControl ctrl, boolean bWithFocus) 
	{
		
	}

	@Override
	public void onControlChange(GLControl ctrl) 
	{
		
	}

	@Override
	public void onHide() 
	{
		
	}

	@Override
	public void onShow() 
	{
		// Reading the save each time the screen appears keeps the continue button current; a last
		// level of 1 hides it, 3 shows it.
		GameInfoManager.loadGameStoryInfoSave();
		GameStoryInfoSave gs = GameInfoManager.getGameStoryInfoSave();
		btnContinueStoryMode.setVisible(gs.lastLevelID > 1);
	}

	@Override
	public void onUserPressBack()
	{
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		// With no active window manager, back does nothing.
		if(activeWndMan != null){
			activeWndMan.backToPreviosWindow();
		}
	}
	
	
}
