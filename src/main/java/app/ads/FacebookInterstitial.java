/*
 * Wraps one Facebook InterstitialAd per placement id and relays its load, error and dismissal
 * callbacks to the registered AdListener2. The placement id comes from the shared static AdConfig
 * fields: facebookDefaultId when facebookIndex is -1, otherwise the entry of facebookIds at that
 * index. On an error, the listener from createAdListener either retries the current placement or
 * advances AdConfig.facebookIndex, destroys the old ad, builds a new one and loads again. The
 * error reaching the listener carries the SDK's code and message when available.
 */
package app.ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitial implements AdBase {
	private InterstitialAd interstitial = null;
	private AdListener2 listener = null;
	private Activity activity = null;

	/**
	 * Counts failures on the last configured placement or on the default id; reset to 0 by a
	 * successful load.
	 */
	private int failCount = 0;

	public FacebookInterstitial(Activity act) {
		activity = act;
		createInterstitial();
	}

	private InterstitialAdListener createAdListener() {
		return new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				AdLogger.log("FB: Close", "GameAD");
				if (listener != null) {
					listener.onDismissScreen(FacebookInterstitial.this);
				}
			}

			@Override
			public void onError(Ad ad, com.facebook.ads.AdError error) {
				// Code -1 and an empty message stand in when the SDK passes no error object, so
				// the listener always receives a non-null AdError2 here.
				app.ads.AdError2 adError = new app.ads.AdError2("", -1);
				if (error != null) {
					adError.errorCode = error.getErrorCode();
					adError.errorMessage = error.getErrorMessage();
				}
				AdLogger.log("FB: Load Failed error=" + adError.errorMessage, "GameAD");
				// Retry the same placement up to 3 times, otherwise move on to the next configured placement id
				if (AdConfig.facebookIndex == -1) {
					// Failures seen with failCount 0, 1 and 2 retry; the fourth failure is
					// reported to the listener.
					if (failCount++ < 3) {
						loadAd();
					} else {
						if (listener != null) {
							listener.onFailedToReceiveAd(FacebookInterstitial.this, adError);
						}
					}
				} else {
					// With facebookIds of length 2, index 1 retries the same placement while index
					// 0 advances.
					if (AdConfig.facebookIndex >= AdConfig.facebookIds.length - 1) {
						if (failCount++ < 3) {
							loadAd();
						} else {
							if (listener != null) {
								listener.onFailedToReceiveAd(FacebookInterstitial.this, adError);
							}
						}
					} else {
						++AdConfig.facebookIndex;
						// The current ad is destroyed before its reference is replaced by the new
						// placement's ad.
						interstitial.destroy();
						createInterstitial();
						loadAd();
					}
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				AdLogger.log("FB: Load Success", "GameAD");
				failCount = 0;
				if (listener != null) {
					listener.onReceiveAd(FacebookInterstitial.this);
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
			}
		};
	}

	private String getAdUnitId() {
		String adUnitId = AdConfig.facebookDefaultId;
		if (AdConfig.facebookIndex != -1) {
			if (AdConfig.facebookIds.length == 0) {
				AdConfig.facebookIndex = -1;
				adUnitId = AdConfig.facebookDefaultId;
			} else {
				// An index past the end is clamped to the last entry; an empty facebookIds resets
				// facebookIndex to -1 and uses the default id.
				adUnitId = AdConfig.facebookIndex <= AdConfig.facebookIds.length - 1 ? AdConfig.facebookIds[AdConfig.facebookIndex] : AdConfig.facebookIds[AdConfig.facebookIds.length - 1];
			}
		}
		return adUnitId;
	}

	private void createInterstitial() {
		// The placement id is fixed at construction, so a change of facebookIndex requires a new
		// InterstitialAd.
		interstitial = new InterstitialAd(activity, getAdUnitId());
		interstitial.setAdListener(createAdListener());
	}

	@Override
	public void loadAd() {
		AdLogger.log("FB: Load Ad:" + getAdUnitId(), "GameAD");
		if (interstitial != null) {
			try {
				// An exception thrown while starting the load is only logged; the listener is not
				// told in that case.
				interstitial.loadAd();
			} catch (Exception ex) {
				AdLogger.log("FB: Load failed:" + ex.getMessage(), "GameAd");
			}
		} else {
			if (listener != null) {
				// Reached only after destroy has cleared the interstitial; the error passed is
				// null.
				listener.onFailedToReceiveAd(FacebookInterstitial.this, null);
			}
		}
	}

	@Override
	public void destroy(Activity act) {
		// Releases the SDK object before dropping the reference, so loadAd then reports failure
		// and isAdReady returns false.
		if (interstitial != null) {
			interstitial.destroy();
		}
		interstitial = null;
	}

	@Override
	public void setAdListener(AdListener2 listener) {
		this.listener = listener;
	}

	@Override
	public boolean isAdReady() {
		return interstitial != null && interstitial.isAdLoaded();
	}

	@Override
	public void showAd() {
		if (isAdReady()) {
			AdLogger.log("FB: Show Ad!", "GameAD");
			interstitial.show();
		}
	}
}
