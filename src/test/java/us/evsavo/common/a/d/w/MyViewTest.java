/*
 * Checks MyView.setImageUrl against a local HttpServer. An image already in
 * AppApplication.BITMAPCACHE under "img-" + the hash of its file name is shown with no request. A
 * missing one is downloaded once and cached for later views. A second view asking for a URL still
 * downloading does not send a second request. Request counters from route or a custom handler
 * prove the counts.
 */
package us.evsavo.common.a.d.w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static us.evsavo.common.TestSupport.png;
import static us.evsavo.common.TestSupport.route;
import static us.evsavo.common.TestSupport.waitFor;
import static us.evsavo.common.TestSupport.app;
import static us.evsavo.common.TestSupport.base;
import static us.evsavo.common.TestSupport.serve;

import android.graphics.drawable.Drawable;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.evsavo.common.AppApplication;

/** Job 20: MyView.setImageUrl shows a cached image, or downloads it once and caches it. */
@RunWith(RobolectricTestRunner.class)
public class MyViewTest {

	@Test
	public void imageComesFromTheCacheOrIsDownloadedOnce() throws Exception {
		// The empty root context only gets a running server; the tested paths are added as their
		// own contexts.
		HttpServer s = serve("/", new byte[0]);
		try {
			String b = base(s);
			// cached by the content update ("img-" + hash of the file name)
			AtomicInteger cachedHits = route(s, "/img/cached.png", 200, png());
			// Written before setImageUrl, so the image is shown at once and the route count stays
			// 0.
			Files.write(new File(AppApplication.BITMAPCACHE, "img-" + "cached.png".hashCode()).toPath(), png());
			MyView view = new MyView(app());
			view.setImageUrl(app(), b + "/img/cached.png");
			assertNotNull(view.getDrawable());
			assertEquals(0, cachedHits.get());

			// not cached: downloaded, shown, and the next view finds it in the cache
			AtomicInteger hits = route(s, "/img/new.png", 200, png());
			MyView first = new MyView(app());
			first.setImageUrl(app(), b + "/img/new.png");
			// The download finishes off the main thread; waitFor pumps the looper until the
			// drawable appears.
			waitFor(() -> first.getDrawable() != null);
			Drawable shown = first.getDrawable();
			first.setImageUrl(app(), b + "/img/new.png"); // the url it shows: nothing to do
			assertSame(shown, first.getDrawable());
			MyView second = new MyView(app());
			second.setImageUrl(app(), b + "/img/new.png");
			// No waiting: the second view reads the file the first download cached.
			assertNotNull("shown from the cache", second.getDrawable());
			// Three setImageUrl calls for this URL made one request.
			assertEquals(1, hits.get());
		} finally {
			s.stop(0);
		}
	}

	@Test
	public void aDownloadInFlightIsNotStartedTwice() throws Exception {
		HttpServer s = serve("/", new byte[0]);
		CountDownLatch release = new CountDownLatch(1);
		AtomicInteger hits = new AtomicInteger();
		byte[] image = png();
		// The handler blocks for up to 10 s until release, which keeps the first download in
		// flight.
		s.createContext("/img/slow.png", exchange -> {
			hits.incrementAndGet();
			try {
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(200, image.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(image);
			}
		});
		try {
			String url = base(s) + "/img/slow.png";
			MyView first = new MyView(app());
			first.setImageUrl(app(), url);
			// Waits until the request has reached the server, so the second view asks while the
			// download is pending.
			waitFor(() -> hits.get() == 1);
			MyView second = new MyView(app());
			second.setImageUrl(app(), url);
			release.countDown();
			// queueMap becomes empty once no download is pending.
			waitFor(() -> first.getDrawable() != null && AppApplication.queueMap.isEmpty());
			assertEquals(1, hits.get());
		} finally {
			// Counting down again is a no-op after success; after a failure it unblocks the
			// handler before the server stops.
			release.countDown();
			s.stop(0);
		}
	}
}
