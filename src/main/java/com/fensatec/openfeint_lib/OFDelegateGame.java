/*
 * OpenFeint delegate that stores the login state in OFApplication.openFeintLoggedIn. It then calls
 * each registered IOFUserLoginCallback, in list order.
 */
package com.fensatec.openfeint_lib;

import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.User;

public class OFDelegateGame extends OpenFeintDelegate {
	@Override
	public void userLoggedIn(CurrentUser user) {		
		super.userLoggedIn(user);
		OFApplication.openFeintLoggedIn = true;
		if(!OFApplication.loginCallback.isEmpty()) {
			// The size is read again on each pass, so callbacks added during the loop are also
			// called.
			for(int i = 0; i < OFApplication.loginCallback.size(); i++)
				OFApplication.loginCallback.get(i).openFeintUserLogin();
		}
	}
	
	@Override
	public void userLoggedOut(User user) {
		super.userLoggedOut(user);
		OFApplication.openFeintLoggedIn = false;
		if(!OFApplication.loginCallback.isEmpty()) {
			for(int i = 0; i < OFApplication.loginCallback.size(); i++)
				OFApplication.loginCallback.get(i).openFeintUserLogout();
		}

	}
}
