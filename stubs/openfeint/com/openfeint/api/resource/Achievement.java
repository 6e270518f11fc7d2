// Stand-in for the OpenFeint SDK (offline sign-in service): each request fails offline.
package com.openfeint.api.resource;

public class Achievement {
	public Achievement(String resourceID) {
	}

	public void load(LoadCB cb) {
		cb.onFailure(APICallback.OFFLINE);
	}

	public void unlock(UnlockCB cb) {
		cb.onFailure(APICallback.OFFLINE);
	}

	public abstract static class LoadCB extends APICallback {
		public abstract void onSuccess();
	}

	public abstract static class UnlockCB extends APICallback {
		public abstract void onSuccess(boolean newUnlock);
	}
}
