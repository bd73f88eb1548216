package us.evsavo.common;

import app.ads.AppEntry;
import app.ads.GameListParser;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Application that the game's manifest names. Makes the SDK's folders and keeps the
 * more-games entries.
 */
public class AppApplication extends MyApplication {
	private static AppApplication instance;

	/** Folder of cached images ("img-" + hash names), without a trailing separator. */
	public static String BITMAPCACHE;

	/** Folder of the SDK's own record files (cfg, slen), without a trailing separator. */
	public static String CONFIG;

	/** Image downloads in flight (MyView). */
	public static ConcurrentHashMap<String, Boolean> queueMap = new ConcurrentHashMap<String, Boolean>();

	/**
	 * Volatile, and replaced whole by initAppData, so readers on other threads see either the old
	 * map or the complete new one.
	 */
	private volatile Map<String, List<AppEntry>> appData = Collections.emptyMap();

	public static AppApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate, so getInstance already works during it.
		instance = this;
		// The folders must exist before MyApplication.onCreate, which reads the kept content.
		File cache = new File(getFilesDir(), "bitmapcache");
		// The result of mkdirs is not checked; it is also false when the folder already exists.
		cache.mkdirs();
		BITMAPCACHE = cache.getAbsolutePath();
		File config = new File(getFilesDir(), "config");
		config.mkdirs();
		CONFIG = config.getAbsolutePath();
		super.onCreate();
	}

	/** The more-games entries by list name; empty until the content is parsed. */
	public Map<String, List<AppEntry>> getAppData() {
		return appData;
	}

	/** Fills the more-games entries from the more-games JSON. */
	public void initAppData(String json) {
		GameListParser parser = new GameListParser(json);
		parser.parse();
		// The new groups replace the old ones rather than merging with them, and callers cannot
		// change them.
		appData = Collections.unmodifiableMap(parser.getGroups());
	}
}
