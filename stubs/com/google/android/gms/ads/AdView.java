// Stand-in for the AdMob SDK's banner AdView: a plain coloured View of the slot size with a word;
// not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

import standin.StandIn;

public class AdView extends TextView {
	private String adUnitId = null;
	private AdSize adSize = null;
	private AdListener listener = null;

	public AdView(Context context) {
		super(context);
		StandIn.paint(this, "AdMob banner", 0xFF4285F4);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Succeeds for a non-empty unit id, otherwise fails with ERROR_CODE_INVALID_REQUEST. */
	public void loadAd(AdRequest request) {
		boolean ok = StandIn.hasId(adUnitId);
		StandIn.post(() -> {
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

	/**
	 * Does nothing in this stub, while AdMob's AdView pauses its ad refresh here.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		listener = null;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (adSize == null) {
			super.onMeasure(widthSpec, heightSpec);
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
	}
}
