/*
 * Starts the app and gates it on a license. On create it loads saved license info: if the saved
 * flag is set, the splash screen starts at once. Otherwise it builds a license checker and shows
 * ScreenLChk, whose flow can call doCheck and gotoMarket. The nested callback either saves the
 * licensed flag and starts the splash screen, or swaps the check screen's active window for a
 * named one. It also hooks sprite info into the framework's static-manager unload and reset.
 */
package com.fensatec;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.appframe.FrameMainActivity;
import com.zenneTia.menu.GLWndScreensManager;
import com.zenneTia.menu.base.GLBaseMenuScreen;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.fensatec.billboard.spi.SpriteInfoManager;
import com.fensatec.game_save_states.GameInfoManager;
import com.fensatec.game_save_states.GameLicenseInfoSave;

import java.io.IOException;

public final class Snake3DRevengeFull  extends FrameMainActivity
{
	private static final String BASE64_PUBLIC_KEY = 
			"YOUR_BASE64_PUBLIC_KEY";
	
	private static final byte[] SALT = new byte[] {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			         0, 0, 0, 0, 0, 0, 0, 0, 0
			};

	private LicenseCheckerCallback mLicenseCheckerCallback;
	private LicenseChecker mChecker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Toast.makeText(this, "apkmania.com", Toast.LENGTH_LONG).show();
		
		super.onCreate(savedInstanceState);
		
		GameInfoManager.loadGameLicenseInfo();
		GameLicenseInfoSave glis = GameInfoManager.getGameLicenseInfo();
		
		// The flag persists, so after one allowed check, later launches skip licensing and never
		// create a checker.
		if(glis.licensed==true){
			AppManager.getIns().setGameMainClass(new ScreenSplash());
		}else{
			licensingCreate();
			AppManager.getIns().setGameMainClass(new ScreenLChk());
		}
	}
	
	@Override
	public void unloadStaticManagers() throws IllegalAccessException, IOException{
		super.unloadStaticManagers();
		SpriteInfoManager.free();
	}
	
	@Override
	public void resetLoadingStaticManagers(){
		super.resetLoadingStaticManagers();
		SpriteInfoManager.resetLoading();
	}
	
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback
	{
			/**
			 * Reloads the stored license info before setting the flag, so the save writes the
			 * current record with only licensed changed.
			 */
			public void allow(int policyReason)
			{
				if (isFinishing()) {
	                // Don't update UI if Activity is finishing.
	                return;
				}
				GameInfoManager.loadGameLicenseInfo();
				GameInfoManager.getGameLicenseInfo().licensed = true;
				GameInfoManager.saveGameLicenseInfo();
				AppManager.getIns().setGameMainClass(new ScreenSplash());
			}

			/**
			 * With no window manager it closes the activity. Otherwise LICENSED starts the splash
			 * screen, RETRY shows the no-network window, and NOT_LICENSED shows the buy window.
			 * Any other reason leaves w null and the screen unchanged.
			 */
			public void dontAllow(int policyReason)
			{
				if (isFinishing()) {
	                // Don't update UI if Activity is finishing.
	                return;
				}
				GLWndScreensManager wndman = AppManager.getIns().getActiveWndScreenManager();
				if(wndman==null){
					AppManager.closeActivity();
				}else{
					GLBaseMenuScreen w = null;
					
					switch(policyReason)
					{
						case Policy.LICENSED:
							AppManager.getIns().setGameMainClass(new ScreenSplash());
						break;
						case Policy.RETRY:
							w = (GLBaseMenuScreen)wndman.findControlByName("WINDOW_LCHK_NO_NET_WINDOW");
						break;
						case Policy.NOT_LICENSED:
							w = (GLBaseMenuScreen)wndman.findControlByName("WINDOW_LCHK_BUY_WINDOW");
						break;
					}
					
					if(w!=null){
						wndman.setReplaceActiveWindow(w);
					}
				}
			}

			/**
			 * Each listed error code shows the same no-network window; unlisted codes change
			 * nothing.
			 */
			public void applicationError(int errorCode)
			{
				if (isFinishing()) {
	                // Don't update UI if Activity is finishing.
	                return;
				}
				GLWndScreensManager wndman = AppManager.getIns().getActiveWndScreenManager();
				if(wndman==null){
					AppManager.closeActivity();
				}else{
					GLBaseMenuScreen w = null;
					
					switch(errorCode)
					{
						case LicenseCheckerCallback.ERROR_INVALID_PACKAGE_NAME:
						case LicenseCheckerCallback.ERROR_NON_MATCHING_UID:
						case LicenseCheckerCallback.ERROR_NOT_MARKET_MANAGED:
						case LicenseCheckerCallback.ERROR_CHECK_IN_PROGRESS:
						case LicenseCheckerCallback.ERROR_INVALID_PUBLIC_KEY:
						case LicenseCheckerCallback.ERROR_MISSING_PERMISSION:
							w = (GLBaseMenuScreen)wndman.findControlByName("WINDOW_LCHK_NO_NET_WINDOW");
						break;
					}
					
					if(w!=null){
						wndman.setReplaceActiveWindow(w);
					}
				}
			}
	};
	
	private void licensingCreate()
	{
		String deviceId = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();
		mChecker = new LicenseChecker(this, new ServerManagedPolicy(this,
					          new AESObfuscator(SALT, getPackageName(), deviceId)),
					         BASE64_PUBLIC_KEY);
	}
	
	/**
	 * Does nothing unless licensingCreate ran first, so it only works on the unlicensed path.
	 */
	public void doCheck()
	{
		if(mChecker!=null){
			mChecker.checkAccess(mLicenseCheckerCallback);
		}
	}
	
	public void gotoMarket()
	{
		// Opens the store page for this package through a view intent.
		Intent marketIntent = new Intent(Intent.ACTION_VIEW,
		Uri.parse("http://market.android.com/details?id=" + getPackageName()));
		startActivity(marketIntent);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if(mChecker!=null){
			// Releases the checker's binding to the licensing service and nulls it so later
			// doCheck calls do nothing.
			mChecker.onDestroy();
			mChecker = null;
		}
	}
}
