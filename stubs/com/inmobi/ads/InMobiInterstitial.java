// Stand-in for the InMobi SDK's InMobiInterstitial: shows a plain full-screen Dialog; not the real
// SDK.
package com.inmobi.ads;

import android.app.Activity;

import java.util.Map;

import standin.StandIn;

public class InMobiInterstitial {
	public interface InterstitialAdListener {
		void onAdLoadSucceeded(InMobiInterstitial ad);

		void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

		void onAdDisplayed(InMobiInterstitial ad);

		void onAdDismissed(InMobiInterstitial ad);

		void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

		void onUserLeftApplication(InMobiInterstitial ad);

		void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);
	}

	private final Activity activity;
	private final long placementId;
	private final InterstitialAdListener listener;
	private boolean ready = false;

	public InMobiInterstitial(Activity activity, long placementId, InterstitialAdListener listener) {
		this.activity = activity;
		this.placementId = placementId;
		this.listener = listener;
	}

	/** Loads for a placement id other than 0, otherwise reports NO_PLACEMENT. */
	public void load() {
		StandIn.post(() -> {
			ready = placementId != 0;
			if (ready) {
				listener.onAdLoadSucceeded(InMobiInterstitial.this);
			} else {
				listener.onAdLoadFailed(InMobiInterstitial.this, InMobiAdRequestStatus.NO_PLACEMENT);
			}
		});
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * This stub's show never calls onAdInteraction, onUserLeftApplication or
	 * onAdRewardActionCompleted, which the InMobi SDK calls on ad clicks, on leaving the app and
	 * on rewards.
	 */
	public void show() {
		if (!ready) {
			return;
		}
		ready = false;
		StandIn.showDialog(activity, "InMobi interstitial", 0xFFE65100, () -> {
			listener.onAdDismissed(InMobiInterstitial.this);
		});
		listener.onAdDisplayed(this);
	}
}
