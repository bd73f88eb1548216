// Stand-in for the GDT (MQ) SDK's InterstitialAD: shows a plain full-screen Dialog; not the real
// SDK.
package com.qq.e.ads.interstitial;

import android.app.Activity;

import standin.StandIn;

public class InterstitialAD {
	/** GDT's "no ad" code, used here for an empty app or position id. */
	static final int NO_AD = 5004;

	private final boolean hasIds;
	private InterstitialADListener listener = null;

	public InterstitialAD(Activity activity, String appId, String posId) {
		hasIds = StandIn.hasId(appId) && StandIn.hasId(posId);
	}

	public void setADListener(InterstitialADListener listener) {
		this.listener = listener;
	}

	/** Receives an ad when both ids are non-empty, otherwise reports NO_AD. */
	public void loadAD() {
		StandIn.post(() -> {
			if (listener == null) {
				return;
			}
			if (hasIds) {
				listener.onADReceive();
			} else {
				listener.onNoAD(NO_AD);
			}
		});
	}

	public void show(Activity activity) {
		StandIn.showDialog(activity, "MQ interstitial", 0xFF1AAD19, () -> {
			if (listener != null) {
				listener.onADClosed();
			}
		});
		if (listener != null) {
			listener.onADOpened();
			listener.onADExposure();
		}
	}
}
