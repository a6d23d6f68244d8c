/* Stand-in for the AppBrain SDK, which no served registry has: only the members this app calls. It shows no ads, and its remote settings are an empty store. */
package com.appbrain;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppBrain {
	private static final AdService ads = new AdService();
	private static final Settings settings = new Settings();

	/**
	 * Ignores the context and does nothing, whereas the real SDK initializes itself here.
	 */
	public static void init(Context context) {
	}

	public static AdService getAds() {
		return ads;
	}

	public static Settings getSettings() {
		return settings;
	}

	/** Interstitials are never shown. */
	public static class AdService {
		public boolean shouldShowInterstitial(Context context) {
			return false;
		}

		public boolean maybeShowInterstitial(Context context) {
			return false;
		}

		public boolean showInterstitial(Context context) {
			return false;
		}
	}

	/** The remote settings: empty unless a test puts a value, so get returns its default. */
	public static class Settings {
		private final Map<String, String> values = new HashMap<String, String>();

		public String get(String key, String defaultValue) {
			return values.containsKey(key) ? values.get(key) : defaultValue;
		}

		public void put(String key, String value) {
			if (value == null)
				values.remove(key);
			else
				values.put(key, value);
		}
	}
}
