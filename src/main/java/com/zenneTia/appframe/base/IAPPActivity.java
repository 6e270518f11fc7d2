/*
 * Lifecycle callbacks, each given the activity, that APPActivityManager implements and forwards to
 * its listeners.
 */
package com.zenneTia.appframe.base;

import android.app.Activity;

public interface IAPPActivity {
	public void onPause(Activity activity);
	public void onResume(Activity activity);
	public void onStart(Activity activity);
	public void onStop(Activity activity);
	public void onDestroy(Activity activity);
	public void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
