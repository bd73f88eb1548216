package app.ads;

import android.app.Activity;

import us.evsavo.common.a.AdSize;

/**
 * The one-time start that AdManager2.init runs before any ad is created or shown.
 */
public class AdInitializer {

	/**
	 * Each step is only a call on the shown code. AdsInitializer.init does not start InMobi
	 * without an account id, so this stays safe to run before the parameters arrive.
	 */
	public static void initialize(Activity activity) {
		// Banner sizes, the small and large screen checks and the native ad placement all read
		// the measured screen.
		AdSize.measureScreen(activity);

		// The InMobi banner, interstitial and native views need the SDK started first.
		if (AdNetworkSwitch.isEnabled("inmobi")) {
			AdsInitializer.init(activity);
		}
		AdLogger.log("Initialize done", "SDK");
	}
}
