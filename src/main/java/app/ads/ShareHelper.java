package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Share calls of AGENT. Each one offers plain text to the apps that take ACTION_SEND, through the
 * system chooser started from the game's activity.
 */
public class ShareHelper {

	private static final String CHOOSER_TITLE = "Share";

	/**
	 * Shares text under a subject.
	 */
	public static void share(Activity activity, String subject, String text) {
		start(activity, subject, text);
	}

	/**
	 * Shares the text the game gives when a game is finished.
	 */
	public static void shareFinish(Activity activity, String text) {
		start(activity, null, text);
	}

	/**
	 * Shares a score reached in a level; the three texts are joined with spaces in the order given.
	 */
	public static void shareScore(Activity activity, String level, String score, String text) {
		StringBuilder sb = new StringBuilder();
		// Null or empty parts are skipped, so no double spaces appear: ("3", null, "great") gives
		// "3 great".
		for (String s : new String[] { level, score, text }) {
			if (!TextUtils.isEmpty(s)) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(s);
			}
		}
		start(activity, null, sb.toString());
	}

	private static void start(Activity activity, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Only share sets a subject; shareFinish and shareScore pass none.
		if (!TextUtils.isEmpty(subject)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		AdLogger.log("share: " + text, "SDK");
		// The chooser is shown on every share, so no app is picked by default.
		activity.startActivity(Intent.createChooser(intent, CHOOSER_TITLE));
	}
}
