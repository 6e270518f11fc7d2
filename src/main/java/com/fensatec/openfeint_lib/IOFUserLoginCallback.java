package com.fensatec.openfeint_lib;

/**
 * Listeners registered through OFApplication.addLoginCallback and called from OFDelegateGame.
 */
public interface IOFUserLoginCallback {
	/*
	 * when user change his login info. set the openfeint user information.
	 */
	public void openFeintUserLogin();
	
	/* 
	 * inform that user has log out
	 */
	public void openFeintUserLogout();
}
