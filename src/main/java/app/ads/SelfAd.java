package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import us.evsavo.common.a.d.act.OnMore;

/**
 * House ad shown as a SplashDialog. It counts as loaded only after handler message 101 arrives.
 */
public class SelfAd implements AdBase {
	private AdListener2 listener = null;
	private boolean adLoaded = false;
	private Activity activity;
	private Dialog dialog;
	private String placement = "0";

	private OnMore onMore;
	private String secondaryId;
	private String secondaryValue;

	// Forwards dialog callbacks to the listener on the handler's thread
	private Handler messageHandler = new Handler() {
		// Codes 101, 102 and 103 mean loaded, failed and dismissed, as sent from loadAd. With no
		// listener set, every message is dropped, including 101, so adLoaded stays false.
		public void handleMessage(Message msg) {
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

	public SelfAd(Activity act, String placement, OnMore onMore, String secondaryId, String secondaryValue) {
		activity = act;
		this.placement = placement;
		this.onMore = onMore;
		// A null or empty secondaryId clears both secondary fields, so the dialog receives nulls.
		if (TextUtils.isEmpty(secondaryId)) {
			this.secondaryId = null;
			this.secondaryValue = null;
		} else {
			this.secondaryId = secondaryId;
			this.secondaryValue = secondaryValue;
		}
	}

	/**
	 * The "OK" button sits in the negative slot and logs the click before opening clickUrl.
	 * "Cancel" only dismisses.
	 */
	public static void showPromptDialog(final Activity activity, final SplashAd sa) {
		final String clickUrl = sa.clickUrl;
		new AlertDialog.Builder(activity)
				.setTitle(sa.title)
				.setMessage(sa.message)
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
		dialog = new SplashDialog(activity, placement, onMore, new AdListener2() {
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
		}, secondaryId, secondaryValue);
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
			// The shared show timestamp is updated only when the dialog is actually shown.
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
