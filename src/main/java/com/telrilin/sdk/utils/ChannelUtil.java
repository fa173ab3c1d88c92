/*
 * Reads the channel name that the app's manifest sets as the meta-data value ZGAMES_CHANNEL,
 * falling back to the caller's default.
 */
package com.telrilin.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

	/**
	 * The channel that the game's manifest gives in the meta-data "ZGAMES_CHANNEL", else the default.
	 */
	public static String getChannel(Context context, String defaultChannel) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Checking for a missing key first keeps String.valueOf from turning an absent value
			// into "null"; a numeric value such as 1 comes back as "1".
			if (info.metaData != null && info.metaData.get("ZGAMES_CHANNEL") != null) {
				return String.valueOf(info.metaData.get("ZGAMES_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return defaultChannel;
	}
}
