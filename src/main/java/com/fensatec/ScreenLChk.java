/*
 * Runs a screen with three windows, LChkBuyWindow, LChkNoNetworkWindow and LChkCheckWindow. All
 * three are built and added during loading, and the check window is made active. While loading or
 * reloading, and once loadFont is set, it draws a centered "please wait" string on black. After
 * loading, each frame updates the window manager and draws its windows in 2D. Reloading restores
 * textures, lightmaps and vertex arrays, and the input callbacks do nothing.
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
import com.zenneTia.menu.base.GLBaseMenuScreen;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class ScreenLChk extends FrameGameMain{

	
	// -----------------------------------------------------------------------------------------------------------	
	// Defines
	// -----------------------------------------------------------------------------------------------------------
	public GLFont loadFont = null;             // Loading Font
	
	public static final String WINDOW_LCHK_WINDOW = "WINDOW_LCHK_WINDOW";        // Check window     
	public static final String WINDOW_LCHK_BUY_WINDOW = "WINDOW_LCHK_BUY_WINDOW";        // Buy menu window 
	public static final String WINDOW_LCHK_NO_NET_WINDOW = "WINDOW_LCHK_NO_NET_WINDOW";        // No network menu window  
	
	/**
	 * All three windows are set in loading step 95 and stay null before it.
	 */
	public LChkCheckWindow lchkCheckWindow;
	public LChkBuyWindow lchkBuyWindow;
	public LChkNoNetworkWindow lchkNoNetWindow;
	
    // --------------------------------------------------------------------------------------------------------- 
    // Constructor
    // -----------------------------------------------------------------------------------------------------------  
		
	public ScreenLChk()
	{
		// Input Management
		InputManager.setProcessKeyEventsEnabled(true);
		// Key and touch events are processed on this screen, while trackball and sensor input are
		// turned off.
		InputManager.setProcessMotionEventsEnabled(true);
		InputManager.setProcessTrackBallEventsEnabled(false);
		InputManager.setProcessSensorEventsEnabled(false);				
	}

    // -----------------------------------------------------------------------------------------------------------
    // Render
    // ----------------------------------------------------------------------------------------------------------- 
	
	@Override
	public void onRender(GL10 gl) 
	{		
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );

		// Windows are drawn only between begin2D and end2D; with no window manager the frame is
		// only cleared.
		begin2D(gl);
		// Render windows
		if(wndMan!=null) wndMan.render(gl);
		end2D(gl);
			
	}

    
    // -----------------------------------------------------------------------------------------------------------
    // Surface
    // -----------------------------------------------------------------------------------------------------------   
    
	@Override
	public void onSurfaceChanged(GL10 gl) 
	{
		// Default ortho mode
		GLWndManager.setOrthoDesignedScreenSize(GLWndManager.getOrthoScreenW(),GLWndManager.getOrthoScreenH());

		//Disable unnecessary/unused states
		gl.glDisable(GL10.GL_DITHER);

		// Enable only texture mapping
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// Smooth shading
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);		// black Background

		gl.glClearDepthf(1.0f);     					// Depth buffer setup
		gl.glEnable(GL10.GL_DEPTH_TEST);			// Enables depth testing
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);		// Select the best perspective correction

		// Enable backface culling
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glFrontFace(GL10.GL_CCW);

		  
		// An opaque white current color leaves textures untinted under the default modulate
		// texture mode.
		gl.glColor4f(1.0f,1.0f,1.0f,1.0f);
		
        // Alpha
        gl.glEnable(GL10.GL_ALPHA_TEST);
        // Fragments whose alpha is exactly 0 are discarded, so fully transparent texels leave
        // depth and color untouched.
        gl.glAlphaFunc(GL10.GL_GREATER, 0.0f);
        
        // Blend
        gl.glEnable(GL10.GL_BLEND);
        // Standard alpha blending, result = src*alpha + dst*(1-alpha).
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);	
        
	}

	// ----------------------------------------------------------------------------------------
	// Updating
	// ----------------------------------------------------------------------------------------	
	
	@Override
	public void onUpdate(long phaseTime) 
	{		
		// Updating is skipped while there is no window manager.
		if ( wndMan!=null ) {
			wndMan.update(phaseTime);				
		}				
	}
	
    // -----------------------------------------------------------------------------------------------------------
    // Input Events
    // -----------------------------------------------------------------------------------------------------------    

	@Override
	public void onMotionEvent(InputEvent motionEvent) 
	{
	}
	
	@Override
	public void onTrackBallEvent(InputTrackBallInfo trackBallInfo) 
	{
	}

	@Override
	public void onKeyEvent(InputEvent keyEvent) 
	{	
	}
	
	@Override
	public void onSensorEvent(InputSensorInfo sensorInfo) 
	{	
	}
	
    // -----------------------------------------------------------------------------------------------------------
    // Loading
    // -----------------------------------------------------------------------------------------------------------      
	
	@Override
	public void onUpdateLoading(long phasetime) 
	{		
	}

	@Override
	public void onRenderLoading(GL10 gl) 
	{		
		// Set Ortho zoom constant
		GLWndManager.setOrthoDesignedScreenSize(GLWndManager.getOrthoScreenW(),GLWndManager.getOrthoScreenH());

		// The frame is cleared to black every time, and the wait text is drawn only after
		// onLoadLoading has set loadFont.
		gl.glClearColor(0.0f,0.0f,0.0f,1.0f);           	
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );
		  
		if ( loadFont != null ) {
			gl.glClearColor(0.0f,0.0f,0.0f,1.0f);        
			// Texture unit 1 is disabled, and unit 0 is enabled and made active, so the font
			// texture bound next goes to unit 0 and no second unit affects the text.
			gl.glClientActiveTexture(GL10.GL_TEXTURE1);
			gl.glActiveTexture(GL10.GL_TEXTURE1);
			gl.glDisable(GL10.GL_TEXTURE_2D);
					
			gl.glClientActiveTexture(GL10.GL_TEXTURE0);
			gl.glActiveTexture(GL10.GL_TEXTURE0);
			gl.glEnable(GL10.GL_TEXTURE_2D);
								
			begin2D(gl);						
			loadFont.bindTexture(gl);      
			// The text is centered: x is half the screen width minus half the string width, and y
			// is half the screen height minus one character height. For example, on a 480x320
			// ortho screen with a 200-wide string and 16-high characters, the text starts at (140,
			// 144).
			loadFont.drawString
			(gl, GLWndManager.getOrthoScreenW()/2-(int)loadFont.getStringWidth(AppManager.getString(R.string.str_please_wait))/2,
				  GLWndManager.getOrthoScreenH()/2 - (int)loadFont.getCharHeight(),
			AppManager.getString(R.string.str_please_wait));
			end2D(gl);							
		}		
						
	}

	@Override
	public void onLoadNext(GL10 gl) throws IOException,IllegalAccessException 
	{
		
		// Only the step whose number equals the current loading status runs: 1 resets the window
		// manager, 95 builds the windows and 99 turns on filtering. Other values do nothing.
		switch ( getLoadingStatus() )
		{
			// --------------------------------------------------------------------------------------------		
			case 01:
				wndMan.reset();					
			break;
			// --------------------------------------------------------------------------------------------	
			case 95: // check windows		
	            // The windows are added in the order buy, no-network, then check, each loaded
	            // before it is added. Only the check window is made active.
	            lchkBuyWindow = new LChkBuyWindow(WINDOW_LCHK_BUY_WINDOW,5);	                
	            lchkBuyWindow.onLoad(gl);	            
	            wndMan.addWindow(lchkBuyWindow);	            	         
	            
	            lchkNoNetWindow =new LChkNoNetworkWindow(WINDOW_LCHK_NO_NET_WINDOW,5);	                
	            lchkNoNetWindow.onLoad(gl);	            
	            wndMan.addWindow(lchkNoNetWindow);	            	            	            
	            
	            lchkCheckWindow=new LChkCheckWindow(WINDOW_LCHK_WINDOW,5);	                
	            lchkCheckWindow.onLoad(gl);	            
	            wndMan.addWindow(lchkCheckWindow);	            
	            
	            // Set active
	            wndMan.setActiveWindow(lchkCheckWindow);
			break;			
			// --------------------------------------------------------------------------------------		
			case 99:
								
				// Texture filtering is turned on after the windows are built, and System.gc only
				// requests a collection.
				GLTexManager.setFiltering(true);							
				System.gc();	
			break;							
			// --------------------------------------------------------------------------------------		
			default:
			
			break;
		}
	}
	
	@Override
	public void onUpdateReloading(long phaseTime) {}

	@Override
	public void onLoadLoading(GL10 gl) throws IOException, IllegalAccessException 
	{
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		
		GLTexManager.setFiltering(true);
					 	
		GLFontManager.loadFontMainWhite();				
		// loadFont is read from font cache ID 0 right after the main white font is loaded. While
		// it is null, the loading and reloading renders skip the wait text.
		loadFont=GLFontManager.getCachedFontFromCacheID(0);
	}
	
	@Override
	public void onUnloadLoading(GL10 gl) throws IOException, IllegalAccessException {}

	@Override
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException 
	{
		super.onUnload(gl);
	}	
	
	@Override
	public void free() 
	{
		super.free();	
	}	
	
	@Override
	public void onReloadNext(GL10 gl) throws IOException,IllegalAccessException 
	{					
		// Reload steps run in the order of their status values: 0 turns on filtering, then 10, 20
		// and 30 reload textures, lightmaps and vertex arrays, and 50 turns on filtering and calls
		// setLastLoadingStatus.
		switch(getLoadingStatus())
		{						
			// ---------------------------------------------------------------------		
			case 00:	
				GLTexManager.setFiltering(true);	
			break;
			// ---------------------------------------------------------------------
			case 10:		
		        GLTexManager.reload();
			break;
			// ---------------------------------------------------------------------			
			case 20:				
		        GLTexLightmapsManager.reload();
			break;
			// ---------------------------------------------------------------------
			case 30:
				VertArrayManager.reload();
			break;		
			// ---------------------------------------------------------------------
			case 50:		
			
				GLTexManager.setFiltering(true);
				System.gc();
				setLastLoadingStatus();
			break;					
			// ---------------------------------------------------------------------
			default:
			
			break;
		}	
	}

	@Override
	public void onRenderReloading(GL10 gl) 
	{

		//Clear Color To Black
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);        
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );
		
		// This is the same wait-text drawing as the loading render, but without resetting the
		// designed ortho size first.
		if ( loadFont != null ) {
			gl.glClearColor(0.0f,0.0f,0.0f,1.0f);        
			gl.glClientActiveTexture(GL10.GL_TEXTURE1);
			gl.glActiveTexture(GL10.GL_TEXTURE1);
			gl.glDisable(GL10.GL_TEXTURE_2D);
					
			gl.glClientActiveTexture(GL10.GL_TEXTURE0);
			gl.glActiveTexture(GL10.GL_TEXTURE0);
			gl.glEnable(GL10.GL_TEXTURE_2D);
								
			begin2D(gl);						
			loadFont.bindTexture(gl);      
			loadFont.drawString
			(gl,  GLWndManager.getOrthoScreenW()/2-(int)loadFont.getStringWidth(AppManager.getString(R.string.str_please_wait))/2,
				  GLWndManager.getOrthoScreenH()/2 - (int)loadFont.getCharHeight(),
			AppManager.getString(R.string.str_please_wait));
			end2D(gl);							
		}			
	}

	@Override
	public void onRenderUnload(GL10 gl) 
	{		
		//Clear Color To Black
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);        
		// Unloading shows only a black screen.
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );	
	}
	
	@Override
	public void onResume() 
	{		
	}
	
	@Override
	public void onPause() 
	{
	}

	@Override
	public void onWindowChange(GLBaseMenuScreen w) {}
}
