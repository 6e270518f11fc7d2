/*
 * A full-screen menu window for the company logo with no controls of its own. Its show and hide
 * hooks run the shared fade overlay in ScreenSplash: black fading out on show, and fading to black
 * on hide. A click jumps straight to ScreenGame, and back closes the activity.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.menu.base.GLControl;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class SplashCompanyLogoWindow extends GLBaseMenuScreen
{
	public SplashCompanyLogoWindow()
	{
		super();
		this.setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	
	public SplashCompanyLogoWindow(String name, int ld_steps)
	{
		super(name, ld_steps);
		this.setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
	}
	
	
	@Override
	public void free()
	{
		super.free();

	}
	
	@Override
	public void onUpdate(long timePassed)
	{
		super.onUpdate(timePassed);
	}
	
	@Override
	public void onRender(GL10 gl){
		super.onRender(gl);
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
		AppManager.getIns().setGameMainClass(new ScreenGame());
	}

	@Override
	public void onControlChange(GLControl ctrl)
	{
	}

	@Override
	public void onFocusChange(GLControl ctrl, boolean focused)
	{
	}

	@Override
	public void onUserPressBack()
	{
		AppManager.closeActivity();
	}

	@Override
	public void onDrag(GLControl ctrl, InputEvent inputEvent)
	{
	}

	@Override
	public void onHide()
	{
		// clearFade comes first so earlier states don't chain on. This starts transparent, given
		// 2000, and then turns opaque black, darkening the screen as the window leaves.
		ScreenSplash.mFadeRect.clearFade();
		ScreenSplash.mFadeRect.setBeginFadeState(0f, 0f, 0f, 0f, 2000);
		ScreenSplash.mFadeRect.addFadeState(0f, 0f, 0f, 1f, 0);
		ScreenSplash.mFadeRect.show();
	}
	
	@Override
	public void onShow()
	{
		// The reverse of onHide: it starts opaque black, given 2000, and then turns transparent,
		// revealing the logo.
		ScreenSplash.mFadeRect.clearFade();
		ScreenSplash.mFadeRect.setBeginFadeState(0f, 0f, 0f, 1f, 2000);
		ScreenSplash.mFadeRect.addFadeState(0f, 0f, 0f, 0f, 0);
		ScreenSplash.mFadeRect.show();
	}
	
}
