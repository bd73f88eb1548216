/*
 * Adapts an InterstitialAD SDK object to AdBase, building a new instance with AdConfig.mqAppId and
 * mqPosId on every loadAd. Readiness is a local flag set when the ad arrives and cleared by a new
 * load, by showing and by destroy. Load, failure and close events go to the listener, with
 * failures carrying the SDK's error code and an empty message.
 */
package app.ads;

import android.app.Activity;

import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;

public class MqInterstitial implements AdBase {
	private InterstitialAD interstitial = null;
	private AdListener2 listener = null;
	private Activity activity = null;
	/**
	 * Set only by onADReceive of the current load; isAdReady returns it directly.
	 */
	private boolean adReady = false;

	public MqInterstitial(Activity act) {
		activity = act;
	}

	@Override
	public void loadAd() {
		AdLogger.log("MQ: Load Ad", "GameAD");
		// Cleared first so the previous ad cannot be shown while the new one loads; the previous
		// SDK object is replaced by the new one.
		adReady = false;
		interstitial = new InterstitialAD(activity, AdConfig.mqAppId, AdConfig.mqPosId);
		interstitial.setADListener(new InterstitialADListener() {
			@Override
			public void onADReceive() {
				// Readiness is tracked here rather than queried from the SDK. It is cleared in
				// showAd().
				adReady = true;
				AdLogger.log("MQ: Load Success", "GameAD");
				if (listener != null) {
					listener.onReceiveAd(MqInterstitial.this);
				}
			}

			@Override
			public void onNoAD(int eCode) {
				AdLogger.log("MQ: Load Failed", "GameAD");
				if (listener != null) {
					listener.onFailedToReceiveAd(MqInterstitial.this, new AdError2("", eCode));
				}
			}
			@Override
			public void onADClosed() {
				AdLogger.log("MQ onBack", "GameAD");
				if (listener != null) {
					listener.onDismissScreen(MqInterstitial.this);
				}
			}

			@Override
			public void onADLeftApplication() {
			}
			@Override
			public void onADClicked() {
			}
			@Override
			public void onADExposure() {
			}
			@Override
			public void onADOpened() {
			}
		});
		// Loading starts only after the listener is attached, so its callbacks are in place for
		// the result.
		interstitial.loadAD();
	}

	@Override
	public void destroy(Activity act) {
		adReady = false;
		interstitial = null;
	}

	@Override
	public void setAdListener(AdListener2 listener) {
		this.listener = listener;
	}

	@Override
	public boolean isAdReady() {
		return adReady;
	}

	@Override
	public void showAd() {
		if (interstitial != null && isAdReady()) {
			AdLogger.log("MQ: Show AD!", "GameAD");
			// Shown on the activity given to the constructor; the flag is then cleared, so each
			// loaded ad is shown at most once.
			interstitial.show(activity);
			adReady = false;
		}
	}
}
