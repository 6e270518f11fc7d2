// Stand-in for the OpenFeint SDK (a sign-in service that can't be had): it behaves as an offline
// service. Nobody logs in and there is never a network, so the game keeps its scores and
// achievements to itself.
package com.openfeint.api;

import android.content.Context;

import com.openfeint.api.resource.CurrentUser;

public class OpenFeint {
	public static void initializeWithoutLoggingIn(Context ctx, OpenFeintSettings settings, OpenFeintDelegate delegate) {
	}

	public static void login() {
	}

	public static boolean isNetworkConnected() {
		return false;
	}

	public static CurrentUser getCurrentUser() {
		return null;
	}

	public static void userApprovedFeint() {
	}

	public static void userDeclinedFeint() {
	}

	public static void onPause() {
	}

	public static void onResume() {
	}

	public static void onExit() {
	}
}
