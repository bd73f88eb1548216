/*
 * Serves the app's own interstitial through a SplashDialog, exposing the same AdBase interface as
 * the network wrappers. loadAd builds the dialog with an inner listener whose callbacks post codes
 * 101, 102 and 103 to messageHandler, which sets adLoaded and forwards receive, failure and
 * dismissal to the outer listener. showAd shows the dialog only after a successful load and
 * records the time in AdManager2.lastShowTime. showPromptDialog is a separate static helper that
 * builds an alert from a SplashAd's title, message and click URL.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import us.evsavo.common.a.d.act.OnMore;

public class SelfAd implements AdBase {
	private AdListener2 listener = null;
	/**
	 * Set only when code 101 is handled, and cleared by loadAd and destroy.
	 */
	private boolean adLoaded = false;
	private Activity activity;
	private Dialog dialog;
	/**
	 * Passed through unchanged to each SplashDialog built by loadAd.
	 */
	private String selfType = "0";

	private OnMore onMore;
	private String imageUrl;
	private String clickUrl;

	// Forwards dialog callbacks to the listener on the handler's thread
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// With no listener set, every message is dropped, including 101, so adLoaded stays
			// false and showAd does nothing.
			if (listener != null) {
				switch (msg.what) {
					case 101: {
						adLoaded = true;
						listener.onReceiveAd(SelfAd.this);
						AdLogger.log("G7 received", "GameAd");
						break;
					}
					case 102:
						listener.onFailedToReceiveAd(SelfAd.this, null);
						AdLogger.log("G7 receive failed", "GameAd");
						break;
					case 103:
						listener.onDismissScreen(SelfAd.this);
						AdLogger.log("G7 close", "GameAd");
						break;
				}
			}
		}
	};

	public SelfAd(Activity act, String selfType, OnMore onMore, String imageUrl, String clickUrl) {
		activity = act;
		this.selfType = selfType;
		this.onMore = onMore;
		// A null or empty imageUrl clears both fields, so the dialog receives nulls.
		if (TextUtils.isEmpty(imageUrl)) {
			this.imageUrl = null;
			this.clickUrl = null;
		} else {
			this.imageUrl = imageUrl;
			this.clickUrl = clickUrl;
		}
	}

	public static void showPromptDialog(final Activity activity, final SplashAd splashAd) {
		final String clickUrl = splashAd.clickUrl;
		new AlertDialog.Builder(activity)
				.setTitle(splashAd.title)
				.setMessage(splashAd.message)
				.setNegativeButton("OK", new Dialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AdNetworkSwitch.logEvent(activity, "op_launch0_click");
						AdNetworkSwitch.openUrl(activity, clickUrl);
					}
				}).setPositiveButton("Cancel", new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	@Override
	public void loadAd() {
		AdLogger.log("G7 loadAd", "GameAd");
		// Cleared before building the new dialog so showAd() waits for the new load result.
		adLoaded = false;
		// Building the dialog starts the load; its callbacks go through messageHandler, and the
		// previous dialog reference is replaced without being dismissed.
		dialog = new SplashDialog(activity, selfType, onMore, new AdListener2() {
			@Override
			public void onReceiveAd(AdBase base) {
				messageHandler.sendEmptyMessage(101);
			}

			@Override
			public void onFailedToReceiveAd(AdBase base, AdError2 adError2) {
				messageHandler.sendEmptyMessage(102);
			}

			@Override
			public void onDismissScreen(AdBase base) {
				messageHandler.sendEmptyMessage(103);
			}
		}, imageUrl, clickUrl);
	}

	@Override
	public void setAdListener(AdListener2 listener) {
		this.listener = listener;
	}

	@Override
	public boolean isAdReady() {
		return adLoaded;
	}

	@Override
	public void showAd() {
		if (dialog != null && isAdReady()) {
			dialog.show();
			// The time is recorded only when the dialog is actually shown.
			AdManager2.lastShowTime = System.currentTimeMillis();
		}
	}

	@Override
	public void destroy(Activity act) {
		// Drops the dialog, so showAd() waits for a new loadAd.
		dialog = null;
		adLoaded = false;
	}
}
