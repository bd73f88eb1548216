// Stand-in for the Facebook Audience Network SDK's InterstitialAd: shows a plain full-screen
// Dialog; not the real SDK.
package com.facebook.ads;

import android.content.Context;

import standin.StandIn;

public class InterstitialAd implements Ad {
	private final Context context;
	private final String placementId;
	private InterstitialAdListener listener = null;
	private boolean loaded = false;

	public InterstitialAd(Context context, String placementId) {
		this.context = context;
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/** Loads for a non-empty placement id, otherwise reports AdError NO_FILL. */
	public void loadAd() {
		boolean ok = StandIn.hasId(placementId);
		StandIn.post(() -> {
			loaded = ok;
			if (listener == null) {
				return;
			}
			if (ok) {
				listener.onAdLoaded(InterstitialAd.this);
			} else {
				listener.onError(InterstitialAd.this, AdError.NO_FILL);
			}
		});
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public boolean show() {
		if (!loaded) {
			return false;
		}
		loaded = false;
		StandIn.showDialog(context, "Facebook interstitial", 0xFF3B5998, () -> {
			if (listener != null) {
				listener.onInterstitialDismissed(InterstitialAd.this);
			}
		});
		if (listener != null) {
			listener.onInterstitialDisplayed(this);
		}
		return true;
	}

	public void destroy() {
		listener = null;
		loaded = false;
	}
}
