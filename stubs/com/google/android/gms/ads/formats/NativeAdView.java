/* Stand-in for the Google Mobile Ads SDK (AdMob), which no served registry has: only the members this app calls. It serves no ads. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the asset views that a native ad layout registers. */
public class NativeAdView extends FrameLayout {
	private View headlineView;
	private View callToActionView;

	public NativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View getHeadlineView() {
		return headlineView;
	}

	public void setHeadlineView(View view) {
		headlineView = view;
	}

	public View getCallToActionView() {
		return callToActionView;
	}

	public void setCallToActionView(View view) {
		callToActionView = view;
	}

	/**
	 * Ignores the ad; the real view binds it to its registered views.
	 */
	public void setNativeAd(NativeAd ad) {
	}
}
