package us.evsavo.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.ads.AdConfig;
import app.ads.AdManager2;

import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.game.UMGameAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared test helpers: online parameters, the main looper, a content zip served from this machine, views. */
public final class TestSupport {
	/** ad_ids with an id for every network (the stand-ins load for a non-empty id). */
	public static final String IDS = "{admob=app-1}{admob_full=full-1}{admob_n=native-1}{fb=fb-1}{fb_f=fbf-1}{fb_n=fbn-1}"
			+ "{chartboost=cb-app,cb-sig}{mq_appid=mq-app}{mq=mq-b}{mq_full=mq-f}{vungle=v-1}{unity=u-1}";
	/**
	 * Port 1 is not a test server, so tests that use this URL write its cache file themselves.
	 */
	public static final String IMG = "http://127.0.0.1:1/img/s1.png";
	/**
	 * The first game has an image and a click URL; the second only a package and a title, so its
	 * click falls back to the store page.
	 */
	public static final String MORE = "{\"games\":[{\"packageName\":\"com.more.a\",\"title\":\"More A\",\"description\":\"Desc A\","
			+ "\"imageUrl\":\"" + IMG + "\",\"clickUrl\":\"http://127.0.0.1/a\"},{\"packageName\":\"com.more.b\",\"title\":\"More B\"}]}";

	private TestSupport() {
	}

	public static AppApplication app() {
		return (AppApplication) RuntimeEnvironment.getApplication();
	}

	/** A started and resumed plain Activity standing for the game's. */
	public static Activity activity() {
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs what is posted to the (paused) main looper. */
	public static void idle() {
		// The main looper is paused, so posted work runs only when a test idles it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Serves the online parameters (pairs of name and value) through the Umeng replacement, as the
	 * game's start does: updateOnlineConfig, then the listener on the main looper.
	 */
	public static void onlineParams(String... nameValue) throws Exception {
		JSONObject json = new JSONObject();
		// The arguments are name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// at nameValue[i + 1].
		for (int i = 0; i < nameValue.length; i += 2) {
			json.put(nameValue[i], nameValue[i + 1]);
		}
		// Each call writes a new file holding only the pairs given here and points the system
		// property at it.
		File file = File.createTempFile("online", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("umeng.online.config", file.getPath());
		UMGameAgent.updateOnlineConfig(app());
		// Runs the listener that updateOnlineConfig posted to the main looper.
		idle();
	}

	/** A zip of the given pairs of entry name and text. */
	public static byte[] zip(String... nameText) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			// Same pairs rule as onlineParams: an odd count throws.
			for (int i = 0; i < nameText.length; i += 2) {
				zip.putNextEntry(new ZipEntry(nameText[i]));
				zip.write(nameText[i + 1].getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		return out.toByteArray();
	}

	/** Serves body at path on 127.0.0.1 (a free port); the URL is base(server) + path. Stop it after. */
	public static HttpServer serve(String path, byte[] body) throws Exception {
		// Port 0 lets the system pick a free port; backlog 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, exchange -> {
			// For an empty body a length of 0 makes HttpServer use chunked encoding; the response
			// still has no content.
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		return server;
	}

	/** Runs the main looper until done holds (the SDK's threads and timers are real); at most 10 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 passes of 20 ms: about 10 s plus the time spent idling.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		// One last idle, so work posted by the final change of state has run before the check.
		idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	/** A 1x1 PNG. */
	public static byte[] png() {
		return Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
	}

	/** The bitmap cache file of a content image: "img-" + hash of the text after the last '/'. */
	public static File cached(String url) {
		// For IMG: "img-" + "s1.png".hashCode(). The path before the last '/' is ignored, so URLs
		// with the same file name share one cache file.
		return new File(AppApplication.BITMAPCACHE, "img-" + url.substring(url.lastIndexOf('/') + 1).hashCode());
	}

	public static String base(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Serves body with status at path on s and counts the requests. */
	public static AtomicInteger route(HttpServer s, String path, int status, byte[] body) {
		AtomicInteger hits = new AtomicInteger();
		s.createContext(path, exchange -> {
			hits.incrementAndGet();
			// -1 tells HttpServer there is no body; 0 would mean chunked encoding.
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		return hits;
	}

	/** Registers c as a launcher activity (the SDK's manifest has none); returns c. */
	public static ComponentName launcher(ComponentName c) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Adds the activity, then the MAIN/LAUNCHER filter, so a launcher query resolves to c.
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(c);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(c, filter);
		return c;
	}

	/** The lines the UMGameAgent replacement logged (none before the first). */
	public static List<String> events() throws Exception {
		File log = new File(app().getFilesDir(), "umeng_events.log");
		// An empty list when nothing has been logged yet, not an error.
		return log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : Collections.<String>emptyList();
	}

	/** The first view in the tree of view that matches, or null. */
	public static View find(View view, Predicate<View> match) {
		// Depth first, the root tested before its children: the first match in that order wins.
		if (match.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Matches the stand-ins' views, which show one word. */
	public static Predicate<View> word(String word) {
		// contentEquals compares the text whatever CharSequence type the view holds.
		return v -> v instanceof TextView && word.contentEquals(((TextView) v).getText());
	}

	/** True when the latest dialog is showing the stand-in interstitial with this word. */
	public static boolean showing(String word) {
		Dialog d = latest();
		// False when no dialog has been shown yet.
		return d != null && d.isShowing() && find(d.getWindow().getDecorView(), word(word)) != null;
	}

	/** What the screen tests rely on from the static state that earlier tests leave. */
	public static void reset() throws Exception {
		System.clearProperty("umeng.online.config");
		AdConfig.splashReady = true;
		AdConfig.sdkInitialized = false;
		AdConfig.selfType = "1";
		AdManager2.selfIconLayout = null;
		// exitShowing is private static, so it is set through reflection with a null target;
		// renaming the field makes this throw NoSuchFieldException.
		Field f = AdManager2.class.getDeclaredField("exitShowing");
		f.setAccessible(true);
		f.setBoolean(null, false);
	}

	/** Splash content as unpacked from a content zip, parsed by MyApplication.parseZipDir. */
	public static void splashContent(String title, boolean imageCached) throws Exception {
		write("config.json", "{\"splashItems\":[{\"weight\":10,\"configFile\":\"s1.json\"}],\"pushItems\":[]}");
		write("s1.json", "{\"packageName\":\"com.promo.one\",\"imageUrl\":\"" + IMG + "\",\"clickUrl\":\"http://127.0.0.1/one\","
				+ "\"title\":\"" + title + "\",\"message\":\"Try it\",\"displaySeconds\":1}");
		if (imageCached) {
			Files.write(cached(IMG).toPath(), png());
		}
		// Cleared first so the wait below passes only once this parse has finished.
		AdConfig.splashReady = false;
		app().parseZipDir("config.json", false);
		waitFor(() -> AdConfig.splashReady);
	}

	private static void write(String name, String text) throws Exception {
		Files.write(new File(app().getFilesDir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	/** The view the dialog was given as content. */
	public static View content(Dialog d) {
		// The first child of the android.R.id.content frame is the view passed to setContentView.
		return ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> List<T> all(View root, Class<T> type, List<T> out) {
		if (type.isInstance(root)) {
			out.add((T) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				all(((ViewGroup) root).getChildAt(i), type, out);
			}
		}
		return out;
	}

	public static List<ImageButton> buttons(Dialog d) {
		return all(content(d), ImageButton.class, new ArrayList<ImageButton>());
	}

	public static String texts(Dialog d) {
		StringBuilder sb = new StringBuilder();
		for (TextView t : all(content(d), TextView.class, new ArrayList<TextView>())) {
			// Every text is followed by '|', the last one too: "More B|".
			sb.append(t.getText()).append('|');
		}
		return sb.toString();
	}
}
