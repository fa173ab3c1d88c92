/*
 * Gathers identifiers of the device and app for the SDK: the Settings.Secure ANDROID_ID, the app's
 * versionName and the Wi-Fi MAC address that WifiManager reports.
 */
package com.telrilin.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class DeviceUtil {

	public static String getTerminalId(Context context) {
		// ANDROID_ID is read from Settings.Secure through the content resolver; no permission is
		// requested here.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The game's versionName, or "" when it has none.
	 */
	public static String getVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A package without a versionName gives "" instead of null, so callers can concatenate
			// the result.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getLocalMacAddress(Context context) {
		// The application context is used to get WifiManager.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}
}
