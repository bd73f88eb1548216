package app.ads;

import java.util.List;
import java.util.Map;

import us.evsavo.common.utils.json.JSONArray;
import us.evsavo.common.utils.json.JSONObject;

/**
 * JSON text of plain values, used by JSONObject and JSONArray.
 */
public class JsonUtil {

	/**
	 * null, strings, numbers, booleans, JsonAware, maps and lists; anything else is written as
	 * the string of its toString().
	 */
	public static String toJson(Object value) {
		if (value == null) {
			return "null";
		}
		if (value instanceof String) {
			return quote((String) value);
		}
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		if (value instanceof JsonAware) {
			return ((JsonAware) value).toJsonString();
		}
		if (value instanceof Map) {
			return JSONObject.serialize((Map) value);
		}
		if (value instanceof List) {
			return JSONArray.serialize((List) value);
		}
		// Other objects become quoted strings, e.g. an object whose toString() is abc becomes
		// "abc".
		return quote(value.toString());
	}

	private static String quote(String text) {
		StringBuffer sb = new StringBuffer();
		sb.append('"');
		escape(text, sb);
		sb.append('"');
		return sb.toString();
	}

	/**
	 * Appends text with quotes, backslashes and control characters escaped.
	 */
	public static void escape(String text, StringBuffer sb) {
		if (text == null) {
			return;
		}
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (ch < 0x20) {
					sb.append(String.format("\\u%04x", (int) ch));
				} else {
					// Characters from 0x20 up, '/' and non-ASCII included, are copied unchanged.
					sb.append(ch);
				}
			}
		}
	}
}
