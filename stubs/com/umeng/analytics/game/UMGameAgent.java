// Local replacement for Umeng game analytics (UMGameAgent), not the real SDK: the online parameters
// come from the JSON file named by the system property umeng.online.config and are kept in
// SharedPreferences; each analytics call appends a line to umeng_events.log in the files dir.
package com.umeng.analytics.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONObject;

import standin.StandIn;

public final class UMGameAgent {
	/** System property naming the online-parameter file: a JSON object of name to value. */
	private static final String CONFIG_PROPERTY = "umeng.online.config";
	/** The event log, one line per call: method name and values, tab separated. */
	private static final String EVENT_LOG = "umeng_events.log";
	private static final String PREFS = "umeng_online_config";

	/** The application context of the last call that had one, for the calls without a Context. */
	private static volatile Context appContext = null;
	private static UmengOnlineConfigureListener onlineListener = null;

	private static void remember(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	/** Appends one line to the event log; dropped while no Context is known. */
	private static synchronized void log(String method, Object... values) {
		Context context = appContext;
		if (context == null) {
			return;
		}
		StringBuilder line = new StringBuilder(method);
		for (Object v : values) {
			line.append('\t').append(v);
		}
		try (Writer w = new FileWriter(new File(context.getFilesDir(), EVENT_LOG), true)) {
			w.write(line.append('\n').toString());
		} catch (Exception e) {
			// analytics never fails the game
		}
	}

	public static void init(Context context) {
		remember(context);
		log("init");
	}

	public static void onResume(Context context) {
		remember(context);
		log("onResume");
	}

	public static void onPause(Context context) {
		remember(context);
		log("onPause");
	}

	public static void onKillProcess(Context context) {
		remember(context);
		log("onKillProcess");
	}

	public static void onEvent(Context context, String eventId) {
		remember(context);
		log("onEvent", eventId);
	}

	/**
	 * Only logged in this stub, while Umeng uses the value to decide whether a resume after a
	 * pause still belongs to the same session.
	 */
	public static void setSessionContinueMillis(long millis) {
		log("setSessionContinueMillis", millis);
	}

	public static void setTraceSleepTime(boolean enable) {
		log("setTraceSleepTime", enable);
	}

	public static void pay(double money, double coin, int source) {
		log("pay", money, coin, source);
	}

	public static void pay(double money, String item, int number, double price, int source) {
		log("pay", money, item, number, price, source);
	}

	public static void buy(String item, int number, double price) {
		log("buy", item, number, price);
	}

	public static void use(String item, int number, double price) {
		log("use", item, number, price);
	}

	public static void bonus(double coin, int trigger) {
		log("bonus", coin, trigger);
	}

	public static void startLevel(String level) {
		log("startLevel", level);
	}

	public static void finishLevel(String level) {
		log("finishLevel", level);
	}

	public static void failLevel(String level) {
		log("failLevel", level);
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
		onlineListener = listener;
	}

	/**
	 * Reads the file named by umeng.online.config, replaces the kept parameters with its values and
	 * posts them to the listener on the main looper. Without the property or a readable JSON file the
	 * kept parameters stay and the listener is not called, as when Umeng's server cannot be reached.
	 */
	public static void updateOnlineConfig(Context context) {
		remember(context);
		String path = System.getProperty(CONFIG_PROPERTY);
		if (path == null || path.length() == 0) {
			return;
		}
		JSONObject file;
		try {
			file = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
		} catch (Exception e) {
			return;
		}
		JSONObject params = new JSONObject();
		SharedPreferences.Editor editor = prefs(context).edit().clear();
		try {
			for (Iterator<String> keys = file.keys(); keys.hasNext();) {
				String key = keys.next();
				String value = file.optString(key);
				editor.putString(key, value);
				params.put(key, value);
			}
		} catch (Exception e) {
			return;
		}
		editor.commit();
		StandIn.post(() -> {
			if (onlineListener != null) {
				onlineListener.onDataReceived(params);
			}
		});
	}

	/** The kept value of an online parameter, or "" when there is none. */
	public static String getConfigParams(Context context, String key) {
		remember(context);
		return prefs(context).getString(key, "");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
