/*
 * A GLSurfaceView acting as its own renderer, driving the active game main through loading,
 * rendering and unloading on the GL thread. Each drawn frame waits for the game thread's update,
 * does one step, then signals rendering finished, so update and render alternate through the
 * shared UpdateRenderSynchObj. Frames are skipped while paused or unfocused, without an activity
 * or game main, and on the first frame after the counter is reset.
 */
package com.zenneTia.appframe.base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.appframe.FrameGameMain;
import com.zenneTia.gl.GLTextureStates;
import com.zenneTia.gl.GLVertexStates;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.utils.synch_objects.UpdateRenderSynchObj;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BaseGLSurfaceWindow extends GLSurfaceView implements GLSurfaceView.Renderer {
	/**
	 * Volatile because these are written on the UI thread and read on the GL thread.
	 */
	private volatile boolean mPaused, mFocused;	
	private volatile boolean mSurfaceHasChanged;
	private static final NotifyPause notifyPause = new NotifyPause();
	private int doubleRenderSwapHack;
	public BaseGLSurfaceWindow(Context context) {
		
		super(context);
		GLWndManager.nullGL();
		setEGLConfigChooser(true);		
		setKeepScreenOn(true);		
		SurfaceHolder holder = getHolder();
		
		holder.addCallback(this);
	    holder.setKeepScreenOn(true);
		setGLWrapper(GLWndManager.getInstance());
		// GLSurfaceView requires the config chooser and GL wrapper to be set before setRenderer.
		setRenderer(this);		
	}
	public void onResume() {
		super.onResume();		
		synchronized(this) {
			this.mPaused = false;	
		}	
	}
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		synchronized(this) {
			this.mFocused = hasWindowFocus;
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		AppManager.getIns().nullGlobalInstances();
		super.surfaceDestroyed(holder);
	}
	public void onDrawFrame(GL10 gl) {
		AppManager sa = AppManager.getIns();
		FrameGameMain gameMain = sa.getActiveGameMainClass();
		// Trace: after a reset to 0, the next frame raises it to 1 and is skipped, and the one
		// after reaches 2 and draws.
		doubleRenderSwapHack++;
		
		if(!this.mPaused && this.mFocused && doubleRenderSwapHack >= 2 && sa.mActivity != null && gameMain != null) {			
			UpdateRenderSynchObj updateRenderSynch = sa.mUpdateRenderSynchObject;
			updateRenderSynch.waitForUpdateFinished();			
			
			if(GLWndManager.isContextLost()) {
				// A lost context resets the counter, so the following frame is skipped as well.
				doubleRenderSwapHack = 0;
			} else {
				// The viewport is applied here on the next drawn frame, after onSurfaceChanged
				// only stored the size.
				if(mSurfaceHasChanged) {
					GLWndManager.setViewport(gl);
					gameMain.onSurfaceChanged(gl);					
					mSurfaceHasChanged = false;					
				}
				// unloading modes: 1 = render unload, 2 = unload, 3 = done
				if(gameMain.getUnloadingMode() == 1) {
					// Each unloading mode takes one frame: mode 1 renders the unload and moves to
					// 2, and the next frame performs it.
					gameMain.onRenderUnload(gl);
					gameMain.setUnloadingMode(2);					
					// Every branch ends by clearing the cached last-bound texture id and the
					// texture and vertex state caches.
					GLTexManager.mLastBindedTexture = -1;
					GLTextureStates.clearAllGLStates(gl);
					GLVertexStates.clearAllGLStates(gl);
					updateRenderSynch.setRenderingFinished();
				} else if(gameMain.getUnloadingMode() == 2) {
					try {
						gameMain.onUnload(gl);
						gameMain.setUnloadingMode(3);
						// The counter is zeroed so the first frame of the next game main is
						// skipped. If onUnload throws, mode stays 2 and the unload is retried on
						// the next frame.
						sa.setNextGameMain();
						doubleRenderSwapHack = 0;
					} catch(IOException e) {
					} catch(IllegalAccessException e) {
					}
					GLTexManager.mLastBindedTexture = -1;
					GLTextureStates.clearAllGLStates(gl);
					GLVertexStates.clearAllGLStates(gl);
					updateRenderSynch.setRenderingFinished();							
				} else {
					if(!gameMain.isLoadingFinished()) {
						try {						
							// Mode 0 at status 0 unloads static managers and loads the loading
							// screen, later statuses call onLoadNext, and other modes call
							// onReloadNext. One step runs per frame, and the status advances only
							// when the step succeeds.
							if(gameMain.getLoadingMode() == 0) {
								int lc = gameMain.getLoadingStatus();
								if(lc == 0) {
									AppManager.unloadStaticManagers();
									gameMain.onLoadLoading(gl);
								} else
									gameMain.onLoadNext(gl);
							} else
								gameMain.onReloadNext(gl);
							gameMain.incrementLoadingStatus();
						} catch(IOException e) {
							gameMain.resetLoading();
							doubleRenderSwapHack = 0;
						} catch(IllegalAccessException e) {
							gameMain.resetLoading();
							doubleRenderSwapHack = 0;
						}
					}
					
					if(gameMain.isLoadingScreenVisible()) {
						if(gameMain.getLoadingMode() == 0)
							gameMain.onRenderLoading(gl);
						else
							gameMain.onRenderReloading(gl);
					} else
						gameMain.onRender(gl);
					
					GLTexManager.mLastBindedTexture = -1;
					GLTextureStates.clearAllGLStates(gl);
					GLVertexStates.clearAllGLStates(gl);
					updateRenderSynch.setRenderingFinished();
				}
			}
		}
	}
	public void addGLTexLoader(Runnable r) {
		this.queueEvent(r);
	}
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Example: an 800x0 surface is reported as 800x1, so a zero height never reaches
		// setDeviceScreenSize.
		if (height == 0) {
			height = 1;
		}		
		GLWndManager.setDeviceScreenSize(width, height);
		mSurfaceHasChanged = true;
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		doubleRenderSwapHack = 0;
	}
	synchronized public void resetRenderSwapHack() {
		doubleRenderSwapHack = 0;
	}
	public void onPause() {
		// The caller blocks until NotifyPause has run on the GL thread, so any frame in progress
		// finishes before super.onPause. An interrupt ends the wait early.
		synchronized(pausing) {
			mPaused = true;
			pausing[0] = true;
			this.queueEvent(notifyPause);
			try {
				// The loop guards against spurious wakeups.
				while(pausing[0]) {
					pausing.wait();
				}
			} catch(InterruptedException e) {
			}
			super.onPause();
		}
	}
	/**
	 * Static, so every instance shares this flag and its lock.
	 */
	public static boolean[] pausing = new boolean[1];
	private static class NotifyPause implements Runnable {
		public NotifyPause() {
		}
		public void run() {
			synchronized(pausing) {
				pausing[0] = false;
				pausing.notifyAll();
			}
		}
	}
}
