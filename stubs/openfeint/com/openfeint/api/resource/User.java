// Stand-in for the OpenFeint SDK (offline sign-in service): a user; loading one fails offline.
package com.openfeint.api.resource;

public class User {
	public String name;

	public void load(LoadCB cb) {
		cb.onFailure(APICallback.OFFLINE);
	}

	public abstract static class LoadCB extends APICallback {
		public abstract void onSuccess();
	}
}
