package app.ads;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

	private static ExitAd current = null;

	/**
	 * All more-games entries of every list in AppApplication.getAppData(); empty when there are
	 * none. Null lists and null entries are left out.
	 */
	public static List<AppEntry> getEntries() {
		List<AppEntry> entries = new ArrayList<AppEntry>();
		Map<String, List<AppEntry>> data = AppApplication.getInstance().getAppData();
		if (data != null) {
			for (List<AppEntry> list : data.values()) {
				if (list == null) {
					continue;
				}
				for (AppEntry entry : list) {
					if (entry != null) {
						entries.add(entry);
					}
				}
			}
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
		current = pick();
		return current;
	}

	private static ExitAd pick() {
		SplashAd ad = null;
		try {
			ad = AppApplication.getInstance().currentSplash();
		} catch (Exception e) {
			//
		}
		if (ad == null || TextUtils.isEmpty(ad.imageUrl)) {
			return null;
		}
		// Same file name rule as the bitmap cache writers: "img-" plus the hash of the part after
		// the last '/'.
		String path = AppApplication.BITMAPCACHE + File.separator + ("img-" + ad.imageUrl.hashCode());
		int idx = ad.imageUrl.lastIndexOf('/');
		if (idx > 0) {
			path = AppApplication.BITMAPCACHE + File.separator + ("img-" + ad.imageUrl.substring(idx + 1).hashCode());
		}
		if (!new File(path).exists()) {
			AdLogger2.log("exit poster not cached: " + ad.imageUrl, "ExitAd");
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
