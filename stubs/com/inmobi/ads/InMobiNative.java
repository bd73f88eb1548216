// Stand-in for the InMobi SDK's InMobiNative: its content is placeholder JSON built from the
// placement id (no network); not the real SDK.
package com.inmobi.ads;

import android.view.View;

import java.util.Map;

import standin.StandIn;

public class InMobiNative {
	public interface NativeAdListener {
		void onAdLoadSucceeded(InMobiNative ad);

		void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

		void onAdDisplayed(InMobiNative ad);

		void onAdDismissed(InMobiNative ad);

		void onUserLeftApplication(InMobiNative ad);
	}

	private final long placementId;
	private final NativeAdListener listener;
	private boolean loaded = false;

	public InMobiNative(long placementId, NativeAdListener listener) {
		this.placementId = placementId;
		this.listener = listener;
	}

	/** Loads for a placement id other than 0, otherwise reports NO_PLACEMENT. */
	public void load() {
		StandIn.post(() -> {
			loaded = placementId != 0;
			if (loaded) {
				listener.onAdLoadSucceeded(InMobiNative.this);
			} else {
				listener.onAdLoadFailed(InMobiNative.this, InMobiAdRequestStatus.NO_PLACEMENT);
			}
		});
	}

	/** The ad's JSON text (title, cta, landingURL, icon.url, screenshots.url), null before a load. */
	public Object getAdContent() {
		if (!loaded) {
			return null;
		}
		String base = "http://localhost/inmobi/" + placementId;
		return "{\"title\":\"InMobi native " + placementId + "\",\"cta\":\"Install\",\"landingURL\":\"" + base
				+ "\",\"icon\":{\"url\":\"" + base + "/icon.png\"},\"screenshots\":{\"url\":\"" + base + "/screenshot.png\"}}";
	}

	public void pause() {
	}

	public void resume() {
	}

	/** Clicks are not tracked by the stand-in. */
	public void reportAdClick(Map<String, String> params) {
	}

	/** Impressions are not tracked by the stand-in. */
	public static void bind(View view, InMobiNative ad) {
	}
}
