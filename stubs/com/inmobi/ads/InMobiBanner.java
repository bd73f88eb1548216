// Stand-in for the InMobi SDK's InMobiBanner: a plain coloured View with a word; not the real SDK.
package com.inmobi.ads;

import android.app.Activity;
import android.widget.TextView;

import standin.StandIn;

public class InMobiBanner extends TextView {
	public interface BannerAdListener {
		void onAdLoadSucceeded(InMobiBanner banner);

		void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);
	}

	private final long placementId;
	private BannerAdListener listener = null;

	public InMobiBanner(Activity activity, long placementId) {
		super(activity);
		this.placementId = placementId;
		StandIn.paint(this, "InMobi banner", 0xFFE65100);
	}

	public void setListener(BannerAdListener listener) {
		this.listener = listener;
	}

	/** Loads for a placement id other than 0, otherwise reports NO_PLACEMENT. */
	public void load() {
		StandIn.post(() -> {
			if (listener == null) {
				return;
			}
			if (placementId != 0) {
				listener.onAdLoadSucceeded(InMobiBanner.this);
			} else {
				listener.onAdLoadFailed(InMobiBanner.this, InMobiAdRequestStatus.NO_PLACEMENT);
			}
		});
	}
}
