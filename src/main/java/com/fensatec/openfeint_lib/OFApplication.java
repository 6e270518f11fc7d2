package com.fensatec.openfeint_lib;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;

import com.zenneTia.appframe.AppManager;
import com.zenneTia.appframe.base.IAPPActivity;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.ui.Dashboard;
import com.fensatec.R;
import com.fensatec.game_save_states.GameInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds OpenFeint state in static fields shared across the process. The fields are set up once in
 * onCreate.
 */
public class OFApplication extends Application implements IAPPActivity {
	
	static ArrayList<IOFUserLoginCallback> loginCallback;
	
	public static boolean openFeintLoggedIn = false;
		
	private static String mPlayerName; 
	
	private static OFGameUserInfo mUserInfo;
	
	
	static String gameName;
	static String gameID;
	static String gameKey;
	static String gameSecret;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		gameName = getResources().getString(R.string.openfeint_gameName);
		gameID = getResources().getString(R.string.openfeint_gameID);
		gameKey = getResources().getString(R.string.openfeint_gameKey);
		gameSecret = getResources().getString(R.string.openfeint_gameSecret);

		// Created here, so adding a callback or receiving a login event before onCreate would
		// throw NullPointerException.
		loginCallback = new ArrayList<IOFUserLoginCallback>();

		Map<String, Object> optionsMap = new HashMap<String, Object>();
		// set cloud storage compression strategy
		optionsMap.put("SettingCloudStorageCompressionStrategy", "CloudStorageCompressionStrategyDefault");
		// set openfeint dashboard to LANDSCAPE orientation
		optionsMap.put("RequestedOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		OpenFeintSettings openFeintSettings = new OpenFeintSettings(
				gameName,
				gameKey,
				gameSecret,
				gameID,
				optionsMap);
		
		// Only initializes; the actual login happens later through loginToOpenFeint.
		OpenFeint.initializeWithoutLoggingIn(this, openFeintSettings, new OFDelegateGame());

		//default(dummy) username. this will be replaced by openfeint user name if loged.
		setPlayerName("Snake");
		
		// OFAvaliable reads this game info, so it must be loaded before any OpenFeint check.
		GameInfoManager.loadOpenFeintGameInfo();
		
		// receive activity lifecycle events from AppManager
		AppManager.addActivityListener(this);		
		
	
	}

	/**
	 * add an login callback event into list.
	 * MUST NOT be called in ontick(), or any frames callback, this function MIGHT allocate memory.
	 * @param aloginCallback
	 */
	public static final void addLoginCallback(IOFUserLoginCallback aloginCallback) {		
		if(aloginCallback != null) {
			// Duplicates are not checked, so a listener added twice is called twice. remove drops
			// one occurrence.
			loginCallback.add(aloginCallback);
		}
	}
	
	/**
	 * remove an login callback event from list.
	 * MUST NOT be called in ontick(), or any frames callback.
	 * @param aloginCallback
	 */
	public static final void removeLoginCallback(IOFUserLoginCallback aloginCallback) {		
		if(aloginCallback != null) 
			loginCallback.remove(aloginCallback);
	}
	
	/**
	 * login to openfeint. the login screen maybe displayed 
	 */
	public static final void loginToOpenFeint() {
		// The flag is set only by OFDelegateGame, so repeated calls before that callback call
		// login again.
		if(!openFeintLoggedIn) {
			OpenFeint.login();
			// User info is created lazily and reloaded while no user has been loaded yet.
			if(mUserInfo == null) {
				mUserInfo = new OFGameUserInfo();
				mUserInfo.load();
			} else if (mUserInfo.mOFUser == null) {
				mUserInfo.load();
			}
		}
	}
	
	/**
	 * check to see if openfeint is avaliable (user have openfeint enable, and availiable network exist)<br/>
	 * If openfeint user was enable, this function will attemp to log in if requested 
	 */
	public static final boolean OFAvaliable(boolean loginIfAvaliable) {
		// A user who disabled OpenFeint gets false without any login attempt.
		if(!GameInfoManager.getOpenFeintGameInfo().isOpenFeintUserEnable())
			return false;
		if(!OFLogedIn()) {
			if(loginIfAvaliable) loginToOpenFeint();
			return false;
		}	
		return true;
	}
	
	/**
	 * check to see if player has logged into openfeint or not.
	 */
	public static final boolean OFLogedIn() {
		// Needs both the login callback and a live network; losing the network reads as logged
		// out.
		return (openFeintLoggedIn && OpenFeint.isNetworkConnected());
	}
	
	public static final void setPlayerName(String playerName) {		
		mPlayerName = playerName;
	}	
	
	public static final String getPlayerName() {
		// Asking for the name can start a login as a side effect.
		if(!OFLogedIn())
			loginToOpenFeint();
		if(mUserInfo == null) {
			loginToOpenFeint();
			if(mUserInfo == null || mUserInfo.mOFUser == null)
				return mPlayerName;			
			return mUserInfo.mOFUser.name;
		}
		else if(mUserInfo.mOFUser != null)
			return mUserInfo.mOFUser.name;
		return mPlayerName;
	}
	
	public static final void enableFeint(boolean enable) {
		if(enable) {
			// Logs in before approving.
			loginToOpenFeint();
			OpenFeint.userApprovedFeint();
		}
		else 
			OpenFeint.userDeclinedFeint();
	}
		
	/**
	 * open openfeint dash board.<br/>
	 * This function will cause the new activity appear in current activity.<br/>
	 * You will stop receiving any input event to underneath activity
	 */
	public static final void openDashBoard() {
		// No network only shows a message. Network without login shows a message and starts a
		// login instead of opening.
		if(OpenFeint.isNetworkConnected()) {
			if(OFLogedIn()) {
				Dashboard.open();
			} else {
				AppManager.getIns().messageBox("Can't open Dashboard. Loging to openfeint...", false);
				loginToOpenFeint();
			}
		} else {
			AppManager.getIns().messageBox("Can't open Dashboard. No network connection...", false);
		}
		
	}
	
	/**
	 * open openfeint achievement list<br/>
	 * This function will cause the new activity appear in current activity.<br/>
	 * You will stop receiving any input event to underneath activity
	 */
	public static final void openAchievements() {
		if(OpenFeint.isNetworkConnected()) {
			if(OFLogedIn())
				Dashboard.openAchievements();
			else { 
				AppManager.getIns().messageBox("Can't open Achievements list. Loging to openfeint...", false);
				loginToOpenFeint();
			}
		}
		else
			AppManager.getIns().messageBox("Can't open Achievements list. No network connection...", false);
	}
	
	/**
	 * open openfeint leaderboards list<br/>
	 * This function will cause the new activity appear in current activity.<br/>
	 * You will stop receiving any input event to underneath activity
	 */
	public static final void openLeaderboards() {
		if(OpenFeint.isNetworkConnected()) {
			if(OFLogedIn())
				Dashboard.openLeaderboards();
			else
			{
				AppManager.getIns().messageBox("Can't open Leaderboards. Loging to openfeint...", false);
				loginToOpenFeint();
			}
		}
		else
			AppManager.getIns().messageBox("Can't open Leaderboards. No network connection...", false);
	}
	
	/**
	 * open a specific openfeint leaderboards <br/>
	 * This function will cause the new activity appear in current activity.<br/>
	 * You will stop receiving any input event to underneath activity
	 */
	public static final void openLeaderboard(String leaderboardID) {
		if(OpenFeint.isNetworkConnected()) {
			if(OFLogedIn()) {
				Dashboard.openLeaderboard(leaderboardID);
			} else {
				AppManager.getIns().messageBox("Can't open Leaderboards. Loging to openfeint...", false);
				loginToOpenFeint();
			}
		} else
			AppManager.getIns().messageBox("Can't open Leaderboards. No network connection...", false);
	}
	

	@Override
	public void onPause(Activity currentActivity) {
		// The activity lifecycle comes from AppManager and is forwarded to OpenFeint.
		OpenFeint.onPause();
	}
	
	@Override
	public void onResume(Activity currentActivity) {			
	}
	
	@Override
	public void onStop(Activity currentActivity) {			
	}
	
	@Override
	public void onStart(Activity currentActivity) {			
	}
	
	@Override
	public void onDestroy(Activity currentActivity) {	
		OpenFeint.onExit();
	}
	
	@Override
	public void onWindowFocusChanged(Activity currentActivity, boolean hasFocus) {
		// OpenFeint is resumed on regaining window focus, not in onResume.
		if(hasFocus)
		  OpenFeint.onResume();
	}
	
}
