package us.evsavo.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.game.UMGameAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared test helpers: online parameters, the main looper, a content zip served from this machine. */
public final class TestSupport {
	private TestSupport() {
	}

	public static AppApplication app() {
		return (AppApplication) RuntimeEnvironment.getApplication();
	}

	/** A started and resumed plain Activity standing for the game's. */
	public static Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs what is posted to the (paused) main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Serves the online parameters (pairs of name and value) through the Umeng replacement, as the
	 * game's start does: updateOnlineConfig, then the listener on the main looper.
	 */
	public static void onlineParams(String... nameValue) throws Exception {
		JSONObject json = new JSONObject();
		for (int i = 0; i < nameValue.length; i += 2) {
			json.put(nameValue[i], nameValue[i + 1]);
		}
		File file = File.createTempFile("online", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("umeng.online.config", file.getPath());
		UMGameAgent.updateOnlineConfig(app());
		idle();
	}

	/** A zip of the given pairs of entry name and text. */
	public static byte[] zip(String... nameText) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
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
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, exchange -> {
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
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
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
		return new File(AppApplication.BITMAPCACHE, "img-" + url.substring(url.lastIndexOf('/') + 1).hashCode());
	}

	public static String base(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
}
