/*
 * Drives MyReceiver by sending the connectivity-change broadcast and reads back what the shadow
 * NotificationManager holds. Content pushes come from a zip served by a local HttpServer and named
 * by the en_server parameter. Op pushes come from the op_push parameter and are gated by
 * silence_done. Sent pushes are recorded as Properties files under AppApplication.CONFIG, keyed by
 * send time in milliseconds: cfg for content pushes and slen for op pushes. The tests read those
 * files back and rewrite them to fake an earlier history.
 */
package us.evsavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.evsavo.common.TestSupport.app;
import static us.evsavo.common.TestSupport.base;
import static us.evsavo.common.TestSupport.idle;
import static us.evsavo.common.TestSupport.onlineParams;
import static us.evsavo.common.TestSupport.serve;
import static us.evsavo.common.TestSupport.zip;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.ads.AdConfig;
import app.ads.AdNetworkSwitch;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: MyReceiver as the manifest receiver posts the op_push and the content pushes. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	/**
	 * Set only by content; stop shuts it down after each test.
	 */
	private HttpServer server;

	@After
	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void contentPushFromDownloadedContentIsPosted() throws Exception {
		// ad_delay=0 removes the wait after the game was shown; contentPushGates shows that a
		// nonzero delay blocks the push.
		content("ad_ctrl", "{do_push=on}{ad_delay=0}", "com.push.a");
		ComponentName main = launcher();
		// the icon downloaded before sits in the bitmap cache
		AdNetworkSwitch.saveBitmap("img-" + "ia.png".hashCode(),
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		app().getConfiguration().reset(); // the game was shown
		// Leaves a few ms between the recorded show and the broadcast.
		Thread.sleep(5);
		broadcast();

		List<Notification> all = notifications();
		assertEquals(1, all.size());
		Notification n = all.get(0);
		assertEquals("Title com.push.a", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Message com.push.a", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(n.getLargeIcon());
		// getSavedIntent unwraps the PendingIntent. It targets the launcher registered above and
		// carries the push's image name and first action as extras.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(main, tap.getComponent());
		assertEquals("com.push.a.png", tap.getStringExtra("img"));
		assertEquals("market://details?id=com.push.a", tap.getStringExtra("action"));
		assertEquals("[com.push.a]", recorded("cfg").toString());
	}

	@Test
	public void contentPushGates() throws Exception {
		// do_push is off while the zip is parsed, so setup itself posts nothing.
		content("ad_ctrl", "{do_push=off}{ad_delay=0}", "com.push.a");
		// never shown: no last show time
		onlineParams("ad_ctrl", "{do_push=on}{ad_delay=0}");
		broadcast();
		assertEquals(0, notifications().size());

		app().getConfiguration().reset();
		Thread.sleep(5);
		// A show is now recorded, but do_push=off still blocks.
		onlineParams("ad_ctrl", "{do_push=off}{ad_delay=0}");
		broadcast();
		assertEquals(0, notifications().size());

		// A delay of 3600 has not passed since the show a few ms earlier.
		onlineParams("ad_ctrl", "{do_push=on}{ad_delay=3600}");
		broadcast();
		assertEquals(0, notifications().size());

		// do_push=1 counts as on, as does "true" below; only the missing network blocks this
		// round.
		onlineParams("ad_ctrl", "{do_push=1}{ad_delay=0}");
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// A null active network counts as offline; the original info is restored right after.
		shadowOf(cm).setActiveNetworkInfo(null);
		broadcast();
		assertEquals(0, notifications().size());
		shadowOf(cm).setActiveNetworkInfo(net);
		broadcast();
		assertEquals(1, notifications().size());
	}

	@Test
	public void recentlyPushedPackagesAreSkipped() throws Exception {
		content("ad_ctrl", "{do_push=true}{ad_delay=0}", "com.push.a", "com.push.b");
		app().getConfiguration().reset();
		Thread.sleep(5);
		Set<String> titles = new HashSet<String>();
		// The tray is not cleared, so titles collects every push so far. The expected sizes are 1,
		// then 2, then still 2 (min(3, 2)).
		for (int i = 0; i < 3; i++) {
			broadcast();
			for (Notification n : notifications()) {
				titles.add(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			}
			assertEquals(Math.min(i + 1, 2), titles.size());
		}
		// the third broadcast within the minute found both packages in cfg and posted nothing
		assertEquals(2, notifications().size());
		assertEquals(2, recorded("cfg").size());

		// entries older than a minute no longer count
		new File(AppApplication.CONFIG, "cfg").delete();
		// The ages differ by one ms because write keys entries by time, and equal times would
		// overwrite each other. Both entries, at 120000 ms, are past the one-minute window.
		write("cfg", System.currentTimeMillis() - 120000, "com.push.a");
		write("cfg", System.currentTimeMillis() - 120001, "com.push.b");
		// Clears the tray so the count below holds only the next broadcast's push.
		cancelAll();
		broadcast();
		// Only one of the two eligible packages is posted, as each broadcast in the loop above
		// also added one.
		assertEquals(1, notifications().size());
	}

	@Test
	public void opPushAfterSilenceOnceThenByHistory() throws Exception {
		// slen_day=0 asks for no silence days; push=1 enables the op push.
		onlineParams("ad_ctrl", "{do_push=off}", "silence_done", "{push=1}{slen_day=0}", "op_push",
				"{type=op}{id=op7}{title=Op title}{message=Op text}{img=op.png}{action=action://more}");
		// The tap intent needs a launcher activity to target.
		launcher();
		broadcast(); // records the silence start only
		assertEquals(0, notifications().size());
		Thread.sleep(5);
		broadcast();
		List<Notification> all = notifications();
		assertEquals(1, all.size());
		assertEquals("Op title", all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Op text", all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(all.get(0).contentIntent).getSavedIntent();
		assertEquals("op.png", tap.getStringExtra("img"));
		assertEquals("action://more", tap.getStringExtra("action"));
		// The slen entry records the op_push id.
		assertEquals("[op7]", recorded("slen").toString());

		cancelAll();
		broadcast(); // within 3 days of the first send
		assertEquals(0, notifications().size());

		// sent once, 4 days ago: again
		history(4 * DAY);
		broadcast();
		assertEquals(1, notifications().size());
		// sent twice, last 4 days ago: not yet; 6 days ago: again
		history(5 * DAY, 4 * DAY);
		broadcast();
		assertEquals(0, notifications().size());
		history(7 * DAY, 6 * DAY);
		broadcast();
		assertEquals(1, notifications().size());
		// three sends: never again
		history(8 * DAY, 7 * DAY, 6 * DAY);
		broadcast();
		assertEquals(0, notifications().size());
	}

	@Test
	public void opPushNeedsSilenceSwitchAndParameter() throws Exception {
		// slen_day=2: the first broadcast starts the silence, and the second, ms later, is still
		// inside it.
		onlineParams("silence_done", "{push=1}{slen_day=2}", "op_push", "{type=op}{id=op8}{title=T}{message=M}");
		broadcast();
		Thread.sleep(5);
		broadcast(); // silence of 2 days not over
		assertEquals(0, notifications().size());

		// push=0 disables op pushes even with no silence days.
		onlineParams("silence_done", "{push=0}{slen_day=0}", "op_push", "{type=op}{id=op8}{title=T}{message=M}");
		broadcast();
		assertEquals(0, notifications().size());

		// no op_push at all: nothing to post, nothing recorded
		onlineParams("silence_done", "{push=1}{slen_day=0}");
		broadcast();
		assertEquals(0, notifications().size());
		// slen stays empty because nothing was sent.
		assertEquals(0, recorded("slen").size());
	}

	// ---- helpers ----

	/** Serves a content zip with one push per package, then the online parameters naming it. */
	private void content(String ctrlName, String ctrl, String... packages) throws Exception {
		// Builds the zip as alternating entry names and texts: each package adds one pushItems
		// entry of weight 1 plus its own .json config.
		StringBuilder items = new StringBuilder();
		List<String> files = new ArrayList<String>();
		for (String pkg : packages) {
			items.append(items.length() > 0 ? "," : "").append("{\"weight\":1,\"configFile\":\"").append(pkg)
					.append(".json\"}");
			files.add(pkg + ".json");
			// The icon's file name is ia.png, which the first test places in the bitmap cache.
			files.add("{\"packageName\":\"" + pkg + "\",\"title\":\"Title " + pkg + "\",\"message\":\"Message "
					+ pkg + "\",\"imageUrl\":\"" + pkg + ".png\",\"icon\":\"http://127.0.0.1:1/ia.png\","
					+ "\"actions\":[\"market://details?id=" + pkg + "\"]}");
		}
		// config.json and its text are inserted at the front so they stay a name/text pair.
		files.add(0, "config.json");
		files.add(1, "{\"splashItems\":[],\"pushItems\":[" + items + "]}");
		server = serve("/content.zip", zip(files.toArray(new String[0])));
		onlineParams("en_server", "{zip=" + base(server) + "/content.zip}{version=1}", ctrlName, ctrl);
		// Parsing runs on other threads. Poll up to 100 × 100 ms = 10 s for AdConfig.pushReady.
		for (int i = 0; i < 100 && !AdConfig.pushReady; i++) {
			Thread.sleep(100);
		}
		assertTrue("content parsed", AdConfig.pushReady);
		// Runs whatever the parse posted to the main looper.
		idle();
	}

	/** The game's launcher activity. */
	private static ComponentName launcher() {
		// Registers GameActivity as a launcher so push tap intents have a component.
		return TestSupport.launcher(new ComponentName(app(), "us.evsavo.common.GameActivity"));
	}

	private static void broadcast() {
		// CONNECTIVITY_ACTION reaches MyReceiver; idle runs the work it posted to the main looper.
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	private static NotificationManager manager() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static List<Notification> notifications() {
		return shadowOf(manager()).getAllNotifications();
	}

	private static void cancelAll() {
		manager().cancelAll();
	}

	/**
	 * Returns the values of a record file, in no set order, or an empty list when the file does
	 * not exist.
	 */
	private static List<String> recorded(String name) throws Exception {
		Properties p = new Properties();
		File file = new File(AppApplication.CONFIG, name);
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				p.load(in);
			}
		}
		List<String> values = new ArrayList<String>();
		for (String key : p.stringPropertyNames()) {
			values.add(p.getProperty(key));
		}
		return values;
	}

	/**
	 * Read, modify, write: it keeps existing entries and adds one keyed by the time as a decimal
	 * string.
	 */
	private static void write(String name, long time, String value) throws Exception {
		Properties p = new Properties();
		File file = new File(AppApplication.CONFIG, name);
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				p.load(in);
			}
		}
		p.setProperty(String.valueOf(time), value);
		try (OutputStream out = new FileOutputStream(file)) {
			p.store(out, "");
		}
	}

	/** Replaces the slen history with sends of op7 the given times ago; clears the tray. */
	private static void history(long... ago) throws Exception {
		// Deleting first makes the given ages the only sends on record.
		new File(AppApplication.CONFIG, "slen").delete();
		long now = System.currentTimeMillis();
		for (long a : ago) {
			write("slen", now - a, "op7");
		}
		cancelAll();
	}
}
