// Stand-in for the OpenFeint SDK (offline sign-in service): told when a user logs in or out.
package com.openfeint.api;

import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.User;

public abstract class OpenFeintDelegate {
	public void userLoggedIn(CurrentUser user) {
	}

	public void userLoggedOut(User user) {
	}
}
