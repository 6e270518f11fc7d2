/*
 * Lets the player choose easy, medium or hard on a full-screen menu, with a label under each
 * button and a back soft key. Clicking a difficulty button reloads the story save, writes 0, 1 or
 * 2 into it, saves it, copies the value to CurrentMapInfo.currentDifficulty and switches the
 * active window to the screen named "WORLD_SELECT_MENU". Back returns to the previous window, or
 * closes the activity when no window manager is active. All controls are built and added as
 * children in onLoad.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GameStoryInfoSave;
import com.fensatec.menu.GLSnakeLabel;
import com.fensatec.menu.GLSnakeNOHUDButton;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeVerticalTextBubble;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class MenuDifficulty extends GLBaseMenuScreen
{
	public GLSnakeNOHUDButton btnEasy;
	public GLSnakeLabel labelEasy;
	public GLSnakeNOHUDButton btnMedium;
	public GLSnakeLabel labelMedium;
	public GLSnakeNOHUDButton btnHard;
	public GLSnakeLabel labelHard;
	public GLSnakeSoftKey softL;
	public GLSnakeVerticalTextBubble vbuble;
	
	public MenuDifficulty()
	{
		// Both constructors size the screen to the whole orthographic view.
		setDispBounds(0,0,GLWndManager.getOrthoScreenW(),GLWndManager.getOrthoScreenH());	
	}
	
	public MenuDifficulty(String name,int zDepth)
	{
		super(name,zDepth);
		setDispBounds(0,0,GLWndManager.getOrthoScreenW(),GLWndManager.getOrthoScreenH());	
	}
	
	@Override 
 	public void onUpdate(long deltaTime)
 	{	
 		super.onUpdate(deltaTime);
 	}
	
	@Override
	public void onRender(GL10 gl)
	{
		super.onRender(gl);
	}
	
	@Override
	public void free()
	{
		super.free();
	}
	
	@Override
	public void onLoad(GL10 gl) throws IOException,IllegalAccessException
	{
		//Setup vertical bubble info
		this.vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
		this.vbuble.setFont(GLFontManager.getCachedFontFromCacheID(1));
		this.vbuble.setText(AppManager.getString(R.string.str_difficulty_bubble));
		// Same layout rule as the other menus' bubble: x is two borders left of zero and the width
		// adds them back, so the right edge is at getBorderW(); the height of 268 starts at y −10.
		this.vbuble.setDispBounds(-this.vbuble.getBorderX()*2,-10,this.vbuble.getBorderX()*2+this.vbuble.getBorderW(),268);
		this.addChildren(this.vbuble);
		
		//Setup easyBtn
		btnEasy = new GLSnakeNOHUDButton();
		btnEasy.setFocusable(true);
		// Focus IDs form a ring 1→2→3→4→1: easy, medium, hard, soft key.
		btnEasy.setID(1);
		btnEasy.setPrevFocusID(4);
		btnEasy.setNextFocusID(2);
		btnEasy.loadTexStateOn("difficulty_easy_on");
		btnEasy.loadTexStateOff("difficulty_easy_off");
		btnEasy.setPos(80, 87);
		// Easy has focus when the screen opens.
		btnEasy.setFocus();
		this.addChildren(btnEasy);
		labelEasy = new GLSnakeLabel();
		labelEasy.setFont(GLFontManager.getCachedFontFromCacheID(0));	
		labelEasy.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_TOP);	
		labelEasy.setText(AppManager.getString(R.string.str_easy));
		// Each label is 112 wide and shares its button's x; buttons sit 130 apart at 80, 210 and
		// 340.
		labelEasy.setDispBounds(80,198,112,32);
		this.addChildren(labelEasy);
		
		//Setup meadiumBtn
		btnMedium = new GLSnakeNOHUDButton();
		btnMedium.setFocusable(true);
		btnMedium.setID(2);
		btnMedium.setPrevFocusID(1);
		btnMedium.setNextFocusID(3);
		btnMedium.loadTexStateOn("difficulty_medium_on");
		btnMedium.loadTexStateOff("difficulty_medium_off");
		btnMedium.setPos(210, 87);
		this.addChildren(btnMedium);
		labelMedium = new GLSnakeLabel();
		labelMedium.setFont(GLFontManager.getCachedFontFromCacheID(0));	
		labelMedium.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_TOP);	
		labelMedium.setText(AppManager.getString(R.string.str_medium));
		labelMedium.setDispBounds(210,198,112,32);
		this.addChildren(labelMedium);
		
		//Setup hardBtn
		btnHard = new GLSnakeNOHUDButton();
		btnHard.setFocusable(true);
		btnHard.setID(3);
		btnHard.setPrevFocusID(2);
		btnHard.setNextFocusID(4);
		btnHard.loadTexStateOn("difficulty_hard_on");
		btnHard.loadTexStateOff("difficulty_hard_off");
		btnHard.setPos(340, 87);
		this.addChildren(btnHard);
		labelHard = new GLSnakeLabel();
		labelHard.setFont(GLFontManager.getCachedFontFromCacheID(0));	
		labelHard.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_TOP);	
		labelHard.setText(AppManager.getString(R.string.str_hard));	
		labelHard.setDispBounds(340,198,112,32);
		this.addChildren(labelHard);		
		
		//softL Key
		this.softL = new GLSnakeSoftKey(true);
		this.softL.setPos(0,261);
	    this.softL.setID(4);
	    this.softL.setPrevFocusID(3);
	    this.softL.setNextFocusID(1);
	    this.softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
	    this.softL.setText(AppManager.getString(R.string.str_soft_back));
		this.addChildren(this.softL);	
	}

	@Override
	public void onUnload(GL10 gl) throws IOException,IllegalAccessException
	{
	}
	
	@Override
	public void onClick(GLControl ctrl)
	{
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		// Without an active window manager a click does nothing.
		if(activeWndMan != null)
		{
			GLBaseMenuScreen w = null;
			
			// The story save is reloaded before each change and written back right after the
			// difficulty field is set.
			GameInfoManager.loadGameStoryInfoSave();
			GameStoryInfoSave gs = GameInfoManager.getGameStoryInfoSave();
			
			if(this.btnEasy == ctrl)
			{
				// 0 is easy, 1 medium and 2 hard; the value goes both into the save and into
				// CurrentMapInfo for the game about to start.
				gs.difficulty = 0;
				GameInfoManager.saveGameStoryInfoSave();
				CurrentMapInfo.currentDifficulty = 0;
				w = (GLBaseMenuScreen)activeWndMan.findControlByName("WORLD_SELECT_MENU");
			}
			
			if(this.btnMedium  == ctrl)
			{
				gs.difficulty = 1;
				GameInfoManager.saveGameStoryInfoSave();
				CurrentMapInfo.currentDifficulty = 1;
				w = (GLBaseMenuScreen)activeWndMan.findControlByName("WORLD_SELECT_MENU");
			}
			
			if(this.btnHard  == ctrl)
			{
				gs.difficulty = 2;		
				GameInfoManager.saveGameStoryInfoSave();
				CurrentMapInfo.currentDifficulty = 2;
				w = (GLBaseMenuScreen)activeWndMan.findControlByName("WORLD_SELECT_MENU");
			}
					
			// w stays null for any control other than the three buttons, or when no control is
			// named "WORLD_SELECT_MENU", and the screen then stays active.
			if(w != null)
				activeWndMan.setActiveWindow(w);
		}
	};
	
	@Override
	public void onDrag(GLControl ctrl,InputEvent event){}
	
	@Override
	public void onFocusChange(GLControl ctrl,boolean hasFocus)
	{	
	}
	
	@Override
	public void onUserPressBack()
	{
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		if(activeWndMan == null)
		{
			AppManager.closeActivity();	
		} else
		{
			activeWndMan.backToPreviosWindow();
		}
	}
	
	@Override
	public void onControlChange(GLControl ctrl)
	{
		// The soft key leads back from here, not from onClick.
		if(this.softL == ctrl)
			onUserPressBack();		
	}
	
	@Override
	public void onShow()
	{
		
	}
	
	@Override
	public void onHide()
	{
		
	}
}
