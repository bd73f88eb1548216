// Stand-in for the Facebook Audience Network SDK's NativeAdsManager: hands out placeholder
// NativeAds once a load succeeded; not the real SDK.
package com.facebook.ads;

import android.content.Context;

import standin.StandIn;

public class NativeAdsManager {
	public interface Listener {
		void onAdsLoaded();

		void onAdError(AdError error);
	}

	private final String placementId;
	private Listener listener = null;
	private boolean loaded = false;
	private int served = 0;

	public NativeAdsManager(Context context, String placementId, int count) {
		this.placementId = placementId;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void loadAds() {
		loadAds(NativeAd.MediaCacheFlag.ALL);
	}

	/** Loads for a non-empty placement id, otherwise reports AdError NO_FILL. */
	public void loadAds(NativeAd.MediaCacheFlag flag) {
		boolean ok = StandIn.hasId(placementId);
		StandIn.post(() -> {
			loaded = loaded || ok;
			if (listener == null) {
				return;
			}
			if (ok) {
				listener.onAdsLoaded();
			} else {
				listener.onAdError(AdError.NO_FILL);
			}
		});
	}

	/** The next ad once a load succeeded, else null. */
	public NativeAd nextNativeAd() {
		return loaded ? new NativeAd(placementId, ++served) : null;
	}
}
