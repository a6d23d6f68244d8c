/* Stand-in for the Google Mobile Ads SDK (AdMob), which no served registry has: only the members this app calls. It serves no ads. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
	private View logoView;
	private View advertiserView;

	public NativeContentAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The media view is ignored here, unlike the SDK, which registers it with the ad view.
	 */
	public void setMediaView(MediaView mediaView) {
	}

	public View getLogoView() {
		return logoView;
	}

	public void setLogoView(View view) {
		logoView = view;
	}

	public View getAdvertiserView() {
		return advertiserView;
	}

	public void setAdvertiserView(View view) {
		advertiserView = view;
	}
}
