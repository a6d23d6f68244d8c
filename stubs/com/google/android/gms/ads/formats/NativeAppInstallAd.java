/* Stand-in for the Google Mobile Ads SDK (AdMob), which no served registry has: only the members this app calls. It serves no ads. */
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {
	public abstract CharSequence getHeadline();

	public abstract CharSequence getCallToAction();

	public abstract NativeAd.Image getIcon();

	public abstract CharSequence getPrice();

	public abstract CharSequence getStore();

	public abstract Double getStarRating();

	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd);
	}
}
