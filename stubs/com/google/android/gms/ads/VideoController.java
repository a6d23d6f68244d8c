/* Stand-in for the Google Mobile Ads SDK (AdMob), which no served registry has: only the members this app calls. It serves no ads. */
package com.google.android.gms.ads;

public class VideoController {
	/**
	 * Callbacks are dropped, so onVideoEnd never fires.
	 */
	public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
	}

	public abstract static class VideoLifecycleCallbacks {
		public void onVideoEnd() {
		}
	}
}
