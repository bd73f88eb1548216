/*
 * Wraps one InMobiInterstitial created in the constructor after AdsInitializer.init, using
 * AdConfig.inmobiIds[2] parsed as a long placement id. The listener field relays load success,
 * load failure and dismissal to the registered AdListener2, and logs only when a listener is set.
 * There is no retry or id rotation; loadAd, isAdReady and showAd delegate to the SDK object until
 * destroy clears it.
 */
package app.ads;

import android.app.Activity;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

public class InmobiInterstitial implements AdBase {
	private InMobiInterstitial interstitial = null;
	private AdListener2 listener = null;

	public InmobiInterstitial(Activity act) {
		AdsInitializer.init(act);

		// If inmobiIds is null, shorter than three entries or not numeric at index 2, the
		// exception is caught and 0 is passed as the placement id.
		long adUnitId = 0;
		try {
			adUnitId = Long.parseLong(AdConfig.inmobiIds[2]);
		} catch (Exception e) {
			AdLogger.log("IM: ID is not Long type", "GameAd");
		}
		interstitial = new InMobiInterstitial(act, adUnitId, interstitialListener);
	}

	/**
	 * Instance field initializers run before the constructor body, so this listener is already set
	 * when the constructor passes it to InMobiInterstitial.
	 */
	private InMobiInterstitial.InterstitialAdListener interstitialListener = new InMobiInterstitial.InterstitialAdListener() {
		@Override
		public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
			if (listener != null) {
				listener.onReceiveAd(InmobiInterstitial.this);
				AdLogger.log("IM: Load Success", "GameAd");
			}
		}

		@Override
		public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
			if (listener != null) {
				// No AdError2 is built; the request status is only written to the log.
				listener.onFailedToReceiveAd(InmobiInterstitial.this, null);
				try {
					// Guarded so a null status cannot throw out of the callback.
					AdLogger.log("IM: Load Error Code=" + inMobiAdRequestStatus.getMessage(), "GameAd");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
		}

		@Override
		public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
			if (listener != null) {
				listener.onDismissScreen(InmobiInterstitial.this);
				AdLogger.log("IM: Close", "GameAd");
			}
		}

		@Override
		public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
		}

		@Override
		public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
		}

		@Override
		public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
		}
	};

	@Override
	public void loadAd() {
		// A null interstitial makes this a no-op with no listener callback.
		if (interstitial != null) {
			interstitial.load();
		}
	}

	@Override
	public void destroy(Activity act) {
		// After this, loadAd does nothing and isAdReady returns false.
		interstitial = null;
	}

	@Override
	public void setAdListener(AdListener2 listener) {
		this.listener = listener;
	}

	@Override
	public boolean isAdReady() {
		return interstitial != null && interstitial.isReady();
	}

	@Override
	public void showAd() {
		if (interstitial != null && isAdReady()) {
			AdLogger.log("IM: Show Ad!", "GameAd");
			interstitial.show();
		}
	}
}
