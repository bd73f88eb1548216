// Stand-in for the Facebook Audience Network SDK's banner AdView: a plain coloured View with a
// word; not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

import standin.StandIn;

public class AdView extends TextView implements Ad {
	private final String placementId;
	private AdListener listener = null;

	public AdView(Context context, String placementId, AdSize size) {
		super(context);
		this.placementId = placementId;
		StandIn.paint(this, "Facebook banner", 0xFF3B5998);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Loads for a non-empty placement id, otherwise reports AdError NO_FILL. */
	public void loadAd() {
		boolean ok = StandIn.hasId(placementId);
		StandIn.post(() -> {
			if (listener == null) {
				return;
			}
			if (ok) {
				listener.onAdLoaded(AdView.this);
			} else {
				listener.onError(AdView.this, AdError.NO_FILL);
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
