/*
 * parse must run before getGames or getGroups, which are empty until then. Each parse builds a
 * fresh map of list name to entries, keyed in the order root.keys() yields the names, and any
 * exception clears that map so no partial result is kept. getGames flattens the map into one new
 * list on each call.
 */
package app.ads;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the more-games file: an object of named lists, e.g. {"games":[{...},...]}, each entry an
 * object with the AppEntry fields. Bad or empty text gives no entries.
 */
public class GameListParser {
	private String json;
	private Map<String, List<AppEntry>> groups = new LinkedHashMap<String, List<AppEntry>>();

	public GameListParser(String json) {
		this.json = json;
	}

	public void parse() {
		// A new map per parse leaves a map handed out earlier by getGroups with its old content.
		groups = new LinkedHashMap<String, List<AppEntry>>();
		try {
			if (TextUtils.isEmpty(json)) {
				return;
			}
			JSONObject root = new JSONObject(json);
			Iterator<String> keys = root.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Names whose value is not an array, such as "version":1, are skipped.
				JSONArray array = root.optJSONArray(key);
				if (array != null) {
					groups.put(key, entries(array));
				}
			}
		} catch (Exception e) {
			groups.clear();
			AdLogger.log("Bad more-games json", "Config");
		}
	}

	/** All entries of all lists. */
	public List<AppEntry> getGames() {
		List<AppEntry> all = new ArrayList<AppEntry>();
		for (List<AppEntry> list : groups.values()) {
			all.addAll(list);
		}
		return all;
	}

	/** The entries by list name. */
	public Map<String, List<AppEntry>> getGroups() {
		// The live map is returned, so a caller's changes show up in later getGames calls.
		return groups;
	}

	private static List<AppEntry> entries(JSONArray array) {
		List<AppEntry> list = new ArrayList<AppEntry>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject entryObject = array.optJSONObject(i);
			// Elements that are not objects are skipped, so [1,{...}] gives one entry.
			if (entryObject == null) {
				continue;
			}
			AppEntry entry = new AppEntry();
			// A field missing from the entry object is left null.
			entry.packageName = entryObject.optString("packageName", null);
			entry.title = entryObject.optString("title", null);
			entry.description = entryObject.optString("description", null);
			entry.iconUrl = entryObject.optString("iconUrl", null);
			entry.imageUrl = entryObject.optString("imageUrl", null);
			entry.clickUrl = entryObject.optString("clickUrl", null);
			list.add(entry);
		}
		return list;
	}
}
