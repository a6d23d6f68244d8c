/* Stand-in for the Google Mobile Ads SDK (AdMob), which no served registry has: only the members this app calls. It serves no ads. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class NativeContentAd extends NativeAd {
	public abstract VideoController getVideoController();

	public abstract CharSequence getHeadline();

	public abstract CharSequence getCallToAction();

	public abstract CharSequence getAdvertiser();

	public abstract NativeAd.Image getLogo();

	public interface OnContentAdLoadedListener {
		void onContentAdLoaded(NativeContentAd contentAd);
	}
}
