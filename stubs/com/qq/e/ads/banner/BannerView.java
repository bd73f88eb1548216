// Stand-in for the GDT (MQ) SDK's BannerView: a plain coloured View with a word; not the real SDK.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.TextView;

import standin.StandIn;

public class BannerView extends TextView {
	private final boolean hasIds;
	private BannerADListener listener = null;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
		hasIds = StandIn.hasId(appId) && StandIn.hasId(posId);
		StandIn.paint(this, "MQ banner", 0xFF1AAD19);
	}

	public void setADListener(BannerADListener listener) {
		this.listener = listener;
	}

	/** Receives an ad when both ids are non-empty, otherwise reports GDT's "no ad" code 5004. */
	public void loadAD() {
		StandIn.post(() -> {
			if (listener == null) {
				return;
			}
			if (hasIds) {
				listener.onADReceiv();
			} else {
				listener.onNoAD(5004);
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
