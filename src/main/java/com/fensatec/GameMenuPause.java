/*
 * Builds the in-game pause screen: a vertical label bubble, a centred form holding a list of four
 * controls (restart, sound, brightness gauge, dashboard), and two soft keys. onClick dispatches on
 * the identity of the clicked control. Restart and the right key go back through onUserPressBack;
 * sound and the left key switch to named windows through the active screen manager; brightness is
 * written into the shared GlobalMenuInfoSave. onShow reloads that saved info to set the gauge, and
 * onHide saves it back.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLSnakeFormBubble;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.fensatec.game.GameLogic;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GlobalMenuInfoSave;
import com.fensatec.menu.GLSnakeButton;
import com.fensatec.menu.GLSnakeControlList;
import com.fensatec.menu.GLSnakeGuage;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeVerticalTextBubble;
import com.fensatec.openfeint_lib.OFApplication;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class GameMenuPause extends GLBaseMenuScreen
{
	public GLSnakeVerticalTextBubble vbuble ;
	public GLSnakeFormBubble formBG;
	public GLSnakeControlList mnuControlList;
	
		
	public GLSnakeButton      btnRestart;
	public GLSnakeButton      btnSound;
	/**
	 * Brightness gauge with a maximum of 9, kept in step with GlobalMenuInfoSave in onShow and
	 * onClick.
	 */
	public GLSnakeGuage       btnBrightness;
	public GLSnakeButton      btnOpenFeint;

	//soft keys
	public GLSnakeSoftKey softL;
	public GLSnakeSoftKey softR;
	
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
	
	public GameMenuPause()
	{
		super();
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	public GameMenuPause(String name, int loadingSteps) 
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
		//fonts
		{
			// The fonts load first, so the getCachedFontFromCacheID calls below find them in the
			// cache.
			GLFontManager.loadFontMainWhite();
			GLFontManager.loadFontWindow();
		}
		GLFont fntVertical = GLFontManager.getCachedFontFromCacheID(1);
		{
			vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
			vbuble.setFont(fntVertical);
			vbuble.setText(AppManager.getString(R.string.str_pause_bubble));
			vbuble.setCharOffsetX(0, -5);
			vbuble.setCharOffsetX(1, -2);
			// X is minus twice the border and the width grows by the same amount, so the right
			// edge lands at getBorderW() while the left border sits off screen.
			vbuble.setDispBounds(-vbuble.getBorderX()*2, 20, vbuble.getBorderW()+vbuble.getBorderX()*2, 210);
			addChildren(vbuble);
		}
		
		//centered background form
		{
			formBG = new GLSnakeFormBubble();
			// Only the width of 287 and height of 230 take effect here; the next setPos replaces
			// the position.
			formBG.setDispBounds(101, 0, 287, 230);
			// Centres with >>1; for example, on a 480x320 screen x = 240-143 = 97 and y = 160-115
			// = 45.
			formBG.setPos((GLWndManager.getOrthoScreenW()>>1)-(formBG.mW>>1), (GLWndManager.getOrthoScreenH()>>1)-(formBG.mH>>1) );
			addChildren(formBG);
		}
		
		//menu control list
		{
			mnuControlList = new GLSnakeControlList();
			// The list fills the form inside its borders; for example, a border of 10 turns the
			// 287x230 form into a 267x210 list offset by 10 on each axis.
			final int nX = formBG.mX+formBG.getBorderX();
			final int nY = formBG.mY+formBG.getBorderY();
			final int nW = formBG.mW-formBG.getBorderX()*2;
			final int nH = formBG.mH-formBG.getBorderY()*2;
			mnuControlList.setDispBounds(nX, nY, nW, nH);
		}
		
		{
			btnRestart = new GLSnakeButton();
			btnRestart.setDispBounds(10, 20, 200, 50);
			btnRestart.setID(1);
			// The prev/next focus IDs link the four list buttons and both soft keys in a ring:
			// 1-2-3-4-5-6-1.
			btnRestart.setPrevFocusID(6);
			btnRestart.setNextFocusID(2);
			btnRestart.setFont(GLFontManager.getCachedFontFromCacheID(0));
			btnRestart.setText(AppManager.getString(R.string.str_restart));
			btnRestart.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
			// Restart holds the initial focus when the screen loads.
			btnRestart.setFocus();
		}

		{
			btnSound = new GLSnakeButton();
			btnSound.setDispBounds(10, 20, 200, 50);
			btnSound.setID(2);
			btnSound.setPrevFocusID(1);
			btnSound.setNextFocusID(3);
			btnSound.setFont(GLFontManager.getCachedFontFromCacheID(0));
			btnSound.setText(AppManager.getString(R.string.str_sound));
			btnSound.setTextAlign(GLControl.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
		}
		
		{
			btnBrightness = new GLSnakeGuage();
			btnBrightness.setRightTextOffsetX(62.0f);
			btnBrightness.setDispBounds(10, 20, 200, 50);
			btnBrightness.setID(3);
			btnBrightness.setPrevFocusID(2);
			btnBrightness.setNextFocusID(4);
			btnBrightness.setFont(GLFontManager.getCachedFontFromCacheID(0));
			btnBrightness.setText(AppManager.getString(R.string.str_brightness));
			btnBrightness.setMax(9);
		}
		
		
		//open feint
		{
			btnOpenFeint = new GLSnakeButton();
			btnOpenFeint.setDispBounds(10, 20, 200, 50);
			btnOpenFeint.setID(4);
			btnOpenFeint.setPrevFocusID(3);
			btnOpenFeint.setNextFocusID(5);
			btnOpenFeint.setFont(GLFontManager.getCachedFontFromCacheID(0));
			btnOpenFeint.setText(AppManager.getString((R.string.str_open_feint_text)));
			btnOpenFeint.setIcon("openfeint_icon");
		}
		
		
		
		mnuControlList.addChildren(btnRestart);
		mnuControlList.addChildren(btnSound);
		mnuControlList.addChildren(btnBrightness);
		mnuControlList.addChildren(btnOpenFeint);
		mnuControlList.setOffsetBetweenItems(0);
		addChildren(mnuControlList);
		
		//left soft key
		{
			softL = new GLSnakeSoftKey(true);
			softL.setPos(0, 261);
			softL.setID(5);
			softL.setPrevFocusID(4);
			softL.setNextFocusID(6);
			softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
			softL.setText(AppManager.getString((R.string.str_soft_menu)));
			addChildren(softL);
		}
		//right soft
		{
			softR = new GLSnakeSoftKey(false);
			softR.setPos(0, 261);
			// Right-aligns the key using its own width.
			softR.setPos(GLWndManager.getOrthoScreenW()-softR.mW, 261);
			softR.setID(6);
			softR.setPrevFocusID(5);
			softR.setNextFocusID(1);
			softR.setFont(GLFontManager.getCachedFontFromCacheID(0));
			softR.setText(AppManager.getString(R.string.str_soft_resume));
			addChildren(softR);
		}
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
		// Resets GameLogic first, then leaves the pause screen by the same path as the back key.
		if (btnRestart==refControl)
		{
			GameLogic.getIns().restart();
			onUserPressBack();
		}
		
		// The navigation below needs the screen manager; with none, clicks on sound, the left key,
		// the dashboard and brightness are ignored.
		GLWndScreensManager gls = AppManager.getIns().getActiveWndScreenManager();
		if (gls!=null)
		{
			GLBaseMenuScreen w = null;
			if (btnSound==refControl)
			{
				w = (GLBaseMenuScreen)gls.findControlByName("IN_GAME_PAUSE_SOUND_MENU");
			}
			if (softL==refControl)
			{
				w = (GLBaseMenuScreen)gls.findControlByName("IN_GAME_GO_TO_MAIN_MENU");
			}
			if (btnOpenFeint==refControl)
			{
				OFApplication.openDashBoard();
			}
			if (btnBrightness==refControl)
			{
				GlobalMenuInfoSave gi = GameInfoManager.getGlobalMenuInfo();
				// Only the in-memory info changes here; it is written to storage when onHide calls
				// saveGlobalMenuInfo.
				gi.setBrightness(btnBrightness.getStatusPosition());
			}
			// w stays null unless sound or the left key was clicked, so the other controls never
			// change the window.
			if (null!=w)
			{
				gls.setActiveWindow(w);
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
		// Without a screen manager the activity closes; otherwise the previous window returns.
		if (gls==null)
			AppManager.closeActivity();
		else
			gls.backToPreviosWindow();
	}

	@Override
	public void onControlChange(GLControl refControl)
	{
	}
	@Override
	public void onShow()
	{
		// Reloads before reading, so the gauge shows the stored value rather than one left from an
		// earlier visit.
		GameInfoManager.loadGlobalMenuInfo();
		GlobalMenuInfoSave gi = GameInfoManager.getGlobalMenuInfo();
		btnBrightness.setStatusPosition(gi.getBrightness_0_to_9());
	}
	@Override
	public void onHide()
	{
		// Saves the shared info, including any brightness set in onClick while the screen was
		// visible.
		GameInfoManager.saveGlobalMenuInfo();
	}
	
	
}
