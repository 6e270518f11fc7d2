/*
 * Asks whether to erase the saved story progress, showing the question in a centred, framed text
 * box with yes and no soft keys. Yes resets the story save, writes it out and moves to the
 * difficulty screen with setReplaceActiveWindow. No, like the back key, returns to the previous
 * window. onLoad must run first, because onClick matches clicks against the controls it creates.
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
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GameStoryInfoSave;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeTextBox;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class MenuNewStoryModeQuestion extends GLBaseMenuScreen
{
	public GLSnakeTextBox textBox;
	public GLSnakeSoftKey softL, softR;
	public GLSnakeFormBubble formBG;
	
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
	
	public MenuNewStoryModeQuestion()
	{
		super();
		
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}

	public MenuNewStoryModeQuestion(String name, int loadingSteps)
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
		formBG = new GLSnakeFormBubble();
		formBG.setDispBounds(60, 80, 320, 170);
		// Centres the bubble on screen from its own size. For a 480 by 320 screen and this 320 by
		// 170 bubble, the corner moves to 80, 75.
		formBG.setPos((GLWndManager.getOrthoScreenW()>>1) - (formBG.mW>>1), (GLWndManager.getOrthoScreenH()>>1) - (formBG.mH>>1));
		
		textBox = new GLSnakeTextBox();
		// The text box fills the bubble inside its border on every side, so the question wraps
		// within the frame.
		textBox.setDispBounds(formBG.mX + formBG.getBorderX(), formBG.mY + formBG.getBorderY(), formBG.mW - (formBG.getBorderX()<<1), formBG.mH - (formBG.getBorderY()<<1));
		textBox.setFont(GLFontManager.getCachedFontFromCacheID(0));
		textBox.setText(AppManager.getString(R.string.str_main_menu_new_story_erase_question));

		softL = new GLSnakeSoftKey(true);
		softL.setPos(0, 261);
		softL.setID(1);
		// The two soft keys name each other as both previous and next focus, so focus only toggles
		// between yes (1) and no (2).
		softL.setPrevFocusID(2);
		softL.setNextFocusID(2);
		softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softL.setText(AppManager.getString(R.string.str_soft_yes));

		softR = new GLSnakeSoftKey(false);
		softR.setPos(0, 261);
		// Right-aligns the no key by subtracting its width from the screen width, at the same
		// height as the yes key.
		softR.setPos(GLWndManager.getOrthoScreenW() - softR.mW, 261);
		softR.setID(2);
		softR.setPrevFocusID(1);
		softR.setNextFocusID(1);
		softR.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softR.setText(AppManager.getString(R.string.str_soft_no));
		// No starts with the focus, so confirming without moving the focus erases nothing.
		softR.setFocus();

		addChildren(formBG);
		addChildren(textBox);
		addChildren(softL);
		addChildren(softR);
	}

	@Override
	public void onClick(GLControl ctrl)
	{
		if (softL == ctrl)
		// erase Game Story information
		{
			// remove Game Story info
			GameStoryInfoSave gps = GameInfoManager.getGameStoryInfoSave();
			// The save is reset and written before any navigation, so the erase still happens even
			// when no screen manager is active and the method returns early.
			gps.newGame();
			GameInfoManager.saveGameStoryInfoSave();
		
			//move to Difficulty menu
			GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
			if (activeWndMan == null)
				return;
			
			GLBaseMenuScreen w = (GLBaseMenuScreen) activeWndMan.findControlByName("DIFFICULTY_MENU");
			// If the difficulty screen is not found, the question screen stays shown even though
			// the save was already reset.
			if (w != null)
				activeWndMan.setReplaceActiveWindow(w);
		}
		if (softR == ctrl)
			onUserPressBack();
	}
	
	@Override
	public void onUnload(GL10 gl) throws IOException,
			IllegalAccessException
	{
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
	public void onUserPressBack()
	{
		// Without an active manager, nothing happens.
		GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
		if (activeWndMan != null)
			activeWndMan.backToPreviosWindow();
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
}
