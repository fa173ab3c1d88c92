/*
 * Both methods carry the operator, so one implementation can tell apart the replies to different
 * requests.
 */
package com.telrilin.sdk.callbacK;

/**
 * Receives server replies by operator: the raw JSON, or the id of the string that tells of a fault.
 */
public interface IDispatcherCallback {
	void onFinished(int operator, String result);

	void onFault(int operator, int stringId);
}
