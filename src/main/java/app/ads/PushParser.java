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
		// Cleared first, so a failed parse leaves null, not an earlier result.
		notification = null;
		try {
			if (TextUtils.isEmpty(json)) {
				return;
			}
			JSONObject root = new JSONObject(json);
			PushNotification parsed = new PushNotification();
			parsed.packageName = root.optString("packageName", null);
			parsed.tags = SplashParser.strings(root, "tags");
			parsed.imageUrl = root.optString("imageUrl", null);
			parsed.icon = root.optString("icon", null);
			parsed.title = root.optString("title", null);
			parsed.message = root.optString("message", null);
			parsed.actions = SplashParser.strings(root, "actions");
			// Set only after all fields are read, so a half-parsed object is never returned.
			notification = parsed;
		} catch (Exception e) {
			AdLogger.log("Bad push json", "Config");
		}
	}

	public PushNotification getPushNotification() {
		return notification;
	}
}
