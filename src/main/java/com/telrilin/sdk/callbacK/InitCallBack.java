/*
 * Tells the game whether initialising the SDK succeeded or failed.
 */
package com.telrilin.sdk.callbacK;

public interface InitCallBack {
	void initSuccess();

	void initFail();
}
