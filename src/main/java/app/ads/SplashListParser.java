/*
 * Turns the content zip's config.json text into two lists of AdItem, one for splash items and one
 * for push items. Construct it with the text, call parse, then read the getters. Before parse, or
 * when the text is not a JSON object, both getters return empty lists.
 */
package app.ads;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses config.json of the content zip: {"splashItems":[...],"pushItems":[...]}, each item an
 * object with configFile (the item's own file), weight and the country lists. Bad or empty text
 * gives empty lists.
 */
public class SplashListParser {
	private String json;
	private List<AdItem> splashItems = new ArrayList<AdItem>();
	private List<AdItem> pushItems = new ArrayList<AdItem>();

	public SplashListParser(String json) {
		this.json = json;
	}

	public void parse() {
		// Resetting both lists first keeps a repeated parse from returning items of earlier text.
		splashItems = new ArrayList<AdItem>();
		pushItems = new ArrayList<AdItem>();
		try {
			if (TextUtils.isEmpty(json)) {
				return;
			}
			JSONObject root = new JSONObject(json);
			splashItems = items(root.optJSONArray("splashItems"));
			pushItems = items(root.optJSONArray("pushItems"));
		} catch (Exception e) {
			AdLogger.log("Bad config json", "Config");
		}
	}

	public List<AdItem> getSplashItems() {
		return splashItems;
	}

	public List<AdItem> getPushItems() {
		return pushItems;
	}

	private static List<AdItem> items(JSONArray array) {
		List<AdItem> list = new ArrayList<AdItem>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject itemObject = array.optJSONObject(i);
			// Array entries that are not objects are skipped without a log.
			if (itemObject == null) {
				continue;
			}
			AdItem item = new AdItem();
			// A missing weight counts as 0; missing names and country lists stay null.
			item.weight = itemObject.optInt("weight", 0);
			item.configFile = itemObject.optString("configFile", null);
			item.whiteCountries = itemObject.optString("whiteCountries", null);
			item.blackCountries = itemObject.optString("blackCountries", null);
			list.add(item);
		}
		return list;
	}
}
