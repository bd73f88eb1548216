/*
 * Exercises what AGENT shows on plain Robolectric activities: a splash from downloaded content,
 * the exit dialog, the more-games list, promo icons and the share chooser. Content and images come
 * over real local HTTP and threads, so the tests poll with waitFor or sleep, then drain the main
 * looper. setUp resets static flags in AdConfig and AdManager2, including the private exitShowing
 * guard, before each test.
 */
package us.evsavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.evsavo.common.TestSupport.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.ads.AdConfig;
import app.ads.AdManager2;
import app.ads.ExitAdDialog;
import app.ads.ExitPromptDialog;
import app.ads.GreetingAnimation;
import app.ads.SplashDialog;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6, 7, 8, 9 and 15 through AGENT, as a game calls it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void job6_fullScreenFromDownloadedSplash() throws Exception {
		HttpServer server = serve("/img/s1.png", png());
		try {
			String base = base(server), img = base + "/img/s1.png";
			// One splash item of weight 10 whose image is served by the same server;
			// displaySeconds is 1.
			byte[] zip = zip("config.json", "{\"splashItems\":[{\"weight\":10,\"configFile\":\"s1.json\"}],\"pushItems\":[]}",
					"s1.json", "{\"packageName\":\"com.promo.one\",\"imageUrl\":\"" + img + "\",\"displaySeconds\":1}");
			route(server, "/content.zip", 200, zip);
			onlineParams("en_server", "{zip=" + base + "/content.zip}{version=1}");
			// Waits until the image sits under its cache name and the splash content is parsed.
			waitFor(() -> cached(img).length() > 0 && AdConfig.splashReady);

			Activity a = activity();
			AGENT.onCreate(a);
			AGENT.showFullScreen(a);
			idle();
			Dialog d = latest();
			assertTrue(d instanceof SplashDialog && d.isShowing());
			assertTrue(content(d).getBackground() instanceof BitmapDrawable); // the image layout on a phone
			// 1300 ms is the 1000 ms of displaySeconds plus a 300 ms margin.
			Thread.sleep(1300);
			idle();
			assertFalse(d.isShowing()); // gone after displaySeconds

			// launched with img/action: the greeting bar first, the self ad when its animation ends
			Intent launch = new Intent(app(), Activity.class).putExtra("img", img).putExtra("action", "http://127.0.0.1/go");
			Activity b = Robolectric.buildActivity(Activity.class, launch).setup().get();
			AGENT.onCreate(b);
			ViewGroup decor = (ViewGroup) b.getWindow().getDecorView();
			int children = decor.getChildCount();
			AGENT.showFullScreen(b);
			idle();
			// The greeting bar is the one view added to the decor view.
			assertEquals(children + 1, decor.getChildCount());
			// No new dialog yet; the self ad waits for the greeting animation.
			assertSame(d, latest());
			// message 109 starts the greeting animation 2 s later; its end shows the self ad
			for (int i = 0; i < 100 && latest() == d; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GreetingAnimation.DURATION + 100));
			}
			assertTrue(latest() instanceof SplashDialog && latest() != d && latest().isShowing());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void job7_exit() throws Exception {
		// MORE lists two games, the second with only a package and title.
		app().initAppData(MORE);
		Activity a = activity();
		AGENT.onCreate(a);
		final int[] exits = { 0 };
		AGENT.exit(a, () -> exits[0]++);
		AGENT.exit(a, () -> exits[0]++);
		idle();
		// The second exit call, made while the first dialog is up, shows nothing more.
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // no stacking
		Dialog d = latest();
		assertTrue(d instanceof ExitAdDialog && d.isShowing());
		// Button order is Yes, More, Cancel.
		List<ImageButton> b = buttons(d); // Yes, More, Cancel
		assertEquals(3, b.size());
		b.get(1).performClick();
		assertTrue(latest() instanceof ExitPromptDialog);
		latest().dismiss();
		// Cancel closes the dialog without running the exit callback.
		b.get(2).performClick();
		assertFalse(d.isShowing());
		assertEquals(0, exits[0]);

		// After a cancel, exit builds a new dialog instead of reusing the old one.
		AGENT.exit(a, () -> exits[0]++);
		idle();
		Dialog d2 = latest();
		assertTrue(d2 instanceof ExitAdDialog && d2 != d && d2.isShowing());
		// Yes finishes the activity and runs the callback once.
		buttons(d2).get(0).performClick();
		assertFalse(d2.isShowing());
		assertTrue(a.isFinishing());
		assertEquals(1, exits[0]);
		idle();
		AGENT.exit(activity(), () -> exits[0]++); // the game started again in the same process
		idle();
		// The guard was released by the finish, so a new activity gets a fresh dialog.
		assertTrue(latest() instanceof ExitAdDialog && latest() != d2 && latest().isShowing());
	}

	@Test
	public void job8_moreGames() throws Exception {
		Activity a = activity();
		// Without app data there are no games to show.
		assertFalse(AGENT.canShowMoreGames());
		app().initAppData(MORE);
		assertTrue(AGENT.canShowMoreGames());
		AGENT.showMoreGames(a);
		idle();
		Dialog d = latest();
		assertTrue(d instanceof ExitPromptDialog && d.isShowing());
		// texts joins every TextView's text followed by '|'; entry B has no description.
		assertTrue(texts(d).contains("More A|Desc A|") && texts(d).contains("More B|"));
		// Index 0 is the close button.
		List<ImageButton> rows = buttons(d); // close, then one per entry
		rows.get(1).performClick();
		assertEquals("http://127.0.0.1/a", shadowOf(a).getNextStartedActivity().getDataString());
		rows.get(2).performClick(); // no click URL: the store page of the package
		assertEquals("market://details?id=com.more.b", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void job9_promoIcons() throws Exception {
		String iconUrl = "http://127.0.0.1:1/img/i1.png"; // only the icon is cached, as the content update does
		app().initAppData("{\"games\":[{\"packageName\":\"com.more.a\",\"iconUrl\":\"" + iconUrl + "\",\"imageUrl\":\"http://127.0.0.1:1/img/poster-a.png\",\"clickUrl\":\"http://127.0.0.1/a\"}]}");
		Files.write(cached(iconUrl).toPath(), png());
		Activity a = activity();
		AGENT.onCreate(a);
		AGENT.addOptIcon(a);
		// selfIconLayout is static; setUp nulls it, so this is the layer addOptIcon attached to
		// the decor view.
		ViewGroup layer = AdManager2.selfIconLayout;
		assertSame(a.getWindow().getDecorView(), layer.getParent());
		ViewGroup slot = (ViewGroup) layer.getChildAt(0);
		waitFor(() -> slot.getChildCount() > 0); // the timer fills it
		ImageView icon = (ImageView) slot.getChildAt(0);
		assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
		// The click opens the game's clickUrl as a view intent.
		icon.performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://127.0.0.1/a", open.getDataString());

		// Hiding and showing toggle the visibility of the same layer.
		AGENT.hiddenOptIcon();
		assertEquals(View.GONE, layer.getVisibility());
		AGENT.showOptIcon(a);
		assertEquals(View.VISIBLE, layer.getVisibility());
	}

	@Test
	public void job15_share() {
		Activity a = activity();
		AGENT.share(a, "My game", "Come and play");
		Intent send = chooser(a);
		assertEquals("My game", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Come and play", send.getStringExtra(Intent.EXTRA_TEXT));
		AGENT.shareFinishGame(a, "I finished it");
		assertEquals("I finished it", chooser(a).getStringExtra(Intent.EXTRA_TEXT));
		// The three values may be combined in any format; only their presence is checked.
		AGENT.shareScoreInLevel(a, "Level 3", "1200", "beat me");
		String text = chooser(a).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Level 3") && text.contains("1200") && text.contains("beat me"));
	}

	/**
	 * Pops the next started activity, expects a chooser, and returns the wrapped plain-text
	 * ACTION_SEND intent.
	 */
	private static Intent chooser(Activity a) {
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		return send;
	}
}
