/*
 * Keeps application-wide state in one lazily created instance and forwards Android activity
 * lifecycle events to the input, vibration, sensor, sound and timer services, to registered
 * activity listeners and to a list of FrameGameMain objects. onActivityCreate must run first,
 * because onActivityStart calls into mVibra and mInputManager without null checks. Pause, stop and
 * destroy release progressively more: pause stops sensors and sound, stop also frees input and
 * drops the activity reference, and destroy frees every game main and drops the managers. In the
 * game main list, index 0 is the active entry and later entries wait for setNextGameMain. Toasts
 * and brightness changes are posted to the UI thread, and static helpers free or reset the static
 * resource managers in a fixed order.
 */
package com.zenneTia.appframe;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zenneTia.appframe.base.APPActivityManager;
import com.zenneTia.appframe.base.BaseGLSurfaceWindow;
import com.zenneTia.appframe.base.IAPPActivity;
import com.zenneTia.geometry.buffer.VertArrayManager;
import com.zenneTia.geometry.obj3d_aoi.ObjAnimManager;
import com.zenneTia.geometry.rect2D.MeshRect2DManager;
import com.zenneTia.gl.GLWndManager;
import com.zenneTia.gl.font.GLFontManager;
import com.zenneTia.gl.texture.GLTexLightmapsManager;
import com.zenneTia.gl.texture.GLTexManager;
import com.zenneTia.input.InputListener;
import com.zenneTia.input.InputManager;
import com.zenneTia.input.SensorsGameManager;
import com.zenneTia.m_welder.WelderAnimManager;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.sound.SoundManager;
import com.zenneTia.sound.VibratorFX;
import com.zenneTia.utils.GLTimer;
import com.zenneTia.utils.events.GameEventManager;
import com.zenneTia.utils.synch_objects.UpdateRenderSynchObj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is created to manage whole android application and it's activity.
 */
public final class AppManager
{
	//############### PUBLIC STATIC FIELDS ###################
	//The constant which specify that application sensor must be listened all the time.
	public static boolean APPLICATION_SENSOR_LISTENING_ENABLED = false;
	
	//############### FIELDS ###################
		public FrameMainActivity mActivity;
		public InputManager mInputManager;
		public VibratorFX mVibra;
		public UpdateRenderSynchObj mUpdateRenderSynchObject=new UpdateRenderSynchObj();
		public SensorsGameManager 	mSensorManager;
		/**
		 * Index 0 is the active game main. It is created on demand by the getters and set to null
		 * by onActivityDestroy.
		 */
		public ArrayList<FrameGameMain> mGameMain;
		public GameEventManager mEventManager=new GameEventManager();
		public APPActivityManager mAppActivityManager;

		/**
		 * The UI-thread runnables in messageBox use copies of these static fields taken when
		 * they are posted.
		 */
		private static String toast_info_text=" ";
		private static int toast_info_time=Toast.LENGTH_LONG;
		private static int toast_info_x=0;
		private static int toast_info_y=0;
		
		/**
		 * These are static, so one value is shared by every caller; showVirtualKeyboard and
		 * hideVirtualKeyboard read them to skip needless input method calls.
		 */
		private static boolean mHardwareKeyboardVisible=false;
		private static boolean mVirtualKeyboardVisible=false;
		private static boolean mCannotChangeBrightness=false;
		
		
		//#######################################
		// WAY TO LIGHT LCD BACK
		private int tmpBrightness=9;
		
		/**
		 * Does nothing without an activity or once mCannotChangeBrightness is set. Otherwise it
		 * scales the 1..9 level to 0..255 and then to a 0..1 window brightness.
		 */
		public void setBrightness(int brightness_0_9)
		{
			if ((mActivity==null)||(mCannotChangeBrightness))return;
			
			// Out-of-range levels are clamped, so 0 or a negative acts as 1 and anything above 9
			// acts as 9.
			if (brightness_0_9<1) brightness_0_9=1;
			if (brightness_0_9>9) brightness_0_9=9;
			
			// Example: 9 gives (int)229.5 = 229, about 0.898 on the UI thread; 1 gives 25, about
			// 0.098.
			tmpBrightness=(int)(brightness_0_9*25.5f);
			
			// Window attributes are changed on the UI thread, and tmpBrightness is read when the
			// runnable runs; the activity is the one taken here.
			final FrameMainActivity brightActivity=mActivity;
			brightActivity.runOnUiThread(new Runnable() {
				public void run() {
					Window win = brightActivity.getWindow();
					WindowManager.LayoutParams winParams = win.getAttributes();
					float tmpb=tmpBrightness/255.0f;
					// The bounds keep screenBrightness inside 0..1 with a nonzero floor.
					if (tmpb<0.09803922f)tmpb=0.09803922f;
					if (tmpb>1.0f)tmpb=1.0f;
					winParams.screenBrightness =tmpb;
					win.setAttributes(winParams);
				}
			});
		}
		
	//############### PRIVATE CONSTRUCTORS ###################
	private AppManager() {	}
	
	//############### PRIVATE METHODS ###################
	private void crcTest() throws IOException
	{
		
	}
	
	//############### PUBLIC STATIC METHODS ###################
	public static void addActivityListener(IAPPActivity activityListener)
	{
		// The listener is silently dropped when no APPActivityManager exists, that is before
		// onActivityCreate or after onActivityDestroy.
		APPActivityManager mAppActivityManager=getIns().mAppActivityManager;
		if (mAppActivityManager!=null)
		{
			mAppActivityManager.addActivityListener(activityListener);
		}
	}
	public static void removeActivityListener(IAPPActivity activityListener)
	{
		APPActivityManager mAppActivityManager=getIns().mAppActivityManager;
		if (mAppActivityManager!=null)
		{
			mAppActivityManager.removeActivityListener(activityListener);
		}
	}
	
	/**
	 * mActivity must be set, or the first line throws NullPointerException. Every installed
	 * package's label and icon are loaded into locals only.
	 */
	public final static void getInstalledApplications()
	{
		PackageManager pm=getIns().mActivity.getPackageManager();
		List<ApplicationInfo> appInfoList=pm.getInstalledApplications(0);
		for(int index=0; index<appInfoList.size(); index++)
		{
			ApplicationInfo appInfo=appInfoList.get(index);
			String app_package_name=appInfo.packageName;
			String app_label=pm.getApplicationLabel(appInfo).toString();
			pm.getApplicationIcon(appInfo);
		}	
	}
	public final static void addGLTexLoader(Runnable task)
	{ 
		Activity act=getIns().mActivity;
		// The task is dropped when there is no activity or no GL surface window yet.
		if (act==null)return;
		BaseGLSurfaceWindow wnd=((FrameMainActivity)act).getView();
		if (wnd!=null)wnd.addGLTexLoader(task);
	}
	public final static AppManager getIns()
	{ 
		// The holder's class initialization creates the instance once, on the first call.
		return SingletonHolder.INSTANCE;
	}
	/**
	 * Returns application vibrator manager.
	 */
	public final static VibratorFX getVibratorManager()
	{ 
		return 	getIns().mVibra;
	}
	/**
	 * Return string from application resources.
	 */
	public final static String getString(int res_string_ID)
	{ 
		// Returns null rather than throwing when no activity is attached.
		return (SingletonHolder.INSTANCE.mActivity!=null ? SingletonHolder.INSTANCE.mActivity.getResources().getString(res_string_ID) : null);
	}
	public final static void vibrate(long milliseconds)
	{
		if(SingletonHolder.INSTANCE.mVibra!=null)
		SingletonHolder.INSTANCE.mVibra.vibrate(milliseconds);
	}
	public final boolean isLandscapeMode()
	{
		WindowManager wndMan=(WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
		// Only ROTATION_90 counts, so a device rotated to 270 degrees reports false. mActivity
		// must be non-null.
		return (wndMan.getDefaultDisplay().getOrientation() == Surface.ROTATION_90);
	}

	public static void setHardwareKeyboardVisible(boolean hardwareKeyboardVisible)
	{
		mHardwareKeyboardVisible = hardwareKeyboardVisible;
	}
	public static boolean isHardwareKeyboardVisible()
	{
		return mHardwareKeyboardVisible;
	}
	public static void setVirtualKeyboardVisible(boolean virtualKeyboardVisible) 
	{
		AppManager.mVirtualKeyboardVisible = virtualKeyboardVisible;
	}
	public static boolean isVirtualKeyboardVisible() 
	{
		return mVirtualKeyboardVisible;
	}

	public final void showVirtualKeyboard()
	{
		if (mActivity==null)return;
		// When the hardware-keyboard flag is set, no soft keyboard is requested and the virtual
		// flag stays unchanged.
		if (isHardwareKeyboardVisible())return;//If hardware keyboard visible nothing to do.
		
		View v=getIns().mActivity.getView();
		if (v==null)return;
		
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
		// The flag is set once the request is made, whatever the input method then does.
		setVirtualKeyboardVisible(true);
	}
//************************************************************************
	public final void hideVirtualKeyboard()
	{
		if (mActivity==null)return;
		// Only a keyboard that showVirtualKeyboard marked visible is hidden here.
		if (!isVirtualKeyboardVisible())return;//If virtual keyboard no visible nothing to do.
		
		View v=AppManager.getIns().mActivity.getView();
		if (v==null)return;
		
		InputMethodManager imm = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The flag is cleared before the hide request.
		setVirtualKeyboardVisible(false);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
//************************************************************************

	//Unload all static managers
	public final static void unloadStaticManagers() throws IllegalAccessException, IOException
	{
		// Frees each static manager in turn and finishes with the activity's own managers. An
		// exception from any free() propagates and skips the managers after it.
		GLTexManager.free();
		GLTexLightmapsManager.free();
		VertArrayManager.free();
		GLFontManager.free();
		WelderAnimManager.free();
		MeshRect2DManager.free();
		ObjAnimManager.free();
		SoundManager sndMan=SoundManager.getInstance();
		if (sndMan!=null)sndMan.free();
		//Unload activity managers
		FrameMainActivity mainA=AppManager.getIns().mActivity;
		if (mainA!=null)mainA.unloadStaticManagers();
	}
	
	// Reset state of unloading of the static managers to the default value. Must be called only after real unloading of static manager and start loading of their resources.
	public final static void resetLoadingStaticManagers()
	{
		// Mirrors unloadStaticManagers in the same order, with the sound manager and the
		// activity's managers reset only when they exist.
		GLTexManager.resetLoading();
		GLTexLightmapsManager.resetLoading();
		VertArrayManager.resetLoading();
		GLFontManager.resetLoading();
		WelderAnimManager.resetLoading();
		ObjAnimManager.resetLoading();
		SoundManager sm=SoundManager.getInstance();
		if (sm!=null)sm.resetLoading();
		
		//Reset  of activity managers
		FrameMainActivity mainA=AppManager.getIns().mActivity;
		if (mainA!=null)mainA.resetLoadingStaticManagers();
	}
	
	//The Garbage collection
	public final static void gc()
	{
		Runtime.getRuntime().gc();
	}
	//Wait some milliseconds
	public final static void waitFor(int waitTimeMs)
	{
		// An interrupt ends the wait early and is ignored.
		try {  	Thread.sleep(waitTimeMs);} catch (InterruptedException e) { }
	}
	
	public final static void closeActivity()
	{
		// mActivity is captured here and finished from the new thread.
		final FrameMainActivity closingActivity=getIns().mActivity;
		if (closingActivity!=null)
		{
			(new Thread()
			 {
				public void run() 
				{
					closingActivity.finish();
				}
			}).start();
		}
	}
	//############### PUBLIC METHODS ###################
	public final void nullGlobalInstances()
	{	
		// Used by both stop and destroy, so any later helper that needs mActivity returns early
		// until an activity is set again.
		mActivity=null;
		GLWndManager.nullGL();
	}
	public final void addInputListener(InputListener listener)
	{	
		// Ignored when input is not initialized or the listener is null.
		if (mInputManager==null || listener==null)return;
		mInputManager.addInputListener(listener);
	}
	public final void removeInputListener(InputListener listener)
	{	
		if (mInputManager==null || listener==null)return;
		mInputManager.removeInputListener(listener);
	}
	public final void clearInputListeners()
	{	
		if (mInputManager==null)return;
		mInputManager.clearInputListeners();
	}
	public void free()
	{
		// Runs the teardown callbacks in lifecycle order, so everything destroy releases is
		// released here too.
		onActivityPause();
		onActivityStop();
		onActivityDestroy();
	}
	/**
	 * The new entry is appended and the current head is freed but stays at index 0 until
	 * setNextGameMain. Example: [A] plus B frees A and gives [A, B]; setNextGameMain then leaves
	 * [B].
	 */
	public final synchronized void setGameMainClass(FrameGameMain gameMain)
	{	
		if (gameMain==null)return;
		if (mGameMain==null)mGameMain=new ArrayList<FrameGameMain>();
		
		if (mGameMain.isEmpty())
		{
			mGameMain.add(gameMain);
			// resetLoading also resets the static managers, so loading starts from a fresh state.
			gameMain.resetLoading();
		}else
		{
			FrameGameMain tmp=mGameMain.get(0); // Get now active game main
			if (tmp!=null)tmp.free();//free it
			
			mGameMain.add(gameMain);
			gameMain.resetLoading();
		}
	}
	public final synchronized GLWndScreensManager getActiveWndScreenManager()
	{	
		if (mGameMain==null)mGameMain=new ArrayList<FrameGameMain>();
		// Returns null while no game main is registered.
		return (!mGameMain.isEmpty() ? mGameMain.get(0).getWndScreensManager(): null);
	}
	public final  FrameGameMain getActiveGameMainClass()
	{	
		if (mGameMain==null)mGameMain=new ArrayList<FrameGameMain>();
		return (!mGameMain.isEmpty() ? mGameMain.get(0): null);
	}
	public final void gameMainResetLoading()
	{	
		if (mGameMain==null)mGameMain=new ArrayList<FrameGameMain>();
		if (!mGameMain.isEmpty())mGameMain.get(0).resetLoading();
	}
	/**
	 * Keeps only the last queued entry and drops the head and everything between. Example: [A, B,
	 * C] becomes [C]; [A] becomes empty.
	 */
	public final synchronized void setNextGameMain()
	{	
		if (mGameMain==null)mGameMain=new ArrayList<FrameGameMain>();
		if (!mGameMain.isEmpty())
		{
			ArrayList<FrameGameMain> tmp=new ArrayList<FrameGameMain>();
			for(int i=1; i<mGameMain.size(); i++)
			tmp.add(mGameMain.get(i));//Move all windows to the front without first
			
			mGameMain.clear();// clear manager
			
			if(!tmp.isEmpty())//If extra windows exist remain only last extra window in the game.
			{
				mGameMain.add(tmp.get(tmp.size()-1));
				tmp.clear();
			}
		}
	}
	public final void setActivity(FrameMainActivity activity)
	{	
		mActivity=activity;
	}
	
	public final void onActivityCreate(FrameMainActivity activity)
	{	
		// Must precede onActivityStart, which uses the managers created here.
		mActivity=activity;
		//Create Input manager
		mInputManager=InputManager.newInstance();
		
		//Extend Input objects pool to application needs.
		mInputManager.createInputObjectPoolForApplication();
		
		mVibra=new VibratorFX();
		mVibra.initVibraServiceFromContext(activity);
		mAppActivityManager=new APPActivityManager();
	}
	public final void onActivityFocused(FrameMainActivity activity, boolean hasFocus)
	{	
		// The focus flag is ignored; only the activity reference is refreshed.
		mActivity=activity;
	}
	
	public final void messageBox(String text, boolean shortShow)
	{
		// The text is stored even when no activity is attached, but the duration is only updated
		// when a toast is actually posted.
		toast_info_text=text;
		if (mActivity==null)return;
		toast_info_time=Toast.LENGTH_LONG;
		// shortShow selects LENGTH_SHORT; otherwise the toast uses LENGTH_LONG.
		if (shortShow)toast_info_time=Toast.LENGTH_SHORT;
		final String shownText=toast_info_text;
		final int shownTime=toast_info_time;
		final FrameMainActivity shownActivity=mActivity;
		shownActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast t=Toast.makeText(shownActivity, shownText, shownTime);
				t.show();
			}
		});	
	}
	public final void messageBox(String text, int x, int y, boolean shortShow)
	{
		toast_info_text=text;
		toast_info_x=x;
		toast_info_y=y;
		if (mActivity==null)return;
		toast_info_time=Toast.LENGTH_LONG;
		if (shortShow)toast_info_time=Toast.LENGTH_SHORT;
		final String shownText=toast_info_text;
		final int shownTime=toast_info_time;
		final int shownX=toast_info_x;
		final int shownY=toast_info_y;
		final FrameMainActivity shownActivity=mActivity;
		shownActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast t=Toast.makeText(shownActivity, shownText, shownTime);
					// x and y are pixel offsets from the window's top-left corner, because of TOP
					// | LEFT gravity.
					t.setGravity(Gravity.TOP | Gravity.LEFT,shownX,shownY);
					t.show();
			}
		});	
	}
	
	public final void onActivityDestroy()
	{	
		if (mGameMain!=null)
		{
			if (!mGameMain.isEmpty())
			{
				// Every game main is freed, not just the active one, before the list itself is
				// dropped.
				for(int i=0; i<mGameMain.size(); i++)
				mGameMain.get(i).free();
				mGameMain.clear();
			}
			mGameMain=null;
		}
		// Captured before nullGlobalInstances clears mActivity, so onDestroy below still receives
		// the destroyed activity.
		FrameMainActivity destroyedActivity=mActivity;
		nullGlobalInstances();
		
		if (mInputManager!=null)
		{
			mInputManager.free();
			mInputManager=null;
		}
		
		if (mVibra!=null)
		{
			mVibra.stop();
			mVibra=null;
		}
		
		if (mSensorManager!=null)
		if (mSensorManager.isAnySensorListening())
		mSensorManager.stopListening();
		
		// The reference is dropped even when the manager was not listening.
		mSensorManager=null;
		
		if (mAppActivityManager!=null)
		{
			// Listeners are told last, after input, vibration and sensors are already released.
			mAppActivityManager.onDestroy(destroyedActivity);
			mAppActivityManager.free();
			mAppActivityManager=null;
		}
	}
	
	/**
	 * Unlike destroy, the input and vibration managers survive so onActivityStart can reinitialize
	 * them; only the sensor manager is dropped.
	 */
	public final void onActivityStop()
	{	
		mEventManager.clearEventsList();
		// Captured before mActivity is cleared so onStop receives the stopping activity.
		FrameMainActivity stoppingActivity=mActivity;
		nullGlobalInstances();
		
		if (mInputManager!=null)
		mInputManager.free();
		
		if (mVibra!=null)
		mVibra.stop();
		
		if (mSensorManager!=null)
		if (mSensorManager.isAnySensorListening())
		mSensorManager.stopListening();
		
		mSensorManager=null;
		
		if (mGameMain!=null)
		if (!mGameMain.isEmpty())
		for(int i=0; i<mGameMain.size(); i++)
		mGameMain.get(i).setLoadingMode(FrameGameMain.LOADING_STATUS_RELOAD_RESOURCES);
		
		if (mAppActivityManager!=null)
		mAppActivityManager.onStop(stoppingActivity);
	}
	
	public final void onActivityStart(FrameMainActivity activity)
	{	
		mActivity=activity;
		// Throws NullPointerException if onActivityCreate has not run or destroy has dropped
		// mVibra.
		mVibra.initVibraServiceFromContext(mActivity);
		// SoundManager.getInstance() must return non-null here, unlike the checked calls in pause
		// and resume.
		SoundManager.getInstance().setSoundEnabled(true);
		mInputManager.createInputObjectPoolForApplication();
		
		if (mAppActivityManager!=null)
		mAppActivityManager.onStart(mActivity);
	}
	
	public final void onActivityPause()
	{	
		// Listeners are notified first, while mActivity is still set.
		if (mAppActivityManager!=null)
		mAppActivityManager.onPause(mActivity);
		
		SoundManager sm=SoundManager.getInstance();
		if (sm!=null)
		sm.pauseAll();
		mEventManager.clearEventsList();
		
		if (mSensorManager!=null)
		if (mSensorManager.isAnySensorListening())
		mSensorManager.stopListening();
		
		if (mVibra!=null)
		mVibra.stop();
		
		// The frame timer is paused so time spent in the background is excluded from later update
		// steps.
		GLTimer.pause();
		if (mGameMain!=null)
		if (!mGameMain.isEmpty())
		for(int i=0; i<mGameMain.size(); i++)
		{
			FrameGameMain frame=mGameMain.get(i);
			frame.setLoadingMode(FrameGameMain.LOADING_STATUS_RELOAD_RESOURCES);
			frame.onPause();
		}
	}
	
	public final void onActivityResume() 
	{
		if (mAppActivityManager!=null)
		mAppActivityManager.onResume(mActivity);
		
		if (mGameMain!=null)
		if (!mGameMain.isEmpty())
		for(int i=0; i<mGameMain.size(); i++)
		{
			FrameGameMain frame=mGameMain.get(i);
			frame.onResume();
		}
		
		GLTimer.resume();
		SoundManager sm=SoundManager.getInstance();
		if (sm!=null)
		sm.resumeAll();

		// Sensors are created only when the static flag is enabled.
		if (APPLICATION_SENSOR_LISTENING_ENABLED)
		{
			if (mSensorManager==null)
			mSensorManager=new SensorsGameManager();
			
			// When no sensor is supported the manager is discarded, so the next resume tries to
			// create it again.
			if (!mSensorManager.isAnySensorSupported())
			 mSensorManager=null;
			 else
			 mSensorManager.startListening(1);
		}
	}

	
	//############### STATIC INNER CLASS ###################
	private static class SingletonHolder
	{
		/**
		 * Created by the JVM the first time getIns reads it.
		 */
		private static final AppManager INSTANCE = new AppManager();
	}
}
