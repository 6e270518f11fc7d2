/*
 * Builds the main menu screen from a rotated caption bubble, a framed list of five buttons and an
 * exit soft key, and turns clicks on them into switches to other screens, which the active screen
 * manager finds by name. onLoad creates and wires every control, so onClick relies on it having
 * run; until then the button fields are null and no click can match them. Focus IDs 1 to 6 form
 * one ring through the five buttons and the soft key. Both the exit soft key and the back key lead
 * to the quit question screen.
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

public final class MenuMain extends GLBaseMenuScreen
{
	/**
	 * Static, so any code that reads it shares it. Each click handled while a screen manager
	 * exists clears it to false, whichever control was clicked.
	 */
	public static boolean isContinueMode = false;
	
	public GLSnakeButton btnNewGame, btnScore, btnOptions, btnHelp, btnCredits;
	public GLSnakeSoftKey softL;
	public GLSnakeTextBox textBox;
	public GLSnakeBubble bubble;
	public GLSnakeGuage guage;
	public GLSnakeHighscoreRadioButton radio;
	public GLSnakeFormBubble formBG;
	/**
	 * Holds the five buttons, and its bounds are those of the form bubble minus the bubble's
	 * border on each side.
	 */
	public GLSnakeControlList mnuControlList;
	public GLSnakeVerticalTextBubble vbuble;
	
	@Override
	public void onUpdate(long elapsedMillis)
	{
		super.onUpdate(elapsedMillis);
	}

	@Override
	public void onRender(GL10 gl)
	{
		super.onRender(gl);
		
	}
	
	/**
	 * Both constructors size the screen to the full orthographic screen, so it covers the whole
	 * view before anything is loaded.
	 */
	public MenuMain()
	{
		super();
		
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}

	public MenuMain(String name, int loadingSteps)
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
		int nX, nY, nW, nH;
		
		
		// The caption uses cached font 1, while the buttons and the soft key use font 0.
		vbuble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_LEFT);
		vbuble.setFont(GLFontManager.getCachedFontFromCacheID(1));
		vbuble.setText(AppManager.getString(R.string.str_menu_bubble));
		vbuble.setDispBounds(50, 32, 105, 234);
		addChildren(vbuble);
		
		formBG = new GLSnakeFormBubble();
		formBG.setDispBounds(101, 0, 290, 300);
		addChildren(formBG);
		
		mnuControlList = new GLSnakeControlList();
		// Insets the list inside the form bubble by its border on every side. With a border of 10,
		// the list starts at x 111, y 10 and is 270 wide and 280 high.
		nX = formBG.mX + formBG.getBorderX();
		nY = formBG.mY + formBG.getBorderY();
		nW = formBG.mW - (formBG.getBorderX()<<1);
		nH = formBG.mH - (formBG.getBorderY()<<1);
		mnuControlList.setDispBounds(nX, nY, nW, nH);

		btnNewGame = new GLSnakeButton();
		// Every button gets these same bounds. The IDs and prev/next IDs link New Game 1, Scores
		// 2, Options 3, Help 4, Credits 5 and the soft key 6 into a loop, so moving forward from
		// the soft key returns to New Game.
		btnNewGame.setDispBounds(10, 20, 200, 50);
		btnNewGame.setID(1);
		btnNewGame.setPrevFocusID(6);
		btnNewGame.setNextFocusID(2);
		btnNewGame.setFont(GLFontManager.getCachedFontFromCacheID(0));
		btnNewGame.setText(AppManager.getString(R.string.str_main_menu_new_game));
		// New Game starts with the focus, so it is the item selected when the menu first opens.
		btnNewGame.setFocus();
		
		btnScore = new GLSnakeButton();
		btnScore.setDispBounds(10, 20, 200, 50);
		btnScore.setID(2);
		btnScore.setPrevFocusID(1);
		btnScore.setNextFocusID(3);
		btnScore.setFont(GLFontManager.getCachedFontFromCacheID(0));
		btnScore.setText(AppManager.getString(R.string.str_main_menu_scores));
		
		btnOptions = new GLSnakeButton();
		btnOptions.setDispBounds(10, 20, 200, 50);
		btnOptions.setID(3);
		btnOptions.setPrevFocusID(2);
		btnOptions.setNextFocusID(4);
		btnOptions.setFont(GLFontManager.getCachedFontFromCacheID(0));
		btnOptions.setText(AppManager.getString(R.string.str_main_menu_options));

		btnHelp = new GLSnakeButton();
		btnHelp.setDispBounds(10, 20, 200, 50);
		btnHelp.setID(4);
		btnHelp.setPrevFocusID(3);
		btnHelp.setNextFocusID(5);
		btnHelp.setFont(GLFontManager.getCachedFontFromCacheID(0));
		btnHelp.setText(AppManager.getString(R.string.str_main_menu_help));

		btnCredits = new GLSnakeButton();
		btnCredits.setDispBounds(10, 20, 200, 50);
		btnCredits.setID(5);
		btnCredits.setPrevFocusID(4);
		btnCredits.setNextFocusID(6);
		btnCredits.setFont(GLFontManager.getCachedFontFromCacheID(0));
		btnCredits.setText(AppManager.getString(R.string.str_main_menu_credits));
		
		mnuControlList.addChildren(btnNewGame);
		mnuControlList.addChildren(btnScore);
		mnuControlList.addChildren(btnOptions);
		mnuControlList.addChildren(btnHelp);
		mnuControlList.addChildren(btnCredits);
		mnuControlList.setOffsetBetweenItems(0);
		addChildren(mnuControlList);

		// The exit soft key sits at y 261 and is added to the screen directly rather than to the
		// list. Its focus links close the ring between Credits (5) and New Game (1).
		softL = new GLSnakeSoftKey(true);
		softL.setPos(0, 261);
		softL.setID(6);
		softL.setPrevFocusID(5);
		softL.setNextFocusID(1);
		softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softL.setText(AppManager.getString(R.string.str_soft_exit));
		addChildren(softL);
	}

	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException
	{
	}
	
	@Override
	public void onClick(GLControl ctrl)
	{
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		if (activeWndMan != null)
		{
			isContinueMode = false;
			GLBaseMenuScreen w = null;
			
			// Each check compares by identity against one button and picks the screen that button
			// opens. The names must match those registered with the screen manager; an unknown
			// name or an unmatched control leaves w null, so the active screen does not change.
			if (btnNewGame == ctrl)	// new game
				w = (GLBaseMenuScreen)activeWndMan.findControlByName("GAME_MODE_MENU");
			if (btnScore == ctrl)	// scores
				w = (GLBaseMenuScreen)activeWndMan.findControlByName("SCORE_MENU");
			if (btnCredits == ctrl)	// credits
				w = (GLBaseMenuScreen)activeWndMan.findControlByName("CREDITS_MENU");
			if (btnOptions == ctrl)	// options
				w = (GLBaseMenuScreen)activeWndMan.findControlByName("OPTIONS_MENU");
			if (btnHelp == ctrl)	// help
				w = (GLBaseMenuScreen)activeWndMan.findControlByName("HELP_MENU");

			if (w!=null)
				activeWndMan.setActiveWindow(w);

			// The exit soft key does the same as the back key.
			if (softL == ctrl)
				onUserPressBack();
		}
	}

	@Override
	public void onDrag(GLControl ctrl, InputEvent event)
	{
		
	}

	@Override
	public void onFocusChange(GLControl ctrl, boolean focused)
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
	
	}
	
	@Override
	public void onUserPressBack()
	{
		// Back goes to the quit question screen by name rather than to a previous window. If that
		// screen or the manager is missing, nothing happens.
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		if (activeWndMan != null)
		{
			GLBaseMenuScreen w = (GLBaseMenuScreen)activeWndMan.findControlByName("QUIT_QUESTION_MENU");
			if (w!=null)
				activeWndMan.setActiveWindow(w);
		}
	}
	
}
