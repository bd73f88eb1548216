package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * The SDK's stored state (SharedPreferences "ad_configuration").
 */
public class AppConfiguration {
	private static final String PREFS = "ad_configuration";
	private static final String ZIP_VERSION = "zip_version";
	private static final String ZIP_FILES = "zip_files";
	private static final String ORDER = "order";
	private static final String TIMESTAMP = "timestamp";
	private static final String INSTALL_TIME = "install_time";
	private static final String LAST_SHOW_TIME = "last_show_time";
	private static final String SILENCE_START = "silence_start";

	private SharedPreferences prefs;

	/**
	 * The first start records the install time and the configuration timestamp.
	 */
	public AppConfiguration(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// 0 means unset, so only the first start writes these. Later constructions keep the stored
		// install time.
		if (prefs.getLong(INSTALL_TIME, 0) <= 0) {
			long now = System.currentTimeMillis();
			// commit writes synchronously, so the values are stored before the constructor
			// returns.
			prefs.edit().putLong(INSTALL_TIME, now).putLong(TIMESTAMP, now).commit();
		}
	}

	/** The version of the content zip now unpacked, "0.0" when none. */
	public String getZipVersion() {
		return prefs.getString(ZIP_VERSION, "0.0");
	}

	/** Also records the configuration timestamp. */
	public void setZipVersion(String version) {
		// Version and timestamp are in one commit, so they always change together.
		prefs.edit().putString(ZIP_VERSION, version).putLong(TIMESTAMP, System.currentTimeMillis())
				.commit();
	}

	/** The files unpacked from the content zip, comma-separated; null when none. */
	public String getZipFiles() {
		return prefs.getString(ZIP_FILES, null);
	}

	public void setZipFiles(String files) {
		prefs.edit().putString(ZIP_FILES, files).commit();
	}

	/**
	 * A new session when the SDK starts on an activity: clears the game ad order and records the
	 * last show time.
	 */
	public void reset() {
		// The order is reset and the show time is set in one commit.
		prefs.edit().putInt(ORDER, 0).putLong(LAST_SHOW_TIME, System.currentTimeMillis()).commit();
	}

	public int getOrder() {
		return prefs.getInt(ORDER, 0);
	}

	public void setOrder(int order) {
		prefs.edit().putInt(ORDER, order).commit();
	}

	/** When the configuration was stored (first start, then each content update). */
	public long getTimestamp() {
		return prefs.getLong(TIMESTAMP, 0);
	}

	public long getInstallTime() {
		return prefs.getLong(INSTALL_TIME, 0);
	}

	public int getSdkVersion() {
		// Read from the device each time, not from the stored state.
		return Build.VERSION.SDK_INT;
	}

	/** When the game was last shown (SDK started on an activity); 0 when never. */
	public long getLastShowTime() {
		return prefs.getLong(LAST_SHOW_TIME, 0);
	}

	/** -1 until initSilenceStart. */
	public long getSilenceStart() {
		// -1 rather than 0, so "never set" differs from any stored time.
		return prefs.getLong(SILENCE_START, -1);
	}

	public void initSilenceStart() {
		prefs.edit().putLong(SILENCE_START, System.currentTimeMillis()).commit();
	}
}
