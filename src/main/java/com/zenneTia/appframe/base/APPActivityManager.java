/*
 * Fans activity lifecycle callbacks out to registered IAPPActivity listeners, itself implementing
 * the same interface. Listeners are called in registration order. Null is ignored on add and
 * remove, and duplicates are kept, so a listener added twice is called twice. onDestroy notifies
 * every listener and then clears the list; free clears it without notifying.
 */
package com.zenneTia.appframe.base;

import android.app.Activity;

import java.util.ArrayList;

public class APPActivityManager implements IAPPActivity {
	public ArrayList<IAPPActivity> mAppADList = new ArrayList<IAPPActivity>(2);
	public void addActivityListener(IAPPActivity o) {
		if(o != null)
			mAppADList.add(o);
	}
	public void removeActivityListener(IAPPActivity o) {
		if(o != null)
			mAppADList.remove(o);
	}	
	public void onPause(Activity activity) {
		// The index loop rereads size each pass, so a listener added during a callback is also
		// called in the same pass.
		for(int i = 0; i < mAppADList.size(); i ++) {
			IAPPActivity ads = mAppADList.get(i);
			ads.onPause(activity);
		}
	}
	public void onResume(Activity activity) {
		for(int i = 0; i < mAppADList.size(); i ++) {
			IAPPActivity ads = mAppADList.get(i);
			ads.onResume(activity);
		}
	}
	public void onStart(Activity activity) {
		for(int i = 0; i < mAppADList.size(); i ++) {
			IAPPActivity ads = mAppADList.get(i);
			ads.onStart(activity);
		}
	}
	public void onStop(Activity activity) {
		for(int i = 0; i < mAppADList.size(); i ++) {
			IAPPActivity ads = mAppADList.get(i);
			ads.onStop(activity);
		}
	}
	public void onDestroy(Activity activity) {
		for(int i = 0; i < mAppADList.size(); i ++) {
			IAPPActivity ads = mAppADList.get(i);
			ads.onDestroy(activity);
		}
		mAppADList.clear();
	}
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
		for(int i = 0; i < mAppADList.size(); i ++) {
			IAPPActivity ads = mAppADList.get(i);
			ads.onWindowFocusChanged(activity, hasFocus);
		}		
	}
	public void free() {
		mAppADList.clear();
	}
}
