/*
 * Wraps an AdMob AdView in a RelativeLayout that starts loading as soon as it is built and tracks
 * the outcome in the loaded and loading flags, reporting it to an optional AdListener2. The
 * constructor picks either the first banner unit at 320x50 or the native unit, sized by
 * AdConfig.nativeType. To show it, attachTo places the separate adContainer in a host layout.
 * layoutWhenReady then polls until the AdView has a measured width and runs applyLayout on the UI
 * thread, which scales and moves this view and turns it 90 degrees for the rotated native types.
 * isAdReady and loadAd start a new request only when none is running.
 */
package app.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

import us.evsavo.common.a.NativeClass;

/**
 * 封装的AdMob广告
**/
public class AdMobBannerView extends RelativeLayout implements AdBase {
	/**
	 * Kept so the timer thread in layoutWhenReady can post layout work back to the UI thread.
	 */
	private Activity activity = null;
	private AdView adView = null;
	private RelativeLayout adContainer = null;
	/**
	 * loaded is true only after the most recent onAdLoaded, and a failure clears it again.
	 */
	private boolean loaded = false; // 是否加载完成
	/**
	 * Set before each loadAd call, so isAdReady or loadAd called during a request does not start a
	 * second one.
	 */
	private boolean loading = false; // 是否正在加载
	/**
	 * At most one layout poll is kept here; layoutWhenReady replaces it and cancelTimer clears it.
	 */
	private Timer sizeTimer = null;
	private AdListener2 listener = null;
	private String tag = null;

	public AdMobBannerView(Activity context) {
		this(context, false);
	}

	/**
	 * As AdManager2's banner: the first banner_ids AdMob unit at 320x50, logged as BannerAD.
	 */
	public AdMobBannerView(Activity context, boolean banner) {
		super(context);
		activity = context;
		adContainer = new RelativeLayout(activity);
		adContainer.setBackgroundColor(AdConfig.backgroundColor);

		loading = true;
		adView = new AdView(activity);
		// If AdConfig.bannerAdmobIds is empty, the banner unit id is set to null.
		adView.setAdUnitId(banner ? (AdConfig.bannerAdmobIds.length > 0 ? AdConfig.bannerAdmobIds[0] : null) : AdConfig.admobNId);
		// The banner is 320x50. Square native types use a 300x250 slot; all others the 320x100 large banner.
		adView.setAdSize(banner ? AdSize.BANNER : (AdConfig.nativeType == NativeClass.SQUARE || AdConfig.nativeType == NativeClass.SQUARE_ROTATION) ? AdSize.MEDIUM_RECTANGLE : AdSize.LARGE_BANNER);
		addView(adView);
		tag = banner ? "BannerAD" : "NativeAD";

		adView.setAdListener(new AdListener() {
			public void onAdLoaded() { // 广告下载成功
				loaded = true;
				loading = false;
				AdLogger.log("AM: Load Success", tag);
				if (listener != null) {
					listener.onReceiveAd(AdMobBannerView.this);
				}
			}

			// Both flags are cleared, so the next isAdReady call starts another request; AdError2
			// gets a null first argument and the SDK error code.
			public void onAdFailedToLoad(int errorCode) { // 广告下载失败
				loaded = false;
				loading = false;
				AdLogger.log("AM: Load Failed:Code=" + errorCode, tag);
				if (listener != null) {
					listener.onFailedToReceiveAd(AdMobBannerView.this, new AdError2(null, errorCode));
				}
			}

			public void onAdClosed() {
			}
		});
		adView.loadAd(new AdRequest.Builder().build());
		AdLogger.log("AM: Init Success", tag);
	}

	/**
	 * A value of -1 for any argument means full screen size or centred. Example: a SQUARE type on
	 * a 1080x1920 screen with (-1, 400, -1, -1) gives w=1080, h=400, tx=0 and ty=(1920-400)/2=760.
	 */
	private void applyLayout(final int width, final int height, final int x, final int y) {
		int w = width, h = height, tx = x, ty = y;
		if (AdConfig.nativeType == NativeClass.SQUARE || AdConfig.nativeType == NativeClass.LONG) {
			if (width == -1) {
				w = us.evsavo.common.a.AdSize.getScreenWidth();
			}

			if (height == -1) {
				h = us.evsavo.common.a.AdSize.getScreenHeight();
			}

			if (x == -1) {
				tx = (us.evsavo.common.a.AdSize.getScreenWidth() - w) / 2;
			}

			if (y == -1) {
				ty = (us.evsavo.common.a.AdSize.getScreenHeight() - h) / 2;
			}

			// The ad is scaled into the box with its aspect ratio kept and 10 px left free.
			// Example: a 300x250 px ad has adRatio 1.2, and the box above has boxRatio 2.7, so
			// height decides: scaleY=390/250=1.56 and scaleX=390*1.2/300=1.56.
			float adRatio = adView.getWidth() * 1.0f / (adView.getHeight() * 1.0f);
			float boxRatio = w * 1.0f / (h * 1.0f);
			float scaleX, scaleY;
			if (adRatio < boxRatio) {
				scaleX = (h - 10) * adRatio / adView.getWidth();
				scaleY = (h - 10) / (adView.getHeight() * 1.0f);
			} else {
				scaleX = (w - 10) / (adView.getWidth() * 1.0f);
				scaleY = (w - 10) / adRatio / adView.getHeight();
			}

			setScaleX(scaleX);
			setScaleY(scaleY);
			float innerSizeW = scaleX * adView.getWidth();
			float innerSizeH = scaleY * adView.getHeight();
			// Scaling pivots on the view centre by default, so the scaled content's left and top
			// edges move inward by these offsets; the translation subtracts them.
			float offsetInnerX = (adView.getWidth() - innerSizeW) / 2;
			float offsetInnerY = (adView.getHeight() - innerSizeH) / 2;

			setTranslationX(tx + (w - innerSizeW) / 2 - offsetInnerX);
			// Negated because show anchors this view to the parent bottom for these types, so ty
			// counts upward from the bottom edge.
			setTranslationY(-(ty + (h - innerSizeH) / 2 - offsetInnerY));
		} else {
			// Rotated types are laid out with screen width and height swapped, because the content
			// is turned 90 degrees.
			if (width == -1) {
				w = us.evsavo.common.a.AdSize.getScreenHeight();
			}

			if (height == -1) {
				h = us.evsavo.common.a.AdSize.getScreenWidth();
			}

			if (x == -1) {
				tx = (us.evsavo.common.a.AdSize.getScreenHeight() - w) / 2;
			}

			if (y == -1) {
				ty = (us.evsavo.common.a.AdSize.getScreenWidth() - h) / 2;
			}

			float adRatio = adView.getWidth() * 1.0f / (adView.getHeight() * 1.0f);
			float boxRatio = w * 1.0f / (h * 1.0f);
			float scaleX, scaleY;
			if (adRatio < boxRatio) {
				scaleX = (h - 10) * adRatio / adView.getWidth();
				scaleY = (h - 10) / (adView.getHeight() * 1.0f);
			} else {
				scaleX = (w - 10) / (adView.getWidth() * 1.0f);
				scaleY = (w - 10) / adRatio / adView.getHeight();
			}

			setScaleX(scaleX);
			setScaleY(scaleY);
			float innerSizeW = scaleX * adView.getWidth();
			float innerSizeH = scaleY * adView.getHeight();
			float offsetInnerX = (adView.getWidth() - innerSizeW) / 2;
			float offsetInnerY = (adView.getHeight() - innerSizeH) / 2;
			// 旋转90度后补偿宽高差
			float rotateOffset = (w - h) / 2;

			// After the 90 degree turn, ty drives the horizontal shift and tx the vertical one.
			setTranslationX(ty + (w - innerSizeW) / 2 - offsetInnerX - rotateOffset);
			setTranslationY(tx + (h - innerSizeH) / 2 - offsetInnerY + rotateOffset);
			setRotation(90);
		}
	}

	/**
	 * 取消排列AD的定时器
	 * */
	public void cancelTimer() {
		if (sizeTimer != null) { // 取消上次排列任务
			sizeTimer.cancel();
			sizeTimer = null;
		}
	}

	/**
	 * 起动定时器，监测AD初始化状态,如果已准备好就不启动
	 * */
	public void layoutWhenReady(final int width, final int height, final int x, final int y) {
		// If the view is already measured, the layout is applied at once and no timer is started.
		if (adView.getWidth() != 0) {
			applyLayout(width, height, x, y);
			return;
		}

		// Cancelling any earlier poll means only the latest arguments are applied.
		if (sizeTimer != null) { // 取消上次排列任务
			sizeTimer.cancel();
			sizeTimer = null;
		}

		final Timer timer = new Timer(); // 设定定时任务
		sizeTimer = timer;
		// Runs every 1 ms from the start on the timer's background thread, so view changes are
		// posted to the UI thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (adView.getWidth() != 0) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							applyLayout(width, height, x, y);
						}
					});

					// Cancelling from inside run() ends this timer after this tick, so no second
					// layout is queued; a newer timer in sizeTimer is left alone.
					timer.cancel();
				}
			}
		}, 0, 1);
	}

	// 显示在要求的位置
	public void attachTo(int width, int height, int x, int y, RelativeLayout adLayout) {
		// Uses the same -1 defaults as applyLayout, but it sizes and places adContainer, not this
		// view.
		int w = width, h = height, tx = x, ty = y;
		if (AdConfig.nativeType == NativeClass.SQUARE || AdConfig.nativeType == NativeClass.LONG) {
			if (width == -1) {
				w = us.evsavo.common.a.AdSize.getScreenWidth();
			}

			if (height == -1) {
				h = us.evsavo.common.a.AdSize.getScreenHeight();
			}

			if (x == -1) {
				tx = (us.evsavo.common.a.AdSize.getScreenWidth() - w) / 2;
			}

			if (y == -1) {
				ty = (us.evsavo.common.a.AdSize.getScreenHeight() - h) / 2;
			}

			// The container is anchored bottom-left, and the margins push it right by tx and up by
			// ty.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.leftMargin = tx;
			layoutParams.bottomMargin = ty;
			adLayout.addView(adContainer, layoutParams);
		} else {
			if (width == -1) {
				w = us.evsavo.common.a.AdSize.getScreenHeight();
			}

			if (height == -1) {
				h = us.evsavo.common.a.AdSize.getScreenWidth();
			}

			if (x == -1) {
				tx = (us.evsavo.common.a.AdSize.getScreenHeight() - w) / 2;
			}

			if (y == -1) {
				ty = (us.evsavo.common.a.AdSize.getScreenWidth() - h) / 2;
			}

			// Rotated types get an h by w container, positioned by translations with x and y
			// swapped instead of by margins.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(h, w);
			adLayout.addView(adContainer, layoutParams);
			adContainer.setTranslationX(ty);
			adContainer.setTranslationY(tx);
		}
	}

	/**
	 * Has a side effect: if nothing is loaded and no request is running, it starts one and still
	 * returns false for this call.
	 */
	public boolean isAdReady() { // 是否准备好
		if (!loaded && !loading) { // 未加载触发加载
			AdLogger.log("AM: Load in Ready...", tag);
			loading = true;
			adView.loadAd(new AdRequest.Builder().build());
		}

		return loaded;
	}

	public void pause() { // Pause
		if (adView != null) {
			adView.pause();
		}
	}

	public void resume() { // Resume
		if (adView != null) {
			adView.resume();
		}
	}

	/**
	 * The act argument is not used.
	 */
	public void destroy(Activity act) { // Destroy
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	public void setAdListener(AdListener2 listener) {
		this.listener = listener;
	}

	/**
	 * The constructor starts the first load; this starts another only when none is running.
	 */
	@Override
	public void loadAd() {
		if (!loading) {
			loading = true;
			adView.loadAd(new AdRequest.Builder().build());
		}
	}

	@Override
	public void showAd() {
		// Only makes the view visible; it neither loads nor places the ad.
		setVisibility(VISIBLE);
	}

}
