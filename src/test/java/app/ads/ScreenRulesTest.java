/*
 * Robolectric tests of the full-screen (splash), exit and opt-icon decisions, driven through AGENT
 * with online parameters and content set by TestSupport helpers. Each test changes one input at a
 * time (screen qualifiers, op_ctrl, cached splash image, expiry, ad delay) and checks which dialog
 * appears or what the gate answers. The helpers fullScreen and exit open a screen and return the
 * dialog it showed, so later steps can press its buttons and read its texts.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.evsavo.common.TestSupport.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import us.evsavo.common.AGENT;

/** The rules under the screen jobs (6, 7, 9): layout choice, gates, fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so static fields that tests change, such as AdConfig.expireDate
		// or AdManager2.lastShowTime, start from TestSupport's reset state.
		reset();
	}

	/**
	 * Opens the full-screen ad on a fresh activity and returns the new dialog, or null when the
	 * number of shown dialogs did not grow.
	 */
	private static Dialog fullScreen() {
		Activity a = activity();
		AdConfig.sdkInitialized = false; // measure this screen
		AGENT.onCreate(a);
		// The count taken before the call is compared afterwards, so a dialog left over from an
		// earlier call is not mistaken for a new one.
		int shown = ShadowDialog.getShownDialogs().size();
		AGENT.showFullScreen(a);
		idle();
		return ShadowDialog.getShownDialogs().size() > shown ? latest() : null;
	}

	/**
	 * The cast assumes a colour background; a layout with an image background throws
	 * ClassCastException here, which the test reports as an error.
	 */
	private static int color(Dialog d) {
		return ((ColorDrawable) content(d).getBackground()).getColor();
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp")
	public void splashLayoutFollowsAdSizeAndExpiry() throws Exception {
		// The second argument decides whether the splash image is in the bitmap cache;
		// splashNeedsCachedImageAndWaitsForBack shows that without it nothing is shown.
		splashContent("Promo One", true);
		app().initAppData(MORE);
		assertEquals(0x80000000, color(fullScreen())); // tablet portrait: animated

		// Switching qualifiers mid-test turns the same run into a landscape tablet, so the next
		// fullScreen picks its layout from the new size.
		RuntimeEnvironment.setQualifiers("w1280dp-h800dp");
		Dialog d = fullScreen(); // tablet landscape: featured, with title, Get and More
		assertEquals(0xD5303030, color(d));
		assertTrue(texts(d).contains("Promo One|"));
		List<ImageButton> b = buttons(d);
		// In this layout index 1 is More, which opens the exit prompt, and index 0 is Get, which
		// starts the splash's click URL on the activity AdManager2 holds.
		b.get(1).performClick();
		idle();
		assertTrue(latest() instanceof ExitPromptDialog);
		b.get(0).performClick();
		assertEquals("http://127.0.0.1/one", shadowOf(AdManager2.activity).getNextStartedActivity().getDataString());

		AdConfig.expireDate = "000101"; // past the expiry date: nothing shows
		assertEquals(null, fullScreen());
		// The expiry date is cleared first, so the next null comes from selfType "0" alone.
		AdConfig.expireDate = null;
		AdConfig.selfType = "0";
		assertEquals(null, fullScreen());
	}

	@Test
	public void splashNeedsCachedImageAndWaitsForBack() throws Exception {
		// Three ways to get no dialog: no splash content, the selfstyle prompt setting, and an
		// image that is not cached.
		assertEquals(null, fullScreen()); // no splash ad
		onlineParams("op_ctrl", "{selfstyle=1|0}");
		assertEquals(null, fullScreen());
		onlineParams("op_ctrl", "");
		splashContent("Promo One", false);
		assertEquals(null, fullScreen()); // image not in the bitmap cache

		splashContent("Promo One", true);
		Dialog d = fullScreen();
		assertTrue(d instanceof SplashDialog && content(d).getBackground() instanceof BitmapDrawable);
		assertTrue(System.currentTimeMillis() - AdManager2.lastShowTime < 1000);
		back(d);
		assertTrue(d.isShowing()); // the back key waits 1-3 s after the show
		// Moving lastShowTime back 3000 ms puts the show at least 3 s in the past, so the second
		// back press closes the dialog without the test sleeping.
		AdManager2.lastShowTime -= 3000;
		back(d);
		assertFalse(d.isShowing());

		onlineParams("op_ctrl", "{selfstyle=1|0}"); // the prompt instead of the splash dialog
		fullScreen();
		// With selfstyle=1|0 the splash comes up as an AlertDialog titled with the item's title,
		// which ShadowAlertDialog reports as the latest.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("Promo One", shadowOf(prompt).getTitle());
	}

	/**
	 * Sends a full down and up pair, as a real key press does, then runs the looper so the
	 * dialog's reaction is applied before the caller checks it.
	 */
	private static void back(Dialog d) {
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/**
	 * Starts the exit flow with a callback that counts its calls in exits[0], and asserts that a
	 * showing ExitAdDialog is on top.
	 */
	private static Dialog exit(Activity a, int[] exits) {
		AGENT.exit(a, () -> exits[0]++);
		idle();
		assertTrue(latest() instanceof ExitAdDialog && latest().isShowing());
		return latest();
	}

	@Test
	public void exitLayoutsFollowOpCtrlAndFallBack() throws Exception {
		Activity a = activity();
		AGENT.onCreate(a);
		int[] exits = { 0 };
		onlineParams("op_ctrl", "{exit=102}");
		Dialog d = exit(a, exits); // no entries: plain, without More
		assertEquals(2, buttons(d).size());
		assertFalse(texts(d).contains("More A"));
		d.onBackPressed(); // back is a Cancel too
		idle();
		assertFalse(d.isShowing());

		app().initAppData(MORE);
		d = exit(a, exits); // listed apps
		assertTrue(texts(d).contains("More A|") && texts(d).contains("More B|"));
		List<ImageButton> b = buttons(d); // Free, Free, Yes, More, Cancel
		assertEquals(5, b.size());
		b.get(0).performClick();
		// The first Free button opens the store page of one of the MORE entries.
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("market://details?id=com.more."));
		b.get(4).performClick();
		assertFalse(d.isShowing());

		onlineParams("op_ctrl", "{exit=103}");
		d = exit(a, exits); // no poster: plain
		assertTrue(texts(d).contains("Are you sure to exit?"));
		buttons(d).get(2).performClick();

		splashContent("Poster", true);
		d = exit(a, exits); // the poster, full screen on a phone
		assertFalse(texts(d).contains("Are you sure to exit?"));
		// The poster is the clickable ImageView with a bitmap background; if none matches, poster
		// stays null and performClick throws.
		List<ImageView> images = all(content(d), ImageView.class, new ArrayList<ImageView>());
		ImageView poster = null;
		for (ImageView v : images) {
			if (v.getBackground() instanceof BitmapDrawable && v.hasOnClickListeners()) {
				poster = v;
			}
		}
		poster.performClick();
		assertEquals("http://127.0.0.1/one", shadowOf(a).getNextStartedActivity().getDataString());
		buttons(d).get(0).performClick(); // Yes: closes and tells the game, which exits itself
		assertFalse(d.isShowing());
		assertEquals(1, exits[0]);
		// The activity is not finishing, because the dialog only calls the game's callback,
		// counted once in exits[0].
		assertFalse(a.isFinishing());
	}

	@Test
	public void optIconGateFollowsDelaySelficonAndEntries() throws Exception {
		Activity a = activity();
		app().initAppData(MORE);
		onlineParams("ad_ctrl", "{ad_delay=3600}");
		// ad_delay is in seconds, as ContentUpdateTest shows with 30 read as 30000 ms, so 3600
		// keeps a fresh install inside the delay.
		assertFalse(AGENT.isShowOptIcon(a)); // within the ad delay after install
		onlineParams("ad_ctrl", "{ad_delay=0}");
		assertTrue(AGENT.isShowOptIcon(a));
		onlineParams("ad_ctrl", "{ad_delay=0}", "op_ctrl", "{selficon=0}");
		// Even with no delay, selficon=0 turns the icon off, and with selficon=1 an empty app list
		// still does.
		assertFalse(AGENT.isShowOptIcon(a));
		onlineParams("ad_ctrl", "{ad_delay=0}", "op_ctrl", "{selficon=1}");
		app().initAppData("{}");
		assertFalse(AGENT.isShowOptIcon(a));
	}
}
