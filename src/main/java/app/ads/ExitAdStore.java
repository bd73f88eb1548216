package app.ads;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.evsavo.common.AppApplication;

/**
 * Content of the exit dialog, taken from the downloaded content: the more-games entries for the
 * layout with listed apps (102) and a poster for the poster layout (103).
 */
public class ExitAdStore {

	/**
	 * The exit poster: a downloaded splash ad whose image file is in the bitmap cache.
	 */
	public static class ExitAd {
		public String title;
		/** Path of the cached image file. */
		public String imagePath;
		public String clickUrl;
		/** Package of the advertised app. */
		public String clickTarget;
	}

	/**
	 * Static: the same poster serves every dialog until next() replaces it.
	 */
	private static ExitAd current = null;

	/**
	 * All more-games entries of every list in AppApplication.getAppData(); empty when there are
	 * none.
	 */
	public static List<AppEntry> getEntries() {
		// A new list on each call, so callers may change it. Lists are merged in the map's
		// iteration order.
		List<AppEntry> entries = new ArrayList<AppEntry>();
		for (List<AppEntry> list : AppApplication.getInstance().getAppData().values()) {
			entries.addAll(list);
		}
		return entries;
	}

	/**
	 * The current poster, picked when there is none yet; null when the content has no splash ad
	 * whose image is cached.
	 */
	public static ExitAd getCurrent() {
		if (current == null) {
			current = pick();
		}
		return current;
	}

	/**
	 * Picks a new poster and makes it the current one. ExitAdDialog calls it once per exit dialog
	 * so each dialog shows a fresh poster and its clicks go to the same one.
	 */
	static ExitAd next() {
		// Replaces current even with null, so a failed pick clears the earlier poster.
		current = pick();
		return current;
	}

	private static ExitAd pick() {
		SplashAd ad = null;
		// Any exception from currentSplash counts as having no splash ad.
		try {
			ad = AppApplication.getInstance().currentSplash();
		} catch (Exception e) {
			//
		}
		if (ad == null || TextUtils.isEmpty(ad.imageUrl)) {
			return null;
		}
		String path = AppApplication.BITMAPCACHE + File.separator + AdNetworkSwitch.cacheName(ad.imageUrl);
		// Only an image that is already cached is used; nothing is downloaded here.
		if (!new File(path).exists()) {
			AdLogger.log("exit poster not cached: " + ad.imageUrl, "ExitAd");
			return null;
		}
		ExitAd exitAd = new ExitAd();
		exitAd.title = ad.title;
		exitAd.imagePath = path;
		exitAd.clickUrl = ad.clickUrl;
		exitAd.clickTarget = ad.packageName;
		return exitAd;
	}
}
