// Stand-in for the OpenFeint SDK (offline sign-in service): the base of every request's callback.
package com.openfeint.api.resource;

public abstract class APICallback {
	static final String OFFLINE = "OpenFeint is offline";

	public void onFailure(String exceptionMessage) {
	}
}
