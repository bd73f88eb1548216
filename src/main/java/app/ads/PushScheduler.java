package app.ads;

import android.content.Context;
import android.text.TextUtils;

/**
 * Posts the "op_push" notification that PushManager picks and records its id in the "slen" file,
 * which NotificationHistory reads for the repeat rules.
 */
public class PushScheduler {
	private Context context;

	public PushScheduler(Context context) {
		this.context = context;
	}

	public void send() {
		PushConfig config = new PushManager(context).getNotificationToShow();
		// && binds tighter than ||, so this skips only when both title and message are empty.
		if (config == null || TextUtils.isEmpty(config.title) && TextUtils.isEmpty(config.message)) {
			AdLogger.log("PUSH_NONE", "Push");
			return;
		}
		NotificationSender.post(context, config.id, config.title, config.message, config.icon,
				config.img, config.action);
		// Recorded only after a post, keyed by the op_push id.
		NotificationSender.record("slen", config.id);
	}
}
