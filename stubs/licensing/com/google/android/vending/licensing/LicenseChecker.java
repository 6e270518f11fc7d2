// Stand-in for the Play licensing library (outside code). There is no licence server here, so the
// check always refuses: dontAllow(Policy.NOT_LICENSED), or dontAllow(Policy.RETRY) when the device
// has no network, as a failed server call would. The answer comes on a thread of its own after a
// short wait, as a server's would.
package com.google.android.vending.licensing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LicenseChecker {
	private static final long SERVER_DELAY_MS = 300;

	private final Context mContext;
	private volatile boolean mDestroyed;

	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
		mContext = context;
	}

	public synchronized void checkAccess(final LicenseCheckerCallback callback) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm == null ? null : cm.getActiveNetworkInfo();
		final int reason = (net != null && net.isConnected()) ? Policy.NOT_LICENSED : Policy.RETRY;
		new Thread("background thread") {
			@Override
			public void run() {
				try {
					Thread.sleep(SERVER_DELAY_MS);
				} catch (InterruptedException e) {
					return;
				}
				if (!mDestroyed)
					callback.dontAllow(reason);
			}
		}.start();
	}

	public void onDestroy() {
		mDestroyed = true;
	}
}
