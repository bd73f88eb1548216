package app.ads;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses one splash ad file of the content zip: a JSON object whose names are the SplashAd
 * fields. Bad or empty text gives no ad.
 */
public class SplashParser {
	private String json;
	private SplashAd splashAd = null;

	public SplashParser(String json) {
		this.json = json;
	}

	public void parse() {
		// Cleared first, so a failed parse never returns the previous ad.
		splashAd = null;
		try {
			if (TextUtils.isEmpty(json)) {
				return;
			}
			JSONObject root = new JSONObject(json);
			SplashAd ad = new SplashAd();
			ad.packageName = root.optString("packageName", null);
			ad.tags = strings(root, "tags");
			ad.imageUrl = root.optString("imageUrl", null);
			ad.clickUrl = root.optString("clickUrl", null);
			ad.title = root.optString("title", null);
			ad.message = root.optString("message", null);
			ad.adName = root.optString("adName", null);
			// A missing displaySeconds keeps the 8 from SplashAd.
			ad.displaySeconds = root.optInt("displaySeconds", ad.displaySeconds);
			ad.excludePackages = strings(root, "excludePackages");
			// Set only after every field is read, so a throw leaves no half-filled ad.
			splashAd = ad;
		} catch (Exception e) {
			AdLogger.log("Bad splash json", "Config");
		}
	}

	public SplashAd getSplashAd() {
		return splashAd;
	}

	/**
	 * A string list given as a JSON array or as comma-separated text; an empty array when
	 * missing.
	 */
	static String[] strings(JSONObject object, String name) {
		JSONArray array = object.optJSONArray(name);
		if (array != null) {
			String[] result = new String[array.length()];
			for (int i = 0; i < result.length; i++) {
				// Elements that are not strings are converted to text; a missing element gives "".
				result[i] = array.optString(i, "");
			}
			return result;
		}
		String text = object.optString(name, "");
		// Parts are not trimmed: "a, b" gives "a" and " b". Blank text gives an empty array, never
		// null.
		return text.trim().length() == 0 ? new String[0] : text.split(",");
	}
}
