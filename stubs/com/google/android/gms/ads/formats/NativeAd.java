/* Stand-in for the Google Mobile Ads SDK (AdMob), which no served registry has: only the members this app calls. It serves no ads. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
	public abstract static class Image {
		public abstract Drawable getDrawable();
	}
}
