/* Stand-in for the Google Mobile Ads SDK (AdMob), which no served registry has: only the members this app calls. It serves no ads. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/** Native ads never fill: every load ends in onAdFailedToLoad(ERROR_CODE_NO_FILL). */
public class AdLoader {
	public static final int ERROR_CODE_NO_FILL = 3;
	private final AdListener listener;

	private AdLoader(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener is called at once inside loadAd, whereas the real loader reports its result
	 * later.
	 */
	public void loadAd(AdRequest request) {
		if (listener != null)
			listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
	}

	public static class Builder {
		private AdListener listener;

		public Builder(Context context, String adUnitId) {
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener onAppInstallAdLoadedListener) {
			return this;
		}

		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener onContentAdLoadedListener) {
			return this;
		}

		public Builder withAdListener(AdListener adListener) {
			listener = adListener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(listener);
		}
	}
}
