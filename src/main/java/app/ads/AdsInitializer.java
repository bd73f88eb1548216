package app.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;

import us.evsavo.common.a.AdSize;

/**
 * InMobi: init starts the SDK once with the account id (inmobiIds[0]); an instance is the InMobi
 * banner (inmobiIds[1]) that AdManager2 adds to the banner layout. The banner does not load until
 * loadAd is called.
 */
public class AdsInitializer extends RelativeLayout implements AdBase {
	/**
	 * Static, so the SDK starts once per process however many banners are built.
	 */
	private static boolean sdkStarted = false;

	private InMobiBanner banner = null;
	private AdListener2 listener = null;
	private boolean loaded = false;

	/**
	 * Starts the SDK once. Without an account id nothing starts, so a later call can still start
	 * it after the online parameters arrive.
	 */
	public static synchronized void init(Activity activity) {
		// The method is synchronized, so two callers cannot both pass this check and start the SDK
		// twice.
		if (sdkStarted) {
			return;
		}
		// The length check is needed because inmobiIds stays empty until the parameters are read.
		String accountId = AdConfig.inmobiIds.length > 0 ? AdConfig.inmobiIds[0] : null;
		if (TextUtils.isEmpty(accountId)) {
			AdLogger.log("IM: No account id", "SDK");
			return;
		}
		InMobiSdk.init(activity, accountId);
		sdkStarted = true;
		AdLogger.log("IM: SDK started", "SDK");
	}

	public AdsInitializer(Activity act) {
		super(act);
		init(act);

		// A missing or non-numeric placement id leaves it at 0, as for the interstitial.
		long placementId = 0;
		try {
			// A missing inmobiIds[1] throws an index exception; it is caught here like a parse
			// failure.
			placementId = Long.parseLong(AdConfig.inmobiIds[1]);
		} catch (Exception e) {
			AdLogger.log("IM: ID is not Long type", "BannerAD");
		}
		banner = new InMobiBanner(act, placementId);
		banner.setListener(new InMobiBanner.BannerAdListener() {
			@Override
			public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
				// Set before the listener call, so isAdReady is already true inside onReceiveAd.
				loaded = true;
				AdLogger.log("IM: Load Success", "BannerAD");
				if (listener != null) {
					listener.onReceiveAd(AdsInitializer.this);
				}
			}

			@Override
			public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus status) {
				loaded = false;
				String message = status != null ? status.getMessage() : null;
				AdLogger.log("IM: Load Failed:" + message, "BannerAD");
				if (listener != null) {
					listener.onFailedToReceiveAd(AdsInitializer.this, new AdError2(message, -1));
				}
			}
		});
		// A 320x50 dp size in pixels from the measured density; at density 3 that is 960x150.
		addView(banner, new LayoutParams((int) (320 * AdSize.getDensity()), (int) (50 * AdSize.getDensity())));
	}

	@Override
	public void setAdListener(AdListener2 listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd() {
		if (banner != null) {
			AdLogger.log("IM: Load Ad", "BannerAD");
			banner.load();
		}
	}

	@Override
	public boolean isAdReady() {
		return banner != null && loaded;
	}

	@Override
	public void showAd() {
		setVisibility(VISIBLE);
	}

	@Override
	public void destroy(Activity activity) {
		// With banner null, loadAd does nothing afterwards and isAdReady stays false.
		removeAllViews();
		banner = null;
		loaded = false;
	}
}
