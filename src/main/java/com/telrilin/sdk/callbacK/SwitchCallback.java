/*
 * Tells the game that the account was logged out so it can be switched.
 */
package com.telrilin.sdk.callbacK;

public interface SwitchCallback {
	void onSwitchAccount();
}
