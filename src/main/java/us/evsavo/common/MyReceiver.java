/*
 * Holds a broadcast receiver that may post one notification each time it fires. It needs the
 * network: it refreshes the Umeng online config and reads its "ad_ctrl" and "silence_done"
 * parameters, then updates AdConfig.adDelay and prefetches resources. It may run PushScheduler
 * once a silence period has passed, and finally shows a PushNotification when pushes are on and
 * enough time has passed since the last show. loadRecentMessages keeps messages stored in a small
 * properties file for only a minute, and these take precedence when picking the notification.
 */
package us.evsavo.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ads.AdConfig;
import app.ads.AdLogger;
import app.ads.AdNetworkSwitch;
import app.ads.ConfigParser;
import app.ads.NotificationSender;
import app.ads.PushManager;
import app.ads.PushNotification;
import app.ads.PushScheduler;

import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Custom receiver
 * 
 */
public class MyReceiver extends BroadcastReceiver {
	static boolean initialized = false;

	/**
	 * Returns every stored value only if the newest numeric key, read as epoch milliseconds, is 0
	 * to 60000 ms old. For example, a newest key 30000 ms old returns all values, while one 90000
	 * ms old empties the file and returns an empty list. A missing file returns an empty list and
	 * no file is created.
	 */
	public List<String> loadRecentMessages(Context context) {
		List<String> result = new ArrayList<String>();
		File file = new File(AppApplication.CONFIG + File.separator + "cfg");
		try {

			
			if (!file.exists())
				return result;
			InputStream is = new FileInputStream(file);
			Properties props = new Properties();
			props.load(is);
			is.close();
			long max = 0;

			Set keys = props.keySet();
			if (keys != null) {
				Iterator iterator = keys.iterator();
				while (iterator.hasNext()) {
					long timestamp = 0;
					Object key = iterator.next();
					try {
						// A key that is not a number counts as timestamp 0, but its value is still
						// added below.
						timestamp = Long.parseLong(key.toString());
					} catch (Exception e) {
						timestamp = 0;
					}
					if (max < timestamp) {
						max = timestamp;
					}
					result.add(props.getProperty(key.toString()));
				}
			}
			// With no numeric keys, max stays 0, so elapsed is huge and everything is cleared. A
			// key dated in the future gives a negative elapsed and is cleared too.
			long elapsed = System.currentTimeMillis() - max;
			if (elapsed < 0 || elapsed > 60000) {
				props.clear();
				result.clear();
			}
			// The file is rewritten on every call, so stale entries are removed from disk, not
			// just left out of the result.
			FileOutputStream fo = new FileOutputStream(file);
			props.save(fo, "");
			fo.close();

		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Every step is wrapped in one try, so any exception stops the remaining steps, including the
	 * final report, without logging.
	 */
	public void onReceive(Context context, Intent intent) {
		try {
			if (!AdNetworkSwitch.isNetworkAvailable(context)) {
				AdLogger.log("NET_UN", "Receiver");
				return;
			}
			UMGameAgent.updateOnlineConfig(context);
			AppApplication app = AppApplication
					.getInstance();
			// now and lastDate are read before the config fetch and used only for the ad-delay
			// check further down.
			long now = System.currentTimeMillis();
			long lastDate = app.getConfiguration().getLastShowTime();

			Map<String, String> parameters = ConfigParser
					.parseConfig(UMGameAgent.getConfigParams(context, "ad_ctrl"));
			// Only "true" or "on" in any case, or exactly "1", turn pushes on. A missing or other
			// value leaves them off.
			String doPush = parameters.get("do_push");
			boolean open = false;
			if (doPush != null) {
				if ("true".equalsIgnoreCase(doPush) || "on".equalsIgnoreCase(doPush)
						|| "1".equals(doPush)) {
					open = true;
				}
			}

			if (parameters != null && parameters.size() > 0) {
				if (parameters.get("ad_delay") != null) {
					String delay = parameters.get("ad_delay");
					try {
						// ad_delay is in seconds and is stored in milliseconds, so "30" becomes
						// 30000. A value that does not parse keeps the previous AdConfig.adDelay.
						AdConfig.adDelay = Integer.parseInt(delay) * 1000;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
			new PushManager(context).prefetchResources();

			String silenceConfig = UMGameAgent.getConfigParams(context, "silence_done");
			Map<String, String> silenceParams = ConfigParser
					.parseConfig(silenceConfig);

			// slen_day is a day count turned into milliseconds: "3" gives 259,200,000. If it is
			// missing or does not parse, the default is 10 days, 864,000,000 ms.
			long slen = 0;
			if (silenceParams.get("slen_day") != null) {
				String slenDay = silenceParams.get("slen_day");
				try {
					slen = Integer.parseInt(slenDay);
					slen = slen * 24 * 60 * 60 * 1000;
				} catch (Exception e) {
					e.printStackTrace();
					slen = 10 * 24 * 60 * 60 * 1000;
				}
			} else {
				slen = 10 * 24 * 60 * 60 * 1000;
			}

			long silenceStart = MyApplication.getInstance().getConfiguration()
					.getSilenceStart();
			// A silence start of -1 means none is recorded yet. The first run records it, so
			// PushScheduler can only run on a later receive, once slen has passed and "push" is
			// present and not "0".
			if (silenceStart != -1) {
				long currentTime = System.currentTimeMillis();
				if (currentTime - silenceStart > slen
						&& silenceParams.get("push") != null
						&& !silenceParams.get("push").equalsIgnoreCase("0"))
					new PushScheduler(context).send();
			} else {
				MyApplication.getInstance().getConfiguration().initSilenceStart();
			}

			if (open) {
				// No notification is shown until a positive last show time exists. With adDelay
				// 30000 and a last show 20 s ago, the DP_DELAY branch is taken.
				if (lastDate > 0 && (now - lastDate) > AdConfig.adDelay) {
					List<String> recentMessages = loadRecentMessages(context);
					PushNotification notification = null;
					// Recent messages from the cfg file, when there are any, go to the
					// currentNotification overload that takes them. A null result is logged as
					// DP_FILTER.
					if (recentMessages != null && recentMessages.size() > 0) {
						notification = app.currentNotification(recentMessages);
					} else {
						notification = app.currentNotification();
					}
					if (notification != null) {
						NotificationSender sender = new NotificationSender(app);
						sender.show(notification);
					} else {
						AdLogger.log("DP_FILTER", "Receiver");
					}
				} else {
					AdLogger.log("DP_DELAY", "Receiver");
				}
			} else {
				AdLogger.log("DP_OFF", "Receiver");
			}
			// Reached on each path except the early return when there is no network.
			AdLogger.report(context);
		} catch (Exception e) {

		}
	}
}
