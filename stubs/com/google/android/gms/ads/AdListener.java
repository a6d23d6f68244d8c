/* Stand-in for the Google Mobile Ads SDK (AdMob), which no served registry has: only the members this app calls. It serves no ads. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
