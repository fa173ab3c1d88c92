/*
 * Reports a completed payment; a cancelled or refused payment gets no call.
 */
package com.telrilin.sdk.callbacK;

public interface PayCallBack {
	void paySuccess();
}
