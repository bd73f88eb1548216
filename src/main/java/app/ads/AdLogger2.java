package app.ads;

import android.util.Log;

/**
 * SDK log. Silent until enable() (the online "debug" parameter turns it on).
 */
public class AdLogger2 {
	private static boolean enabled = false;

	public static void enable() {
		enabled = true;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void log(String message, String tag) {
		if (enabled) {
			Log.d(tag, String.valueOf(message));
		}
	}
}
