package app.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import us.evsavo.common.AppApplication;

/**
 * Posts a content push from the downloaded push list and records its package in the "cfg" file,
 * which MyReceiver.loadRecentMessages reads to skip packages pushed within the last minute.
 */
public class NotificationSender {
	static final String CHANNEL_ID = "evsavo_push";

	private AppApplication app;

	public NotificationSender(AppApplication app) {
		this.app = app;
	}

	public void show(PushNotification notification) {
		String action = null;
		if (notification.actions != null && notification.actions.length > 0) {
			// Only the first action is passed on. With none, the "action" extra is null.
			action = notification.actions[0];
		}
		post(app, notification.packageName, notification.title, notification.message,
				notification.icon, notification.imageUrl, action);
		// Recorded under "cfg" after posting, keyed by the post time.
		record("cfg", notification.packageName);
	}

	/**
	 * Posts a notification whose tap opens the app's launch activity with the "img" and "action"
	 * extras that AdManager2.showSplash reads. key tells notifications apart; the large icon is
	 * taken from the bitmap cache when the icon was downloaded before.
	 */
	static void post(Context context, String key, String title, String message, String icon,
			String img, String action) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// valueOf turns a null key into "null", so all null keys share one id and replace one
		// another. The same key updates its earlier notification.
		int id = String.valueOf(key).hashCode();
		Notification.Builder builder;
		// From API 26 a channel is required. It is created on every post, which Android allows for
		// an existing channel.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context
					.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// This is 0 when the app has no icon. Then the system default icon is used, as a small
		// icon is required.
		int smallIcon = context.getApplicationInfo().icon;
		builder.setContentTitle(title).setContentText(message).setAutoCancel(true)
				.setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.sym_def_app_icon);

		if (!TextUtils.isEmpty(icon)) {
			try {
				Bitmap bitmap = AdNetworkSwitch.loadBitmap(AdNetworkSwitch.cacheName(icon));
				if (bitmap != null) {
					builder.setLargeIcon(bitmap);
				}
			} catch (Exception e) {
			}
		}

		// Without a launcher activity the notification is posted with no tap target.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		if (intent != null) {
			intent.putExtra("img", img);
			intent.putExtra("action", action);
			// The id is also the request code, so each key gets its own PendingIntent, and
			// UPDATE_CURRENT refreshes its extras.
			builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		}
		manager.notify(id, builder.build());
		AdLogger.log("POSTED " + key, "Push");
	}

	/**
	 * Adds "now -> value" to the properties file name under AppApplication.CONFIG, in the form
	 * NotificationHistory and MyReceiver read (millisecond time as key).
	 */
	static void record(String name, String value) {
		File file = new File(AppApplication.CONFIG, name);
		Properties props = new Properties();
		try {
			// The whole file is read and rewritten on every record.
			if (file.exists()) {
				InputStream is = new FileInputStream(file);
				props.load(is);
				is.close();
			}
			// The key is the time in ms, so two records in the same ms overwrite each other.
			props.setProperty(String.valueOf(System.currentTimeMillis()), String.valueOf(value));
			OutputStream os = new FileOutputStream(file);
			props.store(os, "");
			os.close();
		} catch (IOException e) {
			// A failed write loses the record; the notification is already posted.
			AdLogger.log("RECORD_FAIL " + name, "Push");
		}
	}
}
