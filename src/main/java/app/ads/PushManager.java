/*
 * Decides which push notification to show. buildPushConfig reads the Umeng online parameter
 * op_push, parsed by ConfigParser, into a PushConfig. getNotificationToShow weighs that config
 * against the send history from NotificationHistory and against whether its package is installed.
 * prefetchResources downloads the config's images ahead of time.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.umeng.analytics.game.UMGameAgent;

import java.util.List;
import java.util.Map;

import us.evsavo.common.AppApplication;
import us.evsavo.common.MyApplication;

public class PushManager {
	private Context context = null;
    protected SharedPreferences prefs = null;
		
	public PushManager(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());		
	}

	public PushConfig buildPushConfig() {
		PushConfig config = new PushConfig();
		String umengPushValue = UMGameAgent.getConfigParams(context, "op_push");
		Map<String, String> paramsMap = ConfigParser.parseConfig(umengPushValue);
		// With no parameters the caller gets a fresh PushConfig with none of its fields set from
		// the server.
		if(paramsMap == null || paramsMap.size() <= 0) {
			return config;
		}
		if(!TextUtils.isEmpty(paramsMap.get("id"))) {
			config.id = paramsMap.get("id");
		}
		if(!TextUtils.isEmpty(paramsMap.get("type"))) {
			config.type = paramsMap.get("type");
			// Only type op, in any case, fills the package, action, icon, image, title and
			// message; other types keep just id and type.
			if(config.type.equalsIgnoreCase("op")) {
				if(!TextUtils.isEmpty(paramsMap.get("pname"))) {
					config.pname = paramsMap.get("pname");
				}
				if(!TextUtils.isEmpty(paramsMap.get("action"))) {
					config.action = paramsMap.get("action");
				}
				if(!TextUtils.isEmpty(paramsMap.get("icon"))) {
					config.icon = paramsMap.get("icon");
				}
				if(!TextUtils.isEmpty(paramsMap.get("img"))) {
					config.img = paramsMap.get("img");
				}
				if(!TextUtils.isEmpty(paramsMap.get("title"))) {
					config.title = paramsMap.get("title");
				}
				if(!TextUtils.isEmpty(paramsMap.get("message"))) {
					config.message = paramsMap.get("message");
				}
			}
		}
		
		return config;
	}

	public void prefetchResources() {
		PushConfig config = buildPushConfig();
		if(!TextUtils.isEmpty(config.icon) && config.icon.startsWith("http://")) {
			MyApplication.getInstance().downloadResources(config.icon);
		}
		if(!TextUtils.isEmpty(config.img) && config.img.startsWith("http://")) {
			MyApplication.getInstance().downloadResources(config.img);
		}
	}
	
	/**
	 * sendCount is how many times the current id was already sent. Repeats are allowed after 3 days
	 * for one send and 5 days for two; three or more never show again.
	 */
	public PushConfig getNotificationToShow() {
		PushConfig config = buildPushConfig();
		NotificationHistory history = new NotificationHistory(context);
		List<String> sentIds = history.loadSentIds(context);
		// The last timestamp is the newest send of any id in the history, not of the current id.
		long sinceLastSend = System.currentTimeMillis() - history.getLastTimestamp();
		int sendCount = 0;
		for(String id : sentIds) {
			if(id.equalsIgnoreCase(config.id)) {
				sendCount ++;
			}
		}
		// An installed target package overrides the count with -1, which switches to the
		// notification from AppApplication below.
		if(AdNetworkSwitch.isInstalled(MyApplication.getInstance(), config.pname)) {
			sendCount = -1;
		}
		if(sendCount == 0) {//没有展示过,获取umeng的push
			return config;
		} else if(sendCount == 1) {
			// 3 天
			if(sinceLastSend > 259200000L) {
				return config;
			}
		} else if(sendCount == 2) {
			// 5 天
			if(sinceLastSend > 432000000L) {
				return config;
			}
		} else if(sendCount == -1) {
			// 12 小时
			if(sinceLastSend > 43200000L) {
				//获取op数据
				PushNotification op = AppApplication.getInstance().currentNotification();
				if(op != null) {
					config = new PushConfig();
					// The id is the time in hundreds of seconds, so it changes every 100 seconds:
					// 1,234,567,890,000 ms gives 12345678.
					config.id = "" + (int)(System.currentTimeMillis() / 100000L);
					config.icon = op.icon;
					config.message = op.message;
					config.pname = op.packageName;
					config.title = op.title;
					config.img = op.imageUrl;
					if(op.actions.length > 0) {
						config.action = op.actions[0];
					}
					return config;
				}
			}
		}
		// null means nothing to show: three or more sends, an interval not yet passed, or an
		// installed package with no current notification.
		return null;
	}
}
