package app.ads;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses online parameter values of the form {key=value}{key=value}.
 */
public class ConfigParser {

	/**
	 * Keys and values are trimmed; groups without "=" or with an empty key are skipped and a
	 * later key wins. Null or empty text gives an empty map, never null.
	 */
	public static Map<String, String> parseConfig(String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.trim().length() == 0) {
			return map;
		}
		String rest = text.trim();
		int start, end;
		// The '}' is searched from the '{', so text between groups is skipped, and an unclosed '{'
		// ends parsing. For example, "{a=1}{b}{=2}{ a = 3 }" gives {a=3}.
		while ((start = rest.indexOf('{')) >= 0 && (end = rest.indexOf('}', start)) > 0) {
			String item = rest.substring(start + 1, end);
			int eq = item.indexOf('=');
			// eq > 0 rejects a group that starts with '='. A key of only spaces is dropped after
			// trimming.
			if (!TextUtils.isEmpty(item) && eq > 0) {
				String key = item.substring(0, eq).trim();
				if (key.length() > 0) {
					map.put(key, item.substring(eq + 1).trim());
				}
			}
			// Parsing goes on after this group's '}'. The value may itself contain '=', since only
			// the first one splits.
			rest = rest.substring(end + 1);
		}
		return map;
	}
}
