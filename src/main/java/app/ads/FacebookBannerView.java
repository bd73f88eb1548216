/*
 * Wraps an SDK AdView in a RelativeLayout and turns its load callbacks into AdListener2 calls,
 * keeping a loaded flag that isAdReady reads. Results that arrive while no listener is set are
 * only logged, so setAdListener should come before loadAd. After destroy the view is gone, loadAd
 * does nothing and isAdReady returns false.
 */
package app.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

import us.evsavo.common.a.AdSize;

/**
 * Facebook Audience Network banner (AdConfig.fbId) that AdManager2 adds to the banner layout.
 */
public class FacebookBannerView extends RelativeLayout implements AdBase {
	private AdView adView = null;
	private AdListener2 listener = null;
	private boolean loaded = false;

	public FacebookBannerView(Activity act) {
		super(act);
		adView = new AdView(act, AdConfig.fbId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		adView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				// A failed load clears loaded even after an earlier success, so a later failure
				// makes the banner not ready.
				loaded = false;
				// A null SDK error is reported with code -1 and an empty message.
				AdError2 adError = new AdError2("", -1);
				if (error != null) {
					adError.errorCode = error.getErrorCode();
					adError.errorMessage = error.getErrorMessage();
				}
				AdLogger.log("FB: Load Failed error=" + adError.errorMessage, "BannerAD");
				if (listener != null) {
					listener.onFailedToReceiveAd(FacebookBannerView.this, adError);
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				loaded = true;
				AdLogger.log("FB: Load Success", "BannerAD");
				if (listener != null) {
					listener.onReceiveAd(FacebookBannerView.this);
				}
			}

			@Override
			public void onAdClicked(Ad ad) {
			}
		});
		int[] size = AdSize.getBannerLayout();
		// Width is the second value of AdSize.getBannerLayout(); height is 50 dp in pixels,
		// matching the 50-high SDK banner size.
		addView(adView, new LayoutParams(size[1], (int) (50 * AdSize.getDensity())));
	}

	@Override
	public void setAdListener(AdListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd() {
		if (adView != null) {
			AdLogger.log("FB: Load Ad:" + AdConfig.fbId, "BannerAD");
			adView.loadAd();
		}
	}

	@Override
	public boolean isAdReady() {
		return adView != null && loaded;
	}

	@Override
	public void showAd() {
		// Only makes the container visible; it does not check isAdReady.
		setVisibility(VISIBLE);
	}

	@Override
	public void destroy(Activity activity) {
		if (adView != null) {
			adView.destroy();
		}
		removeAllViews();
		adView = null;
		loaded = false;
	}
}
