/*
 * The SDK calls this after logging out so that the game closes itself.
 */
package com.telrilin.sdk.callbacK;

public interface LogoutCallBack {
	void closePrograme();
}
