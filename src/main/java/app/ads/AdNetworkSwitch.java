package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import us.evsavo.common.AppApplication;
import us.evsavo.common.MyService;

/**
 * Network switches, the app's own settings (assets/adnetwork.properties), resources by name,
 * the bitmap cache and link opening.
 */
public class AdNetworkSwitch {
	/** The settings file that ships with the SDK. */
	private static final String SETTINGS_FILE = "adnetwork.properties";

	private static final String[] BANNER_NETWORKS = { "admob", "facebook", "mq", "inmobi", "self" };
	private static final String[] GAME_NETWORKS = { "admob", "facebook", "mq", "inmobi", "chartboost", "self" };

	private static Properties settings = null;

	/**
	 * A value from the settings file, "" when the key or the file is missing.
	 */
	public static String getConfigValue(String key) {
		// Trimmed so that a value with stray spaces still matches.
		return loadSettings().getProperty(key, "").trim();
	}

	/**
	 * The network switch: on unless the settings file sets it to off, false or 0.
	 */
	public static boolean isEnabled(String network) {
		if (TextUtils.isEmpty(network)) {
			return false;
		}
		String value = getConfigValue(network);
		// A missing key ("") or any other value counts as on. "off" and "false" ignore case; "0"
		// must match exactly.
		return !("off".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value) || "0".equals(value));
	}

	/** Switched on and able to show a banner. */
	public static boolean isBannerNetwork(String network) {
		// The network must be in the list and switched on. Chartboost can show game ads but never
		// banners.
		return contains(BANNER_NETWORKS, network) && isEnabled(network);
	}

	/** Switched on and able to show a game (interstitial) ad. */
	public static boolean isGameNetwork(String network) {
		return contains(GAME_NETWORKS, network) && isEnabled(network);
	}

	/**
	 * The online parameter key parsed as {key=value} pairs; empty when it is missing.
	 */
	public static Map<String, String> getCtrlMap(Context context, String key) {
		// Missing or empty parameter text gives an empty map, never null.
		return ConfigParser.parseConfig(UMGameAgent.getConfigParams(context, key));
	}

	private static boolean contains(String[] names, String name) {
		for (String n : names) {
			if (n.equals(name)) {
				return true;
			}
		}
		return false;
	}

	private static synchronized Properties loadSettings() {
		if (settings == null) {
			Properties props = new Properties();
			AppApplication app = AppApplication.getInstance();
			if (app == null) {
				// Nothing is cached while there is no app, so later calls try again; until then
				// every key reads as "".
				return props; // not kept until the app has started
			}
			try {
				InputStream in = app.getAssets().open(SETTINGS_FILE);
				try {
					props.load(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				AdLogger.log("No settings file " + SETTINGS_FILE, "Config");
			}
			settings = props;
		}
		return settings;
	}

	/** A view id by name (R.id). */
	public static int getViewId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	/** A drawable id by name. */
	public static int getResourceId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// Returns 0 when the app's package has no resource of that name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** null for a null bitmap. */
	public static Drawable toDrawable(Bitmap bitmap) {
		// AppApplication.getInstance() must be set here, or this throws.
		return bitmap == null ? null : new BitmapDrawable(AppApplication.getInstance().getResources(), bitmap);
	}

	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
			return info != null && info.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isInstalled(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			// getPackageInfo throws for a package that is not installed; that is caught as false.
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Unzips into dir and returns the names of the files written, joined by commas (relative to
	 * dir).
	 */
	public static String unzip(File zip, File dir) {
		StringBuilder names = new StringBuilder();
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zip));
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File out = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				if (out.getParentFile() != null) {
					out.getParentFile().mkdirs();
				}
				OutputStream os = new FileOutputStream(out);
				try {
					int len;
					// Reads to the end of the current entry only; getNextEntry moves on to the
					// next one.
					while ((len = in.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
				} finally {
					os.close();
				}
				// Directory entries are created but not listed.
				if (names.length() > 0) {
					names.append(',');
				}
				names.append(entry.getName());
			}
		} catch (Exception e) {
			AdLogger.log("Unzip failed: " + e, "Config");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return names.toString();
	}

	/**
	 * The cache name of a downloaded image, as MyApplication.downloadResources writes it: "img-"
	 * plus the hash of the part after the last '/' (of the whole url when there is none); null
	 * for no url.
	 */
	public static String cacheName(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		int index = url.lastIndexOf('/');
		return "img-" + (index > 0 ? url.substring(index + 1) : url).hashCode();
	}

	/**
	 * A bitmap from the cache (AppApplication.BITMAPCACHE) by its cache name, e.g. "img-123";
	 * null when it is not cached.
	 */
	public static Bitmap loadBitmap(String name) {
		if (TextUtils.isEmpty(name) || AppApplication.BITMAPCACHE == null) {
			return null;
		}
		File file = new File(AppApplication.BITMAPCACHE, name);
		// An empty file counts as not cached.
		if (!file.exists() || file.length() == 0) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** Writes the bitmap into the cache under name (PNG). */
	public static boolean saveBitmap(String name, Bitmap bitmap) {
		if (TextUtils.isEmpty(name) || bitmap == null || AppApplication.BITMAPCACHE == null) {
			return false;
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(new File(AppApplication.BITMAPCACHE, name));
			// PNG is lossless, so the quality value 100 has no effect.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (Exception e) {
			AdLogger.log("Save bitmap failed: " + name, "Cache");
			return false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Web and market links open with ACTION_VIEW. action:// links: "more" opens the more-games
	 * prompt, the others open the app.
	 */
	public static void openUrl(Context context, String url) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		try {
			if (url.startsWith("action://")) {
				if (MyService.isOpenMore(url)) {
					new ExitPromptDialog(context).show();
				} else {
					openApp(context);
				}
			} else {
				start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		} catch (Exception e) {
			AdLogger.log("Open failed: " + url, "Link");
		}
	}

	/**
	 * Opens a click target: the app named by target when it is installed, else the url, else the
	 * store page of target.
	 */
	public static void openTarget(Context context, String url, String target) {
		if (context == null) {
			return;
		}
		// If the launch intent fails to start, this falls through to the url or the store page.
		if (isInstalled(context, target)) {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(target);
			if (intent != null) {
				try {
					start(context, intent);
					return;
				} catch (Exception e) {
				}
			}
		}
		if (!TextUtils.isEmpty(url)) {
			openUrl(context, url);
		} else if (!TextUtils.isEmpty(target)) {
			openPackage(context, target);
		}
	}

	/** The store page of a package. */
	public static void openPackage(Context context, String packageName) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return;
		}
		try {
			start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (Exception e) {
			AdLogger.log("Open store failed: " + packageName, "Link");
		}
	}

	/** An analytics event; failures do not reach the game. */
	public static void logEvent(Context context, String id) {
		try {
			// Any exception is dropped here, so analytics cannot break the caller.
			UMGameAgent.onEvent(context, id);
		} catch (Exception e) {
		}
	}

	private static void openApp(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			start(context, intent);
		}
	}

	private static void start(Context context, Intent intent) {
		// Starting from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or
		// startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
