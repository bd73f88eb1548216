/*
 * Drives one full pass through the app's ad SDK inside a JVM test. run() builds a table of
 * response bodies keyed by request path and starts a loopback HTTP server over it. It stops the
 * server in a finally block after play(), so a failed step still releases the port. play() writes
 * the parameter file and sets its system property before it reads the application or builds the
 * activity. It then advances the main looper in bounded loops until the SDK's asynchronous
 * start-up state appears. After that, each step triggers one SDK feature, idles, prints what
 * showed, and dismisses the dialogs.
 */
package us.evsavo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.AdConfig;
import app.ads.AdManager2;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import us.evsavo.common.AGENT;
import us.evsavo.common.AppApplication;

/**
 * Runs the example game under Robolectric: serves example/content (zipped) and placeholder images
 * from 127.0.0.1, hands example/online.json to the online-parameter replacement, plays the game's
 * part and prints what the SDK showed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
	/**
	 * Each pair is the name served as /img/<name>.png and the drawable file read from
	 * ../src/main/res/drawable, relative to the example folder.
	 */
	private static final String[][] IMAGES = {{"splash", "evsavo_d_f_3"}, {"push", "evsavo_d_f_1"},
			{"puzzle", "evsavo_d_1"}, {"racer", "evsavo_d_2"}};

	@Test
	public void run() throws Exception {
		// Defaults to the relative path "example" unless -Dexample.dir is set; content,
		// online.json and the drawables all resolve from it.
		File dir = new File(System.getProperty("example.dir", "example"));
		// Port 0, the default when example.port is unset, lets the system pick a free port, and
		// base is built from the port actually bound, so every ${base} substitution points at this
		// server.
		HttpServer server = HttpServer.create(
				new InetSocketAddress("127.0.0.1", Integer.getInteger("example.port", 0)), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		Map<String, byte[]> files = new HashMap<>();
		// The zip is built once before the server starts, so changes under content during the run
		// are not served.
		files.put("/content.zip", zip(new File(dir, "content"), base));
		for (String[] image : IMAGES) {
			files.put("/img/" + image[0] + ".png", Files.readAllBytes(
					new File(dir, "../src/main/res/drawable/" + image[1] + ".png").toPath()));
		}
		// Only the path is looked up, so query strings are ignored; an unknown path gets 404 with
		// length -1, meaning no body.
		server.createContext("/", exchange -> {
			byte[] body = files.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				if (body != null) {
					os.write(body);
				}
			}
		});
		server.start();
		try {
			play(dir, base);
		} finally {
			server.stop(0);
		}
	}

	private void play(File dir, String base) throws Exception {
		File params = File.createTempFile("online", ".json");
		params.deleteOnExit();
		// A missing online.json reads as "", so the property then points at an empty file.
		Files.write(params.toPath(), read(new File(dir, "online.json")).replace("${base}", base)
				.getBytes(StandardCharsets.UTF_8));
		System.setProperty("umeng.online.config", params.getPath());
		AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
		say("start", "application " + app.getClass().getName() + ", content server " + base);

		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Gives up after 100 rounds of 100 ms looper time, 10 s simulated, and the run carries on
		// with whatever has loaded.
		for (int i = 0; i < 100 && !(AdConfig.pushReady && app.getAppData().size() > 0); i++) {
			idle(100);
		}
		// the SDK's set-up waits for the app id on a thread, then loads the networks (message 120)
		for (int i = 0; i < 100 && !(AdManager2.admobInterstitial != null
				&& AdManager2.admobInterstitial.isAdReady()); i++) {
			// Real sleep is needed as well because the wait runs on another thread, which idling
			// the main looper does not advance; that is up to 5 s of wall time.
			Thread.sleep(50);
			idle(100);
		}
		say("content", "zip version " + app.getConfiguration().getZipVersion() + ", more-games lists "
				+ app.getAppData() .keySet() + ", splash ad " + (app.currentSplash() == null ? "none"
				: app.currentSplash().title));

		// playLevel ends with showGameAd, and the 500 ms idle lets that dialog appear before it is
		// read.
		game.playLevel();
		idle(500);
		say("game ad", shownDialog());
		// Once dismissed, the latest dialog is no longer showing, so the next shownDialog reports
		// nothing unless a new dialog appears.
		dismissAll();
		// the banner timer picks its first banner after 5 s
		for (int i = 0; i < 100 && describe(AdManager2.bannerContainer).isEmpty(); i++) {
			Thread.sleep(100);
			idle(100);
		}
		say("banner", AdManager2.bannerContainer == null ? "(no container)"
				: "container at the bottom:" + describe(AdManager2.bannerContainer));

		// Nothing plays when canPlayVideo is false, so a count of 0 can mean either no video or no
		// reward within the 2 s idle.
		game.watchVideo();
		idle(2000);
		say("reward video", "rewards granted: " + game.rewards);

		AGENT.showFullScreen(game);
		idle(500);
		say("full-screen self ad", shownDialog());
		dismissAll();

		AGENT.showMoreGames(game);
		idle(500);
		say("more games", shownDialog());
		dismissAll();

		game.quit();
		idle(500);
		say("exit", shownDialog());
		dismissAll();

		// The connectivity broadcast lets registered receivers react, for example by posting
		// notifications, which are then read from the shadow notification manager.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(1000);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			say("notification", n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		File log = new File(app.getFilesDir(), "umeng_events.log");
		// A missing log reads as "", and splitting that gives one empty string, so a single bare
		// "[analytics] " line prints.
		for (String line : read(log).split("\n")) {
			say("analytics", line.replace('\t', ' '));
		}
	}

	private static void idle(long millis) {
		// This moves the paused main looper's clock forward and runs the tasks due in that span;
		// no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String shownDialog() {
		// Only the most recent dialog is checked, so an earlier one that is still showing behind
		// it is not reported.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return "(nothing shown)";
		}
		return dialog.getClass().getSimpleName() + " " + describe(dialog.getWindow().getDecorView());
	}

	private static void dismissAll() {
		// The 100 ms idle afterwards runs the dismiss callbacks before the next step starts.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		idle(100);
	}

	/** The visible views under root, as class names with their texts. */
	private static String describe(View root) {
		StringBuilder sb = new StringBuilder();
		describe(root, sb);
		// Each part is appended with a leading space, so trim removes the first one.
		return sb.toString().trim();
	}

	private static void describe(View view, StringBuilder sb) {
		// A hidden view's whole subtree is skipped, even children that are themselves visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getClass().getName();
		// Framework classes are left out, so a plain TextView showing Play adds only "Play" in
		// quotes, while app classes add their simple name.
		if (!name.startsWith("android.") && !name.startsWith("com.android.")) {
			sb.append(' ').append(view.getClass().getSimpleName());
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/**
	 * The archive is flat: entries are named by file name only, and each file's text is written
	 * with ${base} replaced.
	 */
	private static byte[] zip(File folder, String base) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (File file : folder.listFiles()) {
				zip.putNextEntry(new ZipEntry(file.getName()));
				zip.write(read(file).replace("${base}", base).getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		return out.toByteArray();
	}

	private static String read(File file) throws Exception {
		// A missing file gives "" instead of an error, so absent inputs are tolerated.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	private static void say(String job, String what) {
		System.out.println("[" + job + "] " + what);
	}
}
