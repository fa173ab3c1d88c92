/*
 * Looks up a string resource by name at run time through Resources.getIdentifier in the app's
 * package.
 */
package com.telrilin.sdk.utils.string;

import android.content.Context;

public class ResourceUtil {

	/**
	 * The id of the string resource of that name in the game's package, or 0 when there is none.
	 */
	public static int getStringId(Context context, String name) {
		// A name that does not exist gives 0.
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
