/*
 * Times how long the float marker stays shown. onResume() marks a start, and onStop() turns the
 * span into whole seconds, adds it to a running total and reports it through
 * UserManager.submitOnlineTime when a user is logged in. reset() clears both the start and the
 * total.
 */
package com.telrilin.sdk.utils.service;

import app.login.SdkContext;

import android.os.SystemClock;

import com.telrilin.sdk.api.UserManager;

/**
 * Counts the seconds that the float marker is shown, and reports each span to the server when it
 * ends.
 */
public class CountTimeService {
	/**
	 * -1 means no span is being timed.
	 */
	private static long start = -1;
	private static long onlineTime;

	public static void onResume() {
		start = SystemClock.elapsedRealtime();
	}

	public static void onStop() {
		// An onStop() without a preceding onResume(), or a second onStop(), is ignored, so a span
		// is never counted twice.
		if (start < 0) {
			return;
		}
		// Integer division truncates, so 5900 ms counts as 5 seconds and the remaining 900 ms are
		// dropped.
		long seconds = (SystemClock.elapsedRealtime() - start) / 1000;
		start = -1;
		onlineTime += seconds;
		UserManager userManager = SdkContext.getInstance().getAccountManager();
		// The span is still added to onlineTime when nobody is logged in; only the report to the
		// server is skipped.
		if (userManager != null && userManager.getUserBean() != null) {
			userManager.submitOnlineTime(seconds, 0);
		}
	}

	/**
	 * The seconds counted since the SDK started.
	 */
	public static long getOnlineTime() {
		return onlineTime;
	}

	public static void reset() {
		start = -1;
		onlineTime = 0;
	}
}
