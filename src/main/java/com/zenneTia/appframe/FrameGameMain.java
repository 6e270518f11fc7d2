/*
 * Serves as the base for one game: subclasses supply loading, reloading, update, render and unload
 * callbacks, while this class tracks load progress from 0 to 100, the load mode (create or reload)
 * and the unload stage. The constructor registers the object as an AppManager input listener, and
 * free removes it and requests a render-side unload. Progress fields are read and written under
 * the instance's own monitor. hideLoadingScreen hides the loading screen once progress reaches
 * 100, replays queued input and, in create mode, calls onUnloadLoading.
 */
package com.zenneTia.appframe;

import com.zenneTia.geometry.rect2D.MeshRect2DManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.input.InputListener;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public abstract class FrameGameMain  implements InputListener
{
	/**
	 * Create is used for a first load; reload is requested after a pause or stop once loading has
	 * completed.
	 */
	public static final int LOADING_STATUS_CREATE_RESOURCES=0;
	public static final int LOADING_STATUS_RELOAD_RESOURCES=1;
	
	/**
	 * Only NONE and NEED_RENDER_UNLOAD are set in this class; the other stages come through
	 * setUnloadingMode.
	 */
	public static final int UNLOADING_STATUS_NONE=0;
	public static final int UNLOADING_STATUS_NEED_RENDER_UNLOAD=1;
	public static final int UNLOADING_STATUS_NEED_UNLOAD=2;
	public static final int UNLOADING_STATUS_UNLOADED=3;
	
	private int mUnloadingMode;
	private int mLoadingMode;
	private int mLoadingStatus;//Loading status
	private boolean mLoadingVisible;
	/**
	 * Set once progress reaches 100 and never cleared here; setLoadingMode depends on it.
	 */
	private boolean mLoadedCompletly;//Loaded completly OK

	//***************************************************
	protected GLWndScreensManager wndMan=new GLWndScreensManager();
	//***************************************************
	
	public FrameGameMain()
    {
		// If AppManager has no input manager yet, the registration is silently skipped.
		AppManager.getIns().addInputListener(this);
		mLoadingMode=LOADING_STATUS_CREATE_RESOURCES;
		mLoadedCompletly=false;
		mUnloadingMode=UNLOADING_STATUS_NONE;
    }
	
	public abstract void onPause();
	public abstract void onResume(); 
	public abstract void onWindowChange(GLBaseMenuScreen currentWindow);
	public abstract void onLoadNext(GL10 gl) throws IOException, IllegalAccessException;
	public abstract void onReloadNext(GL10 gl) throws IOException, IllegalAccessException;
	public abstract void onSurfaceChanged(GL10 gl);
	public abstract void onUpdate(long updateTimeStep);
	public abstract void onRender(GL10 gl);
	
	public abstract void onUpdateLoading(long updateTimeStep);
	public abstract void onLoadLoading(GL10 gl) throws IOException, IllegalAccessException;
	public abstract void onUnloadLoading(GL10 gl) throws IOException, IllegalAccessException;
	public abstract void onRenderLoading(GL10 gl);
	
	public abstract void onUpdateReloading(long updateTimeStep);
	public abstract void onRenderReloading(GL10 gl);

	public abstract void onRenderUnload(GL10 gl);

	public final void setLoadingMode(int loadingMode) 
	{
		// Until loading has fully completed, any requested mode becomes create, so a pause during
		// the first load restarts creation instead of reloading.
		if (mLoadedCompletly)
			mLoadingMode = loadingMode;
		else
			mLoadingMode = LOADING_STATUS_CREATE_RESOURCES;
	}
	public final void setUnloadingMode(int unloadingMode) 
	{
		mUnloadingMode = unloadingMode;
	}
	public final int getUnloadingMode() 
	{
		return mUnloadingMode;
	}
	public final int getLoadingMode()
	{
		return mLoadingMode;
	}
	
	public void onUserPressBack()
    {
    	AppManager.closeActivity();
    }

	public final void begin2D(GL10 gl)
	{
		GLWndManager.setOrtho2D(gl);
	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    
	    MeshRect2DManager.bindVertexTexturePointers(gl); 
	}
	public final void end2D(GL10 gl)
	{
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	public void free()
	{
		AppManager.getIns().removeInputListener(this);
		mUnloadingMode=UNLOADING_STATUS_NEED_RENDER_UNLOAD;
	}
	public GLWndScreensManager getWndScreensManager()
	{
		return wndMan;
	}
	public void onUnload(GL10 gl) throws IOException, IllegalAccessException
	{
		synchronized (this)
		{			
			if (wndMan!=null)wndMan.free();
			// After this, getWndScreensManager returns null.
			wndMan=null;
			AppManager.unloadStaticManagers();
		}
	}
	
	public final void resetLoading()
	{
		synchronized (this)
		{
			// Progress returns to 0 and the loading screen shows again, but mLoadedCompletly keeps
			// its value.
			mLoadingStatus=0;
			mLoadingVisible=true;
			AppManager.resetLoadingStaticManagers();
		}
	}
	public final boolean isLoadingFinished()
	{
		synchronized (this)
		{
			return (mLoadingStatus>=getMaxLoadingStatusValue());
		}
	}
	public final boolean isLoadingScreenVisible()
	{
		synchronized (this)
		{
			return mLoadingVisible;
		}
	}
	public final void hideLoadingScreen()
	{
		synchronized (this)
		{
			if (mLoadingVisible)
			{
				mLoadingVisible=true;
				// The screen stays visible while progress is below 100.
				if (mLoadingStatus>=getMaxLoadingStatusValue())mLoadingVisible=false;
				if (!mLoadingVisible)
				{
					//Re process all accumulated events how for by hiding of loading screen.
					AppManager.getIns().mInputManager.processInput(true);
					try
					{
						GL10 gl=GLWndManager.getGL();
						// onUnloadLoading runs only in create mode, and IOException or
						// IllegalAccessException from it is swallowed.
						if (mLoadingMode==FrameGameMain.LOADING_STATUS_CREATE_RESOURCES)
						onUnloadLoading(gl);
					} catch (IllegalAccessException e) 
					{
					}catch (IOException e) 
					{
					} 
					
				}
			}
		}
	}
	
	public final int getLoadingStatus()
	{
		synchronized (this)
		{
			return mLoadingStatus;
		}
	}
	public final int getMaxLoadingStatusValue()
	{
		return 100;
	}
	public final void setLastLoadingStatus()
	{
		synchronized (this)
		{
			// Jumps straight to 100 and marks loading complete.
			mLoadingStatus=100;
			mLoadedCompletly=true;
		}
	}
	public final void incrementLoadingStatus()
	{
		synchronized (this)
		{
			mLoadingStatus++;
			// Progress is capped at 100. Example: 99 becomes 100 and sets mLoadedCompletly, and
			// later calls keep it at 100.
			if (mLoadingStatus>getMaxLoadingStatusValue())mLoadingStatus=getMaxLoadingStatusValue();
			if (mLoadingStatus>=getMaxLoadingStatusValue())mLoadedCompletly=true;
		}
	}
		
}
