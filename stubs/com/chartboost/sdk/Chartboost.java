// Stand-in for the Chartboost SDK's static Chartboost entry point: caches an interstitial per
// location once started with an app id and shows it as a plain full-screen Dialog; not the real SDK.
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

import standin.StandIn;

public final class Chartboost {
	private static Activity activity = null;
	private static String appId = null;
	private static ChartboostDelegate delegate = null;
	private static final Set<String> cached = new HashSet<String>();
	private static Dialog showing = null;

	public static void startWithAppId(Activity act, String id, String signature) {
		activity = act;
		appId = id;
	}

	/**
	 * The level is ignored in this stub, while the Chartboost SDK sets its log output by it.
	 */
	public static void setLoggingLevel(CBLogging.Level level) {
	}

	public static void setDelegate(ChartboostDelegate d) {
		delegate = d;
	}

	public static void onCreate(Activity act) {
		activity = act;
	}

	public static void onStart(Activity act) {
		activity = act;
	}

	public static void onResume(Activity act) {
		activity = act;
	}

	public static void onPause(Activity act) {
	}

	public static void onStop(Activity act) {
	}

	public static void onDestroy(Activity act) {
		if (activity == act) {
			activity = null;
		}
	}

	/** True when it closed a showing interstitial, so the back press is consumed. */
	public static boolean onBackPressed() {
		if (showing == null) {
			return false;
		}
		showing.dismiss();
		return true;
	}

	/** Caches when started with a non-empty app id, otherwise reports NO_AD_FOUND. */
	public static void cacheInterstitial(String location) {
		boolean ok = StandIn.hasId(appId);
		StandIn.post(() -> {
			if (delegate != null && !delegate.shouldRequestInterstitial(location)) {
				return;
			}
			if (ok) {
				cached.add(location);
				if (delegate != null) {
					delegate.didCacheInterstitial(location);
				}
			} else if (delegate != null) {
				delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
			}
		});
	}

	public static boolean hasInterstitial(String location) {
		return cached.contains(location);
	}

	public static void showInterstitial(String location) {
		if (!cached.contains(location) || activity == null || (delegate != null && !delegate.shouldDisplayInterstitial(location))) {
			return;
		}
		cached.remove(location);
		showing = StandIn.showDialog(activity, "Chartboost interstitial", 0xFF2E7D32, () -> {
			showing = null;
			if (delegate != null) {
				delegate.didDismissInterstitial(location);
				delegate.didCloseInterstitial(location);
			}
		});
	}
}
