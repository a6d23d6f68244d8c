/*
 * Reports whether the device has an active, connected network, through one lazily created shared
 * instance.
 */
package com.rennenor.smsmessages.misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityChecker {

	private static ConnectivityChecker instance;

	public static ConnectivityChecker getInstance(Context context) {
		if (instance == null)
			instance = new ConnectivityChecker();
		return instance;
	}

	public boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// A null NetworkInfo, meaning no active network, counts as offline; so does a network that
		// is not yet connected.
		return networkInfo != null && networkInfo.isConnected();
	}
}
