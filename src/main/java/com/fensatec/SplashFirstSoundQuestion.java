/*
 * Shows a centered bubble with the str_enable_sound_question text, a yes key on the left and a no
 * key on the right, laid out like the OpenFeint question. onClick writes the answer to both sound
 * and music in the global menu info and saves it. It then checks the OpenFeint first-time flag: if
 * it is clear the app moves to ScreenMenu; otherwise it logs in when OpenFeint is already enabled
 * and activates the window named FIRST_OPENFEINT_QUESTION.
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
import com.fensatec.game_save_states.GlobalMenuInfoSave;
import com.fensatec.menu.GLSnakeSoftKey;
import com.fensatec.menu.GLSnakeTextBox;
import com.fensatec.openfeint_lib.OFApplication;
import com.fensatec.openfeint_lib.OpenfeintGameInfoSave;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class SplashFirstSoundQuestion extends GLBaseMenuScreen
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
	public SplashFirstSoundQuestion()
	{
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}

	public SplashFirstSoundQuestion( String name, int loadingSteps )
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
		formBG.setDispBounds(100, 70, 260, 120);
		// Centers the 260 by 120 bubble: x is half the screen width minus 130 and y half the
		// height minus 60, so a 320-high screen gives y = 160 - 60 = 100.
		formBG.setPos((GLWndManager.getOrthoScreenW()>>1)-(formBG.mW>>1), (GLWndManager.getOrthoScreenH()>>1)-(formBG.mH>>1));
		
		textBox = new GLSnakeTextBox();
		// The text box is inset by the bubble's border on each side, so its size shrinks by twice
		// the border.
		textBox.setDispBounds(formBG.mX+formBG.getBorderX(), formBG.mY+formBG.getBorderY(), formBG.mW-formBG.getBorderX()*2, formBG.mH-formBG.getBorderY()*2);
		textBox.setFont(GLFontManager.getCachedFontFromCacheID(0));
		textBox.setText(AppManager.getString(R.string.str_enable_sound_question));
		
		softL = new GLSnakeSoftKey(true);
		softL.setPos(0, 251);
		softL.setID(1);
		// Previous and next focus both name the other key, so focus toggles between IDs 1 and 2.
		softL.setPrevFocusID(2);
		softL.setNextFocusID(2);
		softL.setFont(GLFontManager.getCachedFontFromCacheID(0));
		softL.setText(AppManager.getString(R.string.str_soft_yes));
		
		softR = new GLSnakeSoftKey(false);
		softR.setPos(0, 251);
		// Right-aligns the key using its own width mW, which must already be set here.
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
		// Loads the global menu info before writing, so only sound and music are changed on the
		// loaded object.
		GameInfoManager.loadGlobalMenuInfo();
		GlobalMenuInfoSave gi = GameInfoManager.getGlobalMenuInfo();
		
		// Yes and no each set sound and music to the same value; the two cannot be chosen apart
		// here.
		if(softL == ctrl)
		{
			gi.setSoundEnable(true);			
			gi.setMusicEnable(true);			
		}
		
		if(softR == ctrl)
		{
			gi.setSoundEnable(false);
			gi.setMusicEnable(false);
		}
		
		// Saves for any clicked control, so a click elsewhere writes back the loaded values
		// unchanged.
		GameInfoManager.saveGlobalMenuInfo();
		
		GameInfoManager.loadOpenFeintGameInfo();
		OpenfeintGameInfoSave gof = GameInfoManager.getOpenFeintGameInfo();
				
		// OpenFeint question already answered: go straight to the menu
		if(!gof.isOpenFeintLoadedFirstTime())
			AppManager.getIns().setGameMainClass(new ScreenMenu());
		else
		{		
			// The login uses whatever OpenFeint setting is stored, even though the first-time flag
			// shows the OpenFeint question is still pending.
			if(gof.isOpenFeintUserEnable())
				OFApplication.loginToOpenFeint();		
			
			// The OpenFeint question must be registered with the active window manager under
			// FIRST_OPENFEINT_QUESTION; if the manager or window is missing, nothing changes and
			// this screen stays active.
			GLWndScreensManager activeWndMan = AppManager.getIns().getActiveWndScreenManager();
			if(activeWndMan!=null)
			{
				GLBaseMenuScreen w = (GLBaseMenuScreen)activeWndMan.findControlByName("FIRST_OPENFEINT_QUESTION");
				if(w!=null)
					activeWndMan.setActiveWindow(w);
			}			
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
	public void onUserPressBack()
	{
		// Back closes the activity; since saving happens only in onClick, nothing is stored unless
		// a control was clicked first.
		AppManager.closeActivity();
	}

	@Override
	public void onKeyEvent(InputEvent inputEvent)
	{
		super.onKeyEvent(inputEvent);
	}

	@Override
	public void onControlChange(GLControl ctrl)
	{
		
	}

	@Override
	public void onMotionEvent(InputEvent pt)
	{
		super.onMotionEvent(pt);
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
