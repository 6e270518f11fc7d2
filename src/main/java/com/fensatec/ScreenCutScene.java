/*
 * Shows a cutscene screen. During loading it reads the saved global menu options, builds a
 * CutSceneWindow and makes it the active window, marks the current world's cutscene as seen in the
 * global save, chooses the intro or outro animation and then starts the cutscene music. After
 * loading, each frame updates the window manager and draws its windows in 2D on a cleared screen.
 * Reloading restores textures, lightmaps and vertex arrays and restarts the music. The input
 * callbacks here do nothing.
 */
package com.fensatec;

import com.zenneTia.appframe.FrameGameMain;
import com.zenneTia.geometry.buffer.VertArrayManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.gl.texture.GLTexLightmapsManager;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.input.InputEvent;
import com.zenneTia.input.InputManager;
import com.zenneTia.input.InputSensorInfo;
import com.zenneTia.input.InputTrackBallInfo;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.zenneTia.sound.SoundManager;
import com.fensatec.game.CurrentMapInfo;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GlobalMenuInfoSave;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class ScreenCutScene extends FrameGameMain{

    // -----------------------------------------------------------------------------------------------------------	
    // Defines
    // -----------------------------------------------------------------------------------------------------------

	final public static String WINDOW_CUTSCENE_WINDOW = "WINDOW_CUTSCENE_WINDOW";   
	/**
	 * Created in loading step 45 and used again in step 88 to set the cutscene, so step 88 relies
	 * on step 45 having already run; until then it is null.
	 */
	public CutSceneWindow cutsceneWindow;	
	
    // --------------------------------------------------------------------------------------------------------- 
    // Constructor
    // -----------------------------------------------------------------------------------------------------------  
		        
	public ScreenCutScene()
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
		// Depth is cleared along with color because onSurfaceChanged enables depth testing, and
		// stale depth values could reject the window quads.
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );
		
		// Windows are drawn only between begin2D and end2D; with no window manager the frame is
		// just cleared to the clear color.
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


        // The current color is set to opaque black here, while the loading render sets it to white
        // before drawing the windows.
        gl.glColor4f(0.0f,0.0f,0.0f,1.0f);
        
        // Alpha
        gl.glEnable(GL10.GL_ALPHA_TEST);
        // Fragments whose alpha is exactly 0 are discarded, so fully transparent texels write
        // neither color nor depth.
        gl.glAlphaFunc(GL10.GL_GREATER, 0.0f);
        
        // Blend
        gl.glEnable(GL10.GL_BLEND);
        // Standard alpha blending, result = src*alpha + dst*(1-alpha); for example, alpha 0.25
        // keeps 75% of what was already drawn behind.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);		
				
	}

	// ----------------------------------------------------------------------------------------
	// Updating
	// ----------------------------------------------------------------------------------------	
	
	@Override
	public void onUpdate(long phaseTime) 
	{		
		// Updating is skipped while there is no window manager, so windows advance only when one
		// exists.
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
		// The loading frame is cleared, the designed ortho size is reset to the current ortho
		// screen size, and then the windows are drawn.
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );    

		// Set Ortho zoom constant
		GLWndManager.setOrthoDesignedScreenSize(GLWndManager.getOrthoScreenW(),GLWndManager.getOrthoScreenH());		
		begin2D(gl);		

        // A white current color and the same alpha test and blend setup as onSurfaceChanged are
        // applied here, so windows blend correctly while loading as well.
        gl.glColor4f(1.0f,1.0f,1.0f,1.0f);
        
        // Alpha
        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_GREATER, 0.0f);
        
        // Blend
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);		
        
		// Render windows
		if(wndMan!=null) wndMan.render(gl);
		
		end2D(gl);	
	}

	@Override
	public void onLoadNext(GL10 gl) throws IOException,IllegalAccessException 
	{
		
		// Each call runs only the step whose number equals the current loading status; any other
		// value falls to default and does nothing. The steps here are 1, 45, 88 and 99.
		switch ( getLoadingStatus() )
		{
			// --------------------------------------------------------------------------------------------		
			case 01:
		        
		        // Read Options
				GameInfoManager.loadGlobalMenuInfo();		   									      
		        // The options are read from storage first, so bindOptions applies the latest saved
		        // settings.
		        GlobalMenuInfoSave gInfo = GameInfoManager.getGlobalMenuInfo();		        
		        gInfo.bindOptions();	
                // The window manager is reset before step 45 adds the cutscene window to it.
                wndMan.reset();
		        
		        // Load music
		        SoundManager soundMan=SoundManager.getInstance();
                // The music is only loaded in this step; playback starts in step 99.
                soundMan.loadMusicFX("cutscene");
			break;
            // --------------------------------------------------------------------------------------------            
			case 45: // cutscene window		
	            // The window is loaded with the GL context before it is added and made active, so
	            // updates and renders reach a loaded window.
	            cutsceneWindow = new CutSceneWindow(WINDOW_CUTSCENE_WINDOW,5);	                
	            cutsceneWindow.onLoad(gl);	            	                
                wndMan.addWindow(cutsceneWindow);       	            
                wndMan.setActiveWindow(cutsceneWindow);
			break;
            // --------------------------------------------------------------------------------------------		           		
			case 88: // Set intro flag
	               
	            // The global info is read again so that the flag set below is applied to the
	            // stored state and then saved.
	            GameInfoManager.loadGlobalMenuInfo();		   									      	            
	            GlobalMenuInfoSave gmi=GameInfoManager.getGlobalMenuInfo();	
	          
	            // The world number picks both the seen flag and the intro file name. For example,
	            // world 3 sets cutscene_3_showed and, unless it is the last level, plays
	            // game_intro_3.anu labelled intro_3.
	            int currentIntroID=CurrentMapInfo.getCurrentWorldNumber();
	            switch (currentIntroID){
	            	case 1 :
	            		gmi.cutscene_1_showed=true;
	            	break;
	            	case 2 :	            		
	            		gmi.cutscene_2_showed=true;
	            	break;
	            	case 3 :
	            		gmi.cutscene_3_showed=true;
	            	break;
	            	case 4 :
	            		gmi.cutscene_4_showed=true;
	            	break;
	            	case 5 :
	            		gmi.cutscene_5_showed=true;
	            		
	            		// For world 5, the outro flag is set only when the current map is the
	            		// last level.
	            		if (CurrentMapInfo.isLastLevel()){                            
	            			gmi.cutscene_outro=true;
	            		}
	            		
	            	break;	            						
	            	// Worlds outside 1 to 5 set no flag, but the info is still saved and an intro
	            	// named after that number still plays.
	            	default :
	            	break;
	            } 

                // Save stuff back
                GameInfoManager.saveGlobalMenuInfo();                
                
                // Play cutscene
                if (!CurrentMapInfo.isLastLevel()){                                                        
                    cutsceneWindow.setCutscene("game_intro_"+currentIntroID+".anu","intro_"+currentIntroID);                                    
                }else{
                    // On the last level the outro plays whatever the world number is, although
                    // cutscene_outro is set only in world 5.
                    cutsceneWindow.setCutscene("game_outro.anu","outro");                               
                }
			
			break;                        
            // --------------------------------------------------------------------------------------------            
			case 99:
				
				SoundManager soundManager=SoundManager.getInstance();				
				// Playback starts with the music loaded in step 1, and texture filtering is turned
				// on at the end of loading. System.gc only requests a collection.
				soundManager.playMusicFX();				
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
		// Turns texture filtering on and loads the main white font and the window font.
		GLTexManager.setFiltering(true);
		
		GLFontManager.loadFontMainWhite();		 	
		GLFontManager.loadFontWindow();		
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
		// and 30 reload textures, lightmaps and vertex arrays, and 50 restarts the music and calls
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
								
		        SoundManager soundManager=SoundManager.getInstance();
                // Here the music is loaded and played in the same step, while the first load
                // splits these across steps 1 and 99.
                soundManager.loadMusicFX("cutscene");
		        soundManager.playMusicFX();
				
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
		// While reloading, only a black screen is shown.
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );		
	}

	@Override
	public void onRenderUnload(GL10 gl) 
	{		
		//Clear Color To Black
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);        
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );	
	}
	
	@Override
	public void onResume() 
	{	
		// getGL can return null, so the clear color is restored only when a GL object is
		// available.
		GL10 gl=GLWndManager.getGL();
		if (gl!=null){
			gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		}
	}
	
	@Override
	public void onPause() 
	{		
	}
	@Override
	public void onWindowChange(GLBaseMenuScreen w) {}
}
