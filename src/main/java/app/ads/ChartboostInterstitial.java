/*
 * Adapts the static Chartboost SDK to AdBase using the fixed location "Default". The constructor
 * starts the SDK with an app id and signature, taken from AdConfig.chartboostIds when it holds at
 * least two entries and otherwise from AdNetworkSwitch config values, then installs a delegate and
 * calls Chartboost.onCreate. The static lifecycle methods forward the hosting activity's start,
 * stop, pause, resume and back-press events to the SDK. loadAd caches an interstitial, and showAd
 * displays it once hasInterstitial reports it cached.
 */
package app.ads;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

public class ChartboostInterstitial implements AdBase {
	private AdListener2 listener = null;

	public ChartboostInterstitial(Activity act) {
		// Both an app id and a signature are needed, so fewer than two configured ids falls back
		// to the config values.
		if (AdConfig.chartboostIds == null || AdConfig.chartboostIds.length < 2) {
			Chartboost.startWithAppId(act, AdNetworkSwitch.getConfigValue("CB_APPID"), AdNetworkSwitch.getConfigValue("CB_APPSignature"));
		} else {
			Chartboost.startWithAppId(act, AdConfig.chartboostIds[0], AdConfig.chartboostIds[1]);
		}
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		Chartboost.setDelegate(new ChartboostDelegate() {
			@Override
			public boolean shouldRequestInterstitial(String location) {
				return true;
			}

			@Override
			public boolean shouldDisplayInterstitial(String location) {
				return true;
			}

			@Override
			public void didDismissInterstitial(String location) {
				if (listener != null) {
					listener.onDismissScreen(ChartboostInterstitial.this);
				}
				AdLogger.log("CB: Closed", "GameAD");
			}

			// A successful cache is not reported to the listener; callers learn of readiness by
			// polling isAdReady.
			@Override
			public void didCacheInterstitial(String location) {
			}

			@Override
			public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
				if (listener != null) {
					// No error details reach the listener; the AdError2 argument is null here.
					listener.onFailedToReceiveAd(ChartboostInterstitial.this, null);
				}
				// Guarded so a null error cannot throw out of the delegate callback.
				try {
					AdLogger.log("CB: Load Error Code=" + error.toString(), "GameAD");
				} catch (Exception e) {
				}
			}

			@Override
			public void didClickInterstitial(String location) {
			}

			@Override
			public void didCloseInterstitial(String location) {
			}
		});
		Chartboost.onCreate(act);
	}

	public static void onStart(Activity act) {
		Chartboost.onStart(act);
	}

	public static void onStop(Activity act) {
		Chartboost.onStop(act);
	}

	public static boolean handleBackPressed() {
		// Returns true when the SDK did not consume the back press, meaning the caller should
		// handle it.
		return !Chartboost.onBackPressed();
	}

	protected static void onPause(Activity act) {
		Chartboost.onPause(act);
	}

	protected static void onResume(Activity act) {
		Chartboost.onResume(act);
	}

	@Override
	public void loadAd() {
		AdLogger.log("CB: Load Ad", "GameAD");
		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					Chartboost.cacheInterstitial("Default");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The Runnable runs at once on the calling thread; an exception from caching is printed
		// and never reported to the listener.
		run.run();
	}

	@Override
	public void setAdListener(AdListener2 listener) {
		this.listener = listener;
	}

	@Override
	public boolean isAdReady() {
		return Chartboost.hasInterstitial("Default");
	}

	@Override
	public void showAd() {
		if (isAdReady()) {
			AdLogger.log("CB: Show Ad!", "GameAD");
			Chartboost.showInterstitial("Default");
		}
	}

	/**
	 * Forwards to the SDK's onDestroy for the given activity; the listener stays set.
	 */
	public void destroy(Activity act) {
		Chartboost.onDestroy(act);
	}
}
