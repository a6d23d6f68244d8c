/* Stand-in for the OneSignal push SDK, which no served registry resolves: only the members this app calls. It sends no notifications. */
package com.onesignal;

public class OneSignal {
	/**
	 * Consent is kept only in memory here and resets on restart, while OneSignal saves it.
	 */
	private static boolean consent = false;

	public static boolean userProvidedPrivacyConsent() {
		return consent;
	}

	public static void provideUserConsent(boolean granted) {
		consent = granted;
	}
}
