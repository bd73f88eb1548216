/*
 * Wraps one AdMob InterstitialAd per ad unit id and relays its load, failure and close callbacks
 * to the registered AdListener2. The unit id comes from the shared static AdConfig fields:
 * admobDefaultId when admobIndex is -1, otherwise the entry of admobIds at that index. On a load
 * failure, the listener from createAdListener either retries the current unit or advances
 * AdConfig.admobIndex, rebuilds the interstitial and loads again. setAdListener should precede
 * loadAd so results are reported, and showAd acts only once isAdReady is true.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob interstitial wrapper that reports load, failure and close events to the AdListener2 given
 * to setAdListener.
 */
public class AdmobInterstitial implements AdBase {
	private InterstitialAd interstitial = null;
	private AdListener2 listener = null;
	private Activity activity = null;

	/**
	 * Counts failures on the last configured unit or on the default id; reset to 0 by a successful
	 * load, and left unchanged when moving on to the next unit.
	 */
	private int failCount = 0;

	public AdmobInterstitial(Activity act) {
		activity = act;
		createInterstitial();
	}

	private AdListener createAdListener() {
		return new AdListener() {
			@Override
			public void onAdClosed() {
				AdLogger.log("AM: Closed", "GameAD");
				if (listener != null) {
					listener.onDismissScreen(AdmobInterstitial.this);
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				AdLogger.log("AM: Load Error Code=" + errorCode, "GameAD");
				// Retry the same unit up to 3 times, otherwise move on to the next configured unit id
				if (AdConfig.admobIndex == -1) {
					// Post-increment: failures seen with failCount 0, 1 and 2 retry, and the
					// fourth failure reports onFailedToReceiveAd, leaving failCount at 4 until a
					// load succeeds.
					if (failCount++ < 3) {
						loadAd();
					} else {
						if (listener != null) {
							listener.onFailedToReceiveAd(AdmobInterstitial.this, new AdError2(null, errorCode));
						}
					}
				} else {
					// With admobIds of length 3, index 2 retries the same unit while index 0 or 1
					// advances to the next one.
					if (AdConfig.admobIndex >= AdConfig.admobIds.length - 1) {
						if (failCount++ < 3) {
							loadAd();
						} else {
							if (listener != null) {
								listener.onFailedToReceiveAd(AdmobInterstitial.this, new AdError2(null, errorCode));
							}
						}
					} else {
						// The shared static index changes here; a new InterstitialAd is built
						// because its unit id is fixed when it is created.
						++AdConfig.admobIndex;
						createInterstitial();
						loadAd();
					}
				}
			}

			@Override
			public void onAdLoaded() {
				AdLogger.log("AM: Load Success", "GameAD");
				failCount = 0;
				if (listener != null) {
					listener.onReceiveAd(AdmobInterstitial.this);
				}
			}
		};
	}

	/**
	 * An empty admobIds resets admobIndex to -1 and falls back to the default id; an index past
	 * the end is clamped, so index 5 with 3 ids yields admobIds[2].
	 */
	private String getAdUnitId() {
		String adUnitId = AdConfig.admobDefaultId;
		if (AdConfig.admobIndex != -1) {
			if (AdConfig.admobIds.length == 0) {
				AdConfig.admobIndex = -1;
				adUnitId = AdConfig.admobDefaultId;
			} else {
				adUnitId = AdConfig.admobIndex <= AdConfig.admobIds.length - 1 ? AdConfig.admobIds[AdConfig.admobIndex] : AdConfig.admobIds[AdConfig.admobIds.length - 1];
			}
		}
		return adUnitId;
	}

	private void createInterstitial() {
		interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(getAdUnitId());
		interstitial.setAdListener(createAdListener());
	}

	@Override
	public void loadAd() {
		// The log re-evaluates getAdUnitId, while the request goes to the unit that was set when
		// the interstitial was built.
		AdLogger.log("AM: Load Ad:" + getAdUnitId(), "GameAD");
		if (interstitial != null) {
			interstitial.loadAd(new AdRequest.Builder().build());
		} else {
			if (listener != null) {
				// The constructor always creates an interstitial, so this branch is reached only
				// after destroy; the error passed is null.
				listener.onFailedToReceiveAd(AdmobInterstitial.this, null);
			}
		}
	}

	@Override
	public void destroy(Activity act) {
		// Only drops the reference; afterwards loadAd reports failure and isAdReady returns false.
		interstitial = null;
	}

	@Override
	public void setAdListener(AdListener2 listener) {
		this.listener = listener;
	}

	@Override
	public boolean isAdReady() {
		return interstitial != null && interstitial.isLoaded();
	}

	@Override
	public void showAd() {
		if (isAdReady()) {
			AdLogger.log("AM: Show Ad!", "GameAD");
			interstitial.show();
		}
	}
}
