package app.ads;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK log, silent until enable() (the online "debug" parameter turns it on). It also gathers ad
 * events; report() hands them to the analytics event log and clears them.
 */
public class AdLogger {
	private static boolean enabled = false;
	private static final List<String> lines = new ArrayList<String>();

	public static void enable() {
		enabled = true;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void log(String message, String tag) {
		if (enabled) {
			// String.valueOf turns a null message into "null" for Log.d.
			Log.d(tag, String.valueOf(message));
		}
	}

	public static void log(String message) {
		// Only this overload queues the message for report. It queues even while logging is
		// disabled.
		log(message, "AdLog");
		synchronized (lines) {
			lines.add(message);
		}
	}

	public static void report(Context context) {
		List<String> copy;
		// The copy is taken and cleared under the lock and then sent outside it, so analytics
		// calls never hold up log calls.
		synchronized (lines) {
			copy = new ArrayList<String>(lines);
			lines.clear();
		}
		for (String line : copy) {
			AdNetworkSwitch.logEvent(context, line);
		}
	}
}
