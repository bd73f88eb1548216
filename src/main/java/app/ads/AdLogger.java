package app.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers ad events; report() hands them to the analytics event log and clears them.
 */
public class AdLogger {
	private static final List<String> lines = new ArrayList<String>();

	public static void log(String message) {
		AdLogger2.log(message, "AdLog");
		synchronized (lines) {
			lines.add(message);
		}
	}

	public static void report(Context context) {
		List<String> copy;
		synchronized (lines) {
			copy = new ArrayList<String>(lines);
			lines.clear();
		}
		for (String line : copy) {
			AdNetworkSwitch.logEvent(context, line);
		}
	}
}
