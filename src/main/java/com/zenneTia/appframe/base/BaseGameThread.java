/*
 * Runs the game update loop on its own thread, alternating with the GL thread. Each pass waits for
 * rendering to finish, advances GLTimer, runs one update step on the active game main, and signals
 * update finished. The loop ends when stopGame sets finished or the thread is interrupted.
 * pauseGame makes it wait after the next update until resumeGame or stopGame.
 */
package com.zenneTia.appframe.base;

import android.util.Log;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.appframe.FrameGameMain;
import com.zenneTia.utils.GLTimer;
import com.zenneTia.utils.synch_objects.UpdateRenderSynchObj;

public class BaseGameThread extends Thread implements Runnable {
	private static final String TAG = "BaseGameThread";
	private boolean finished;
	private boolean pauseGame;
	private Object pauseLock = new Object();
	public BaseGameThread() {
		setName("GameThread");
	}
	public void run() {		
		finished = false;
		pauseGame = false;
		try {			
			while(!finished && !isInterrupted()) {
				AppManager sa = AppManager.getIns();
				UpdateRenderSynchObj updateRenderSynch = sa.mUpdateRenderSynchObject;
				updateRenderSynch.waitForRenderingFinished();
				// An interrupt during the wait exits before any update runs.
				if(isInterrupted()) break;
				GLTimer.update();
				FrameGameMain gameMain = sa.getActiveGameMainClass();
				// During unloading no update runs, but update finished is still signalled so the
				// renderer can proceed.
				if(gameMain != null && gameMain.getUnloadingMode() == 0) {
					if(!gameMain.isLoadingScreenVisible()) {						
						if(sa.mInputManager != null)
							sa.mInputManager.processInput(false);
						long dt = GLTimer.getTimeDelta();
						gameMain.onUpdate(dt);						
						AppManager.getIns().mEventManager.tick((int) dt);
					} else {
						if(gameMain.getLoadingMode() == 0)
							gameMain.onUpdateLoading(GLTimer.getTimeDelta());
						else
							gameMain.onUpdateReloading(GLTimer.getTimeDelta());
						// The loading screen is hidden after every loading update step.
						gameMain.hideLoadingScreen();
					}
				}
				updateRenderSynch.setUpdateFinished();				
				// Pausing is checked only after update finished is signalled, so the renderer is
				// not left waiting on this pass.
				synchronized (pauseLock) {
					while (pauseGame) {
						pauseLock.wait();
					}
				}				
			}
		} catch(InterruptedException e) {
			Log.e(TAG, "game thread exception");
		}
	}
	public void pauseGame() {
		synchronized(pauseLock) {
			pauseGame = true;
		}
	}
	
	public void resumeGame() {
		synchronized(pauseLock) {
			pauseGame = false;
			pauseLock.notifyAll();
		}
	}
	
	public void stopGame() {
		synchronized(pauseLock) {
			pauseGame = false;
			finished = true;
			pauseLock.notifyAll();
		}
	}
}
