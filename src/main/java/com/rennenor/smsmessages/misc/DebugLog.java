/*
 * Passes debug messages straight to android.util.Log at debug level.
 */
package com.rennenor.smsmessages.misc;

import android.util.Log;

public class DebugLog {
	public static void d(String tag, String text) {
		Log.d(tag, text);
	}
}
