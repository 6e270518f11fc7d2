/*
 * Shows the end-of-game screen: a full-screen window with a centred picture, chosen by the current
 * game mode, and two soft keys. onLoad builds these children. onClick sends the left key to the
 * window registered as IN_GAME_GO_TO_MAIN_MENU and the right key to onUserPressBack, which
 * restarts GameLogic before returning to the previous window.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.GLGraphicsControl;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game.GameLogic;
import com.fensatec.menu.GLSnakeSoftKey;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class GameMenuGameOver extends GLBaseMenuScreen
{
	/**
	 * Left soft key with focus ID 9; clicking it activates the window named
	 * IN_GAME_GO_TO_MAIN_MENU, but only if the screen manager finds it.
	 */
	public GLSnakeSoftKey softL;
	/**
	 * Right soft key with focus ID 10; clicking it restarts the game and goes back.
	 */
	public GLSnakeSoftKey softR;
	
	public GLGraphicsControl gameOverImage;
	@Override
	public void onUpdate(long nGameTimeMS)
	{
		super.onUpdate(nGameTimeMS);
	}
	@Override
	public void onRender(GL10 gl)
	{
		super.onRender(gl);
	}
	public GameMenuGameOver()
	{
		super();
		// The screen spans the full ortho area with its origin at 0,0.
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	public GameMenuGameOver(String name, int loadingSteps) 
	{
		super(name, loadingSteps);
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	@Override
	public void free() 
	{
		super.free();
	}

	@Override
	public void onLoad(GL10 gl) throws IOException, IllegalAccessException
	{
		
		GLFontManager.loadFontMainWhite();
		
		//left soft key
		{
			softL = new GLSnakeSoftKey(true);
			softL.setPos(0, 261);
			softL.setID(9);
			softL.setPrevFocusID(8);
			softL.setNextFocusID(10);
			softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
			softL.setText(AppManager.getString((R.string.str_soft_menu)));
			addChildren(softL);
		}
		//right soft
		{
			softR = new GLSnakeSoftKey(false);
			softR.setPos(0, 261);
			// Right-aligns the key: x is the screen width minus the key's own width mW, which is
			// read after construction.
			softR.setPos(GLWndManager.getOrthoScreenW()-softR.mW, 261);
			softR.setID(10);
			softR.setPrevFocusID(9);
			softR.setNextFocusID(2);
			softR.setFont(GLFontManager.getCachedFontFromCacheID(0));
			softR.setText(AppManager.getString(R.string.str_soft_restart));
			addChildren(softR);
		}
		
		gameOverImage = new GLGraphicsControl();
		// Mode 0 shows the game-over texture; any other mode shows the battle-lost one.
		if (CurrentMapInfo.currentGameMode==0)
		{
			gameOverImage.setBackgroundTexture("game_over", null);
		}
		else
		{
			gameOverImage.setBackgroundTexture("battle_lost", null);
		}
		// The size is taken from the texture, so this call must follow setBackgroundTexture.
		gameOverImage.setWHFromBackgroundTextureWH();
		// Centres by halving with >>1; for example, a 480x320 screen and a 200x100 image give x =
		// 240-100 = 140 and y = 160-50 = 110.
		gameOverImage.setDispBounds((GLWndManager.getOrthoScreenW()>>1)-(gameOverImage.mW>>1), (GLWndManager.getOrthoScreenH()>>1)-(gameOverImage.mH>>1), gameOverImage.mW, gameOverImage.mH);
		
		addChildren(gameOverImage);
	}
	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException
	{
	}

	@Override
	public void onClick(GLControl refControl)
	{
		if (softR==refControl)
		{
			onUserPressBack();
		}
		if (softL==refControl)
		{
			GLWndScreensManager gls = AppManager.getIns().getActiveWndScreenManager();
			if (gls!=null)
			{
				GLBaseMenuScreen w = (GLBaseMenuScreen)gls.findControlByName("IN_GAME_GO_TO_MAIN_MENU");
				if (w!=null)
				{
					gls.setActiveWindow(w);
				}
			}
		}
		
		
	}

	@Override
	public void onDrag(GLControl refControl, InputEvent motionEvent)
	{
	}

	@Override
	public void onFocusChange(GLControl refControl, boolean bFocus)
	{
	}

	@Override
	public void onUserPressBack()
	{
		GLWndScreensManager gls = AppManager.getIns().getActiveWndScreenManager();
		// With no screen manager there is no window to return to, so the activity is closed
		// instead.
		if (gls==null)
			AppManager.closeActivity();
		else
		{
			// The restart runs before leaving, so the previous window is reached with GameLogic
			// already reset.
			GameLogic.getIns().restart();
			gls.backToPreviosWindow();
		}
	}

	@Override
	public void onControlChange(GLControl refControl)
	{
	}

	@Override
	public void onHide()
	{
	}

	@Override
	public void onShow()
	{
	}
	
}
