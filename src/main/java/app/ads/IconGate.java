package app.ads;

import android.app.Activity;

import us.evsavo.common.AppApplication;

/**
 * Gate of the promo icons: open once the ad delay after install has passed, the same rule
 * NativeAdManager.init uses for native ads.
 */
public class IconGate {

	public static boolean isOpen(Activity activity) {
		long now = System.currentTimeMillis();
		long installTime = AppApplication.getInstance().getConfiguration().getInstallTime();
		// No install time recorded yet keeps the gate closed.
		if (installTime <= 0 || (now - installTime) <= AdConfig.adDelay) {
			AdLogger.log("icons wait for ad delay: " + AdConfig.adDelay, "icons");
			return false;
		}
		return true;
	}
}
