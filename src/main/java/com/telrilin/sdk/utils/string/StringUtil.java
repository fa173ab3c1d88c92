/*
 * Maps the server's error codes 1001 to 1003 to string resource names; any other code, for example
 * 500, gives "error_unknown".
 */
package com.telrilin.sdk.utils.string;

public class StringUtil {

	/**
	 * The name of the string that tells of a server's error code.
	 */
	public static String getMsgByCode(int code) {
		switch (code) {
		case 1001:
			return "error_account_exists";
		case 1002:
			return "error_account_refused";
		case 1003:
			return "error_order_refused";
		default:
			return "error_unknown";
		}
	}
}
