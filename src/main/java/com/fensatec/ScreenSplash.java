/*
 * Runs the splash sequence as the game's main frame. Loading builds a shared fade overlay, a
 * full-screen background image and a centred logo image, then registers four named menu windows
 * and activates the company-logo window. Each frame draws the image that matches the active
 * window, then the windows, then the fade overlay on top. Load step 99 registers a 4000 timed
 * event with this object as listener. onRemove then moves from the company-logo window to the
 * game-logo window and registers another event, which moves on to the sound question. Taps, one
 * key code and trackball actions also advance through changeWindow.
 */
package com.fensatec;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.appframe.FrameGameMain;
import com.zenneTia.geometry.buffer.VertArrayManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFont;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.gl.texture.GLTexLightmapsManager;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputManager;
import com.zenneTia.input.InputSensorInfo;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.menu.GLImageBG;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.utils.events.GameEventInfo;
import com.zenneTia.utils.events.GameEventListener;
import com.fensatec.game.GameFadeRect;
import com.fensatec.game_save_states.GameInfoManager;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class ScreenSplash extends FrameGameMain implements GameEventListener
{
	/**
	 * Static so the window classes can reach it as ScreenSplash.mFadeRect. It is created at load
	 * step 1, before the windows exist at step 95, and nulled in onUnload. The windows' show and
	 * hide hooks use it with no null check.
	 */
	public static GameFadeRect mFadeRect = null;
	
	/**
	 * Font used for the wait message, taken from cache id 0 in onLoadLoading; while it is null the
	 * loading and reloading screens only clear to black.
	 */
	public GLFont loadFont = null;
	
	/**
	 * Drawn only while the company-logo window is active; GameLogo is drawn for every other
	 * window.
	 */
	public GLImageBG CompanyLogo = null;
	public GLImageBG GameLogo = null;
	
	/**
	 * These names both label the windows at step 95 and look them up in changeWindow, so each pair
	 * must stay in step.
	 */
	public static final String WINDOW_COMPANY_LOGO_WINDOW = "WINDOW_COMPANY_LOGO_WINDOW";
	public SplashCompanyLogoWindow splashCompanyLogoWindow = null;
	
	public static final String WINDOW_GAME_LOGO_WINDOW = "WINDOW_GAME_LOGO_WINDOW";
	public SplashGameLogoWindow splashGameLogoWindow = null;
	
	public static final String WINDOW_FIRST_SOUND_QUESTION = "FIRST_SOUND_QUESTION";
	public SplashFirstSoundQuestion splashFirstSoundQuestion = null;
	
	public static final String WINDOW_FIRST_OPENFEINT_QUESTION = "FIRST_OPENFEINT_QUESTION";
	public SplashFirstOpenFeintQuestion splashFirstOpenFeintQuestion = null;
	
	public ScreenSplash()
	{
		super();
		// Key and motion input are enabled; trackball and sensor processing are turned off here.
		InputManager.setProcessKeyEventsEnabled(true);
		InputManager.setProcessMotionEventsEnabled(true);
		InputManager.setProcessTrackBallEventsEnabled(false);
		InputManager.setProcessSensorEventsEnabled(false);
	}

	@Override
	public void onRender(GL10 gl)
	{
		// Draw order matters: the logo background first, then the windows, then the fade overlay
		// last so it darkens everything beneath it.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	
		begin2D(gl);
		
		GLBaseMenuScreen scr = wndMan.getActiveWindow();
		// Only the company-logo window gets CompanyLogo; the game-logo and both question windows
		// share the full-screen GameLogo.
		if(scr instanceof SplashCompanyLogoWindow){
			if(CompanyLogo!=null){
				CompanyLogo.onRender(gl);
			}
		}else{
			if(GameLogo!=null){
				GameLogo.onRender(gl);
			}
		}
		
		if(wndMan!=null){
			wndMan.render(gl);
		}
		
		if(mFadeRect!=null && mFadeRect.visible==true){
			mFadeRect.render(gl);
		}
		
		end2D(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl)
	{
		// Sets the designed ortho size equal to the current ortho size, so designed coordinates
		// map one to one.
		GLWndManager.setOrthoDesignedScreenSize(GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
		gl.glDisable(GL10.GL_DITHER);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glShadeModel(GL10.GL_SMOOTH);
		
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1f);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glEnable(GL10.GL_CULL_FACE);
        gl.glFrontFace(GL10.GL_CCW);
        
        gl.glColor4f(1f, 1f, 1f, 1f);
        
        // Alpha test drops fully transparent texels, and the blend mixes the rest by source alpha,
        // so logo edges and the fade overlay blend over the black clear.
        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_GREATER, 0);

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void onUpdate(long timePassed)
	{
		if(wndMan!=null){
			wndMan.update(timePassed);
		}
		
		// The fade overlay is updated and drawn only while visible, so a finished or hidden fade
		// costs nothing per frame.
		if(mFadeRect!=null && mFadeRect.visible==true){
			mFadeRect.update(timePassed);
		}
	}


	public void onAdd(GameEventInfo eventID)
	{
	}

	/**
	 * From the company-logo window it advances and registers a fresh 4000 event, so the game-logo
	 * window also advances on a timer. From the game-logo window it advances without a new event,
	 * so the question windows wait for input. Any other active window is left unchanged.
	 */
	public void onRemove(GameEventInfo eventID)
	{
		GLBaseMenuScreen scr = wndMan.getActiveWindow();
		if(scr instanceof SplashCompanyLogoWindow){
			
			changeWindow();
			
			GameEventInfo ei = new GameEventInfo();
			AppManager.getIns().mEventManager.addEvent(this, ei, 4000);
			
		}else if(scr instanceof SplashGameLogoWindow){
			
			changeWindow();
			
		}
	}

	public void onTick(GameEventInfo eventID)
	{
	}

	@Override
	public void onSensorEvent(InputSensorInfo inputEvent)
	{
	}

	@Override
	public void onUpdateLoading(long timePassed)
	{
	}

	@Override
	public void onRenderLoading(GL10 gl)
	{
		// The wait text is centred horizontally and sits one character height above the vertical
		// centre. For example, with an ortho width of 800 and a string width of 200, x = 400 - 100
		// = 300.
		GLWndManager.setOrthoDesignedScreenSize(GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
		gl.glClearColor(0, 0, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		if(loadFont!=null){
			gl.glClearColor(0, 0, 0, 1);
			// Texturing is turned off on unit 1 and on for unit 0, so the font is drawn with a
			// single texture.
			gl.glClientActiveTexture(GL10.GL_TEXTURE1);
			gl.glActiveTexture(GL10.GL_TEXTURE1);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glClientActiveTexture(GL10.GL_TEXTURE0);
			gl.glActiveTexture(GL10.GL_TEXTURE0);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			
			begin2D(gl);
			loadFont.bindTexture(gl);
			loadFont.drawString(gl, GLWndManager.getOrthoScreenW()/2 - (((int)loadFont.getStringWidth(AppManager.getString(R.string.str_please_wait)))/2), GLWndManager.getOrthoScreenH()/2 - ((int)loadFont.getCharHeight()), AppManager.getString(R.string.str_please_wait));
			end2D(gl);
		}
	}

	@Override
	public void onWindowChange(GLBaseMenuScreen newWindow)
	{
	}
	
	/**
	 * Fixed successor map: company logo leads to game logo, and game logo leads to the sound
	 * question. Any other window, or a name that isn't found, leaves w null and nothing changes,
	 * so input on the question windows does nothing here.
	 */
	public void changeWindow(){
		GLWndScreensManager wndman = AppManager.getIns().getActiveWndScreenManager();
		if(wndman!=null){
			GLBaseMenuScreen w = null;
			GLBaseMenuScreen scr = wndMan.getActiveWindow();
			if(scr instanceof SplashCompanyLogoWindow){
				w = (GLBaseMenuScreen)wndman.findControlByName(WINDOW_GAME_LOGO_WINDOW);
			}else if(scr instanceof SplashGameLogoWindow){
				w = (GLBaseMenuScreen)wndman.findControlByName(WINDOW_FIRST_SOUND_QUESTION);
			}
			
			if(w!=null){
				wndman.setActiveWindow(w);
			}
		}
	}
	
	

	@Override
	public void onLoadNext(GL10 gl) throws IOException, IllegalAccessException
	{
		// Only statuses 1, 2, 95 and 99 do work; every other step is a no-op.
		switch(getLoadingStatus()){
			case 1:
				mFadeRect = new GameFadeRect();
				
				GameInfoManager.loadGlobalMenuInfo();
				GameInfoManager.getGlobalMenuInfo().bindOptions();
				
				// Resets the window list before the windows are added at step 95.
				wndMan.reset();
				
				GameLogo = new GLImageBG();
				GameLogo.loadTexture("splash", false);
				GameLogo.setWHFromTextureWH();
				// The background is stretched to the whole ortho screen whatever the texture's
				// size.
				GameLogo.setDispBounds(0, 0, GLWndManager.getOrthoScreenW(), GLWndManager.getOrthoScreenH());
			break;
			case 2:
				CompanyLogo = new GLImageBG();
				CompanyLogo.loadTexture("thwack_logo", false);
				CompanyLogo.setWHFromTextureWH();
				
				float scr_w = (float)GLWndManager.getDeviceScreenW();
				float scr_h = (float)GLWndManager.getDeviceScreenH();
				float cut_w = (float)CompanyLogo.mW;
				float cut_h = (float)CompanyLogo.mH;
				
				float nw = cut_w;
				float nh = cut_h;
				// vx and vy are the spare device pixels beside and below the logo at texture size.
				// When their integer parts differ, the logo is rescaled so its width equals the
				// device width, keeping its aspect. For example, on an 800x480 device with a
				// 512x256 logo, vx = 288 and vy = 224 differ, the factor is 0.64, and the size
				// becomes 800x400. When they are equal, the texture size is kept.
				float vx = scr_w - cut_w;
				float vy = scr_h - cut_h;
				if((int)vx != (int)vy){
					nw = cut_w / (cut_w / scr_w);
					nh = cut_h / (cut_w / scr_w);
				}
				
				int newW = GLWndManager.screenXtoOrthoX((int)nw);
				int newH = GLWndManager.screenYtoOrthoY((int)nh);
				
				
				// Centres the scaled logo in ortho units after converting it from device pixels.
				int newX = GLWndManager.getOrthoScreenW()/2 - newW/2;
				int newY = GLWndManager.getOrthoScreenH()/2 - newH/2;
				
				CompanyLogo.setDispBounds(newX, newY, newW, newH);
			break;
			case 95:
				// Each window gets 5 load steps and is loaded before it is added. The company-logo
				// window is made active last, which starts the sequence and its fade-in.
				splashCompanyLogoWindow = new SplashCompanyLogoWindow(WINDOW_COMPANY_LOGO_WINDOW, 5);
				splashCompanyLogoWindow.onLoad(gl);
				wndMan.addWindow(splashCompanyLogoWindow);
				

				splashGameLogoWindow = new SplashGameLogoWindow(WINDOW_GAME_LOGO_WINDOW, 5);
				splashGameLogoWindow.onLoad(gl);
				wndMan.addWindow(splashGameLogoWindow);
			
				splashFirstSoundQuestion = new SplashFirstSoundQuestion(WINDOW_FIRST_SOUND_QUESTION, 5);
				splashFirstSoundQuestion.onLoad(gl);
				wndMan.addWindow(splashFirstSoundQuestion);
				
				splashFirstOpenFeintQuestion = new SplashFirstOpenFeintQuestion(WINDOW_FIRST_OPENFEINT_QUESTION, 5);
				splashFirstOpenFeintQuestion.onLoad(gl);
				wndMan.addWindow(splashFirstOpenFeintQuestion);
				
				wndMan.setActiveWindow(splashCompanyLogoWindow);
			break;
			case 99:
				GLTexManager.setFiltering(true);
				
				Runtime.getRuntime().gc();
				
				GameEventInfo ei = new GameEventInfo();
				// First timed event; when it reaches onRemove, the company-logo window advances.
				AppManager.getIns().mEventManager.addEvent(this, ei, 4000);
			break;
		}
	}

	@Override
	public void onUpdateReloading(long timePassed)
	{
	}

	@Override
	public void onLoadLoading(GL10 gl) throws IOException, IllegalAccessException
	{
		gl.glClearColor(0, 0, 0, 1);
		
		GLTexManager.setFiltering(true);
		
		GLFontManager.loadFontMainWhite();
		
		GLFontManager.loadFontWindow();	
		
		// Fonts must be loaded here because onRenderLoading draws with loadFont while the load
		// steps run.
		loadFont = GLFontManager.getCachedFontFromCacheID(0);

	}

	@Override
	public void onUnloadLoading(GL10 gl) throws IOException, IllegalAccessException
	{
	}

	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException
	{
		if(mFadeRect!=null){
			mFadeRect.free();
			mFadeRect = null;
		}
		
		if(CompanyLogo!=null){
			CompanyLogo.free();
			CompanyLogo = null;	
		}
		
		if(GameLogo!=null){
			GameLogo.free();
			GameLogo = null;
		}
		
		// Drops pending events, including any timed advance registered here, so none can reach
		// this object after its images are freed.
		AppManager.getIns().mEventManager.clearEventsList();
		
		super.onUnload(gl);
	}

	@Override
	public void free()
	{
		super.free();
	}

	@Override
	public void onReloadNext(GL10 gl) throws IOException, IllegalAccessException
	{
		// Reload rebuilds textures, lightmaps and vertex arrays in separate steps. At 50 it jumps
		// straight to the last status, which ends reloading.
		switch(getLoadingStatus()){
			case 0:
				GLTexManager.setFiltering(true);
				break;
			case 10:
				GLTexManager.reload();
				break;
			case 20:
				GLTexLightmapsManager.reload();
				break;
			case 30:
				VertArrayManager.reload();
				break;
			case 50:
				GLTexManager.setFiltering(true);
				
				Runtime.getRuntime().gc();
				
				setLastLoadingStatus();
			break;
		}
	}

	@Override
	public void onRenderReloading(GL10 gl)
	{
		gl.glClearColor(0, 0, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		if(loadFont!=null){
			gl.glClearColor(0, 0, 0, 1);
			gl.glClientActiveTexture(GL10.GL_TEXTURE1);
			gl.glActiveTexture(GL10.GL_TEXTURE1);
			gl.glDisable(GL10.GL_TEXTURE_2D);
			gl.glClientActiveTexture(GL10.GL_TEXTURE0);
			gl.glActiveTexture(GL10.GL_TEXTURE0);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			
			begin2D(gl);
			loadFont.bindTexture(gl);
			loadFont.drawString(gl, GLWndManager.getOrthoScreenW()/2 - (((int)loadFont.getStringWidth(AppManager.getString(R.string.str_please_wait)))/2), GLWndManager.getOrthoScreenH()/2 - ((int)loadFont.getCharHeight()), AppManager.getString(R.string.str_please_wait));
			end2D(gl);
		}
	}

	@Override
	public void onRenderUnload(GL10 gl)
	{
		gl.glClearColor(0, 0, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

	}

	@Override
	public void onMotionEvent(InputEvent inputEvent)
	{
		// Motion action 3 advances the splash, as key action 1 with key code 5 and trackball
		// action 3 do below.
		if(inputEvent.mAction==3){
			changeWindow();
		}
	}

	@Override
	public void onKeyEvent(InputEvent inputEvent)
	{
		if(inputEvent.mAction==1){
			switch(inputEvent.mKeyCodeAction){
			case 5: changeWindow();
			break;
			}
		}
	}

	@Override
	public void onTrackBallEvent(InputTrackBallInfo trackBallMotionInfo)
	{
		if(trackBallMotionInfo.action==3){
			changeWindow();
		}
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onPause()
	{
	}

}
