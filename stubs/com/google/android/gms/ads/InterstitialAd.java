// Stand-in for the AdMob SDK's InterstitialAd: shows a plain full-screen Dialog; not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

import standin.StandIn;

public class InterstitialAd {
	private final Context context;
	private String adUnitId = null;
	private AdListener listener = null;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Succeeds for a non-empty unit id, otherwise fails with ERROR_CODE_INVALID_REQUEST. */
	public void loadAd(AdRequest request) {
		boolean ok = StandIn.hasId(adUnitId);
		StandIn.post(() -> {
			loaded = ok;
			if (listener == null) {
				return;
			}
			if (ok) {
				listener.onAdLoaded();
			} else {
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		StandIn.showDialog(context, "AdMob interstitial", 0xFF4285F4, () -> {
			if (listener != null) {
				listener.onAdClosed();
			}
		});
	}
}
