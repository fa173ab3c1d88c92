/*
 * Lets the SDK tell the game whether binding a zone and role succeeded or failed.
 */
package com.telrilin.sdk.callbacK;

public interface GameBindZoneCallBack {
	void bindSuccess();

	void bindFail();
}
