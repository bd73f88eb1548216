/*
 * Wraps a GDT BannerView in a RelativeLayout and turns its receive and no-ad callbacks into
 * AdListener2 calls, keeping a loaded flag that isAdReady reads. A result that comes while no
 * listener is set is only logged. After destroy the view is gone, loadAd does nothing and
 * isAdReady returns false.
 */
package app.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;

import us.evsavo.common.a.AdSize;

/**
 * MQ (GDT) banner (AdConfig.mqAppId, banner position AdConfig.mqId) that AdManager2 adds to the
 * banner layout.
 */
public class MqBannerView extends RelativeLayout implements AdBase {
	private BannerView bannerView = null;
	private AdListener2 listener = null;
	private boolean loaded = false;

	public MqBannerView(Activity act) {
		super(act);
		bannerView = new BannerView(act, ADSize.BANNER, AdConfig.mqAppId, AdConfig.mqId);
		bannerView.setADListener(new BannerADListener() {
			@Override
			public void onADReceiv() {
				loaded = true;
				AdLogger.log("MQ: Load Success", "BannerAD");
				if (listener != null) {
					listener.onReceiveAd(MqBannerView.this);
				}
			}

			@Override
			public void onNoAD(int eCode) {
				loaded = false;
				AdLogger.log("MQ: Load Failed:Code=" + eCode, "BannerAD");
				if (listener != null) {
					// The SDK gives only a code, so the error message stays empty.
					listener.onFailedToReceiveAd(MqBannerView.this, new AdError2("", eCode));
				}
			}
		});
		int[] size = AdSize.getBannerLayout();
		// Width is the second value of AdSize.getBannerLayout(); height is 50 dp in pixels.
		addView(bannerView, new LayoutParams(size[1], (int) (50 * AdSize.getDensity())));
	}

	@Override
	public void setAdListener(AdListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd() {
		if (bannerView != null) {
			AdLogger.log("MQ: Load Ad", "BannerAD");
			bannerView.loadAD();
		}
	}

	@Override
	public boolean isAdReady() {
		// False after a failed load even when an earlier load succeeded, since onNoAD clears the
		// flag.
		return bannerView != null && loaded;
	}

	@Override
	public void showAd() {
		// Only makes the container visible; it does not check isAdReady.
		setVisibility(VISIBLE);
	}

	@Override
	public void destroy(Activity activity) {
		if (bannerView != null) {
			bannerView.destroy();
		}
		removeAllViews();
		bannerView = null;
		loaded = false;
	}
}
