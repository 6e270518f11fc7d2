/*
 * Hosts the game's GL view in an Android activity, forwards lifecycle and input to the shared
 * AppManager singleton, and owns the game update thread. onCreate builds the BaseGLSurfaceWindow
 * and adds it to the layout. onStart replaces any game thread with a fresh one, and onStop and
 * onDestroy stop it. onPause pauses the GL view and thread, and regaining window focus resumes
 * them. Key, touch and trackball events go first to the AppManager's input manager.
 */
package com.zenneTia.appframe;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.zenneTia.appframe.base.BaseGLSurfaceWindow;
import com.zenneTia.appframe.base.BaseGameThread;
import com.zenneTia.input.InputManager;
import com.zenneTia.sound.SoundManager;
import com.fensatec.R;

import java.io.IOException;

public class FrameMainActivity extends Activity {
	protected static final String TAG = "FrameMainActivity";
	protected BaseGLSurfaceWindow mGLView;
	protected BaseGameThread mGameThread;
	
	public BaseGLSurfaceWindow getView() {
		return mGLView;
	}
	public void unloadStaticManagers() throws IllegalAccessException, IOException {		
	}
	public void resetLoadingStaticManagers() {
	}
	public FrameMainActivity() {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // The layout must be set before findViewById below, or the openglLayout lookup finds
	    // nothing.
	    setContentView(R.layout.main);
	    mGLView = new BaseGLSurfaceWindow(this);
        mGLView.setId(777);
        // Focus goes to the GL view so it, not another widget, receives key input.
        mGLView.setFocusableInTouchMode(true);
        mGLView.requestFocus();
        
        RelativeLayout openglLayout = (RelativeLayout) this.findViewById(R.id.openglLayout);
        openglLayout.addView(mGLView);
		
		AppManager.getIns().onActivityCreate(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			AppManager.setHardwareKeyboardVisible(true);
		} else if(newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			AppManager.setHardwareKeyboardVisible(false);
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);		
		AppManager.getIns().onActivityFocused(this, hasFocus);
		// Resuming happens here rather than in onResume, so the GL view and game thread restart
		// only once the window has focus. Losing focus does not pause them; that is left to
		// onPause.
		if(hasFocus) {
			mGLView.onResume();
			AppManager.getIns().onActivityResume();
			// mGameThread is null between onStop and the next onStart.
			if(mGameThread != null)
				mGameThread.resumeGame();
		}		
	}
	@Override
	protected void onDestroy() {
		AppManager.getIns().clearInputListeners();
		stopGameThread();
		
		mGLView = null;
		AppManager.getIns().onActivityDestroy();
		super.onDestroy();		
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLView.onPause();
		AppManager.getIns().onActivityPause();
		if(mGameThread != null)
			mGameThread.pauseGame();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
		AppManager.getIns().onActivityStart(this);
		// Stopping first guarantees only this activity's newest thread is referenced, even if
		// onStart repeats without onStop.
		stopGameThread();
		startGameThread();		
	}
	@Override
	protected void onStop() {
		super.onStop();
		AppManager.getIns().onActivityStop();
		stopGameThread();
	}	
	private void startGameThread() {
		mGameThread = new BaseGameThread();
		mGameThread.start();		
	}
	private void stopGameThread() {
		if(mGameThread != null) {
			// stopGame sets finished and wakes a paused thread, and interrupt also ends the loop
			// through its isInterrupted checks.
			mGameThread.stopGame();
			mGameThread.interrupt();
			mGameThread = null;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean win = false;
		// Volume keys leave win false, so they report the key as unhandled after adjusting
		// SoundManager's volume.
		switch(keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            	if(event.getAction() == KeyEvent.ACTION_DOWN)
            		SoundManager.getInstance().increaseGlobalSound();
            	break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
				if(event.getAction() == KeyEvent.ACTION_DOWN)
					SoundManager.getInstance().decreaseGlobalSound();
            	break;
            default:
            	InputManager im = AppManager.getIns().mInputManager;
                // If im is null the condition is false and the event counts as handled (true). If
                // im handles it, the result is also true. Only when im exists and returns false
                // does the Activity default run. The handlers below follow the same rule.
                win = im != null && !im.handleOnKeyEvent(keyCode, event) ? super.onKeyDown(keyCode, event) : true;
            	break;
    	}
    	return win;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		InputManager im = AppManager.getIns().mInputManager;
		return im != null && !im.handleOnKeyEvent(keyCode, event) ? super.onKeyUp(keyCode, event) : true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputManager im = AppManager.getIns().mInputManager;
		return im != null && !im.handleOnTouchEvent(event) ? super.onTouchEvent(event) : true;
	}	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		InputManager im = AppManager.getIns().mInputManager;
		return im != null && !im.handleTrackballEvent(event) ? super.onTrackballEvent(event) : true;
	}	
}
