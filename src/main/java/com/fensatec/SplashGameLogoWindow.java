/*
 * Shows a full-screen window with no controls of its own that runs a fade on a shared rectangle
 * when shown and starts the game on any click. onShow configures ScreenSplash.mFadeRect, and
 * onClick replaces the main class with a new ScreenGame.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class SplashGameLogoWindow extends GLBaseMenuScreen
{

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

	public SplashGameLogoWindow()
	{
		// Both constructors size the window to the full orthographic screen.
		setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}

	public SplashGameLogoWindow( String name, int loadingSteps )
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
		
	}

	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException
	{
		
	}

	@Override
	public void onClick(GLControl ctrl)
	{
		//go into game
		AppManager.getIns().setGameMainClass(new ScreenGame());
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
		// Back closes the activity instead of starting the game.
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
		//fade in from black
		ScreenSplash.mFadeRect.clearFade();
		// mFadeRect is static on ScreenSplash, so this reconfigures a rectangle other code can
		// reach; show runs only after both fade states are set.
		ScreenSplash.mFadeRect.setBeginFadeState(0, 0, 0, 1, 2000);	
		ScreenSplash.mFadeRect.addFadeState(0, 0, 0, 0, 0);
		ScreenSplash.mFadeRect.show();		
	}

}
