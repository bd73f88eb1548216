package app.ads;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Parses one push file of the content zip: a JSON object whose names are the PushNotification
 * fields. Bad or empty text gives no notification.
 */
public class PushParser {
	private String json;
	private PushNotification notification = null;

	public PushParser(String json) {
		this.json = json;
	}

	public void parse() {
		notification = null;
		try {
			if (TextUtils.isEmpty(json)) {
				return;
			}
			JSONObject o = new JSONObject(json);
			PushNotification n = new PushNotification();
			n.packageName = o.optString("packageName", null);
			n.tags = SplashParser.strings(o, "tags");
			n.imageUrl = o.optString("imageUrl", null);
			n.icon = o.optString("icon", null);
			n.title = o.optString("title", null);
			n.message = o.optString("message", null);
			n.actions = SplashParser.strings(o, "actions");
			notification = n;
		} catch (Exception e) {
			AdLogger.log("Bad push json", "Config");
		}
	}

	public PushNotification getPushNotification() {
		return notification;
	}
}
