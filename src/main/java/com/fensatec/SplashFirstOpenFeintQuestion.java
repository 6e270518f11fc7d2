/*
 * Shows a centered bubble holding the str_enable_open_feint_question text, with a yes soft key on
 * the left and a no soft key on the right, and stores the answer. onLoad builds these four
 * controls and adds them as children. onClick loads the saved OpenFeint info, writes the choice
 * and clears its first-time flag, logs in when enabled, and then replaces the main class with
 * ScreenMenu. Back closes the activity.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.GLSnakeFormBubble;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeTextBox;
import com.fensatec.openfeint_lib.OFApplication;
import com.fensatec.openfeint_lib.OpenfeintGameInfoSave;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class SplashFirstOpenFeintQuestion extends GLBaseMenuScreen
{
	public GLSnakeFormBubble formBG;
	public GLSnakeSoftKey softL;
	public GLSnakeSoftKey softR;
	public GLSnakeTextBox textBox;
	
	@Override
	public void onUpdate(long dt)
	{
		super.onUpdate(dt);
	}

	@Override
	public void onRender(GL10 gl)
	{
		super.onRender(gl);
	}

	/**
	 * Both constructors size the screen to the full orthographic screen; this one relies on the
	 * superclass no-argument constructor.
	 */
	public SplashFirstOpenFeintQuestion()
	{
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}

	public SplashFirstOpenFeintQuestion( String name, int loadingSteps )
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
		formBG.setDispBounds(100, 70, 280, 150);
		// Centers the bubble: with width 280, x is half the screen width minus 140, so a 480-wide
		// screen gives 240 - 140 = 100; y likewise subtracts 75 from half the height.
		formBG.setPos((GLWndManager.getOrthoScreenW()>>1)-(formBG.mW>>1), (GLWndManager.getOrthoScreenH()>>1)-(formBG.mH>>1));
		
		textBox = new GLSnakeTextBox();
		// The text box sits inside the bubble's border on every side, so its width and height
		// shrink by twice the border.
		textBox.setDispBounds(formBG.mX+formBG.getBorderX(), formBG.mY+formBG.getBorderY(), formBG.mW-formBG.getBorderX()*2, formBG.mH-formBG.getBorderY()*2);
		textBox.setFont(GLFontManager.getCachedFontFromCacheID(0));
		textBox.setText(AppManager.getString(R.string.str_enable_open_feint_question));
		
		softL = new GLSnakeSoftKey(true);
		softL.setPos(0, 251);
		softL.setID(1);
		// Previous and next focus both name the other key, so focus moves back and forth between
		// IDs 1 and 2.
		softL.setPrevFocusID(2);
		softL.setNextFocusID(2);
		softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softL.setText(AppManager.getString(R.string.str_soft_yes));
		
		softR = new GLSnakeSoftKey(false);
		softR.setPos(0, 251);
		// Right-aligns the key: x is the screen width minus the key's own width mW, which must
		// already be set here.
		softR.setPos(GLWndManager.getOrthoScreenW()-softR.mW, 251);
		softR.setID(2);
		softR.setPrevFocusID(1);
		softR.setNextFocusID(1);
		softR.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softR.setText(AppManager.getString(R.string.str_soft_no));
		
		addChildren(formBG);		
		addChildren(textBox);
		addChildren(softL);		
		addChildren(softR);
	}

	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException
	{
		
	}

	@Override
	public void onClick(GLControl ctrl)
	{
		GameInfoManager.loadOpenFeintGameInfo();
		OpenfeintGameInfoSave gof = GameInfoManager.getOpenFeintGameInfo();
		
		// Either soft key records the choice, clears the first-time flag and saves at once;
		// SplashFirstSoundQuestion reads that flag to decide whether to show this screen.
		if(softL == ctrl)
		{
			gof.setOpenFeintUserEnable(true);
			gof.setOpenFeintLoadedFirstTime(false);
			GameInfoManager.saveOpenFeintGameInfo();	
		}
		
		if(softR == ctrl)
		{
			gof.setOpenFeintUserEnable(false);
			gof.setOpenFeintLoadedFirstTime(false);
			GameInfoManager.saveOpenFeintGameInfo();
		}
		
		// Login follows the stored flag, not only the key pressed, so a click on another control
		// still logs in when OpenFeint was already enabled.
		if(gof.isOpenFeintUserEnable())
			OFApplication.loginToOpenFeint();		
		
		// Every click ends here with a new ScreenMenu, whichever control was clicked.
		AppManager.getIns().setGameMainClass(new ScreenMenu());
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
		// Back closes the activity, leaving the saved answer and first-time flag unchanged.
		AppManager.closeActivity();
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
