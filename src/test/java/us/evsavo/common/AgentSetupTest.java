package us.evsavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static us.evsavo.common.TestSupport.activity;
import static us.evsavo.common.TestSupport.app;
import static us.evsavo.common.TestSupport.idle;
import static us.evsavo.common.TestSupport.onlineParams;
import static us.evsavo.common.TestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.AdConfig;
import app.ads.AdManager2;
import app.ads.AdmobInterstitial;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3 (set-up and lifecycle) and 18 (back key) through AGENT. */
@RunWith(RobolectricTestRunner.class)
public class AgentSetupTest {
	/** ad_ids with an id for every network (the stand-ins load for a non-empty id). */
	public static final String IDS = "{admob=app-1}{admob_full=full-1}{admob_n=native-1}{fb=fb-1}{fb_f=fbf-1}{fb_n=fbn-1}"
			+ "{chartboost=cb-app,cb-sig}{mq_appid=mq-app}{mq=mq-b}{mq_full=mq-f}{vungle=v-1}{unity=u-1}";


	/** The first view in the tree of view that matches, or null. */
	public static View find(View view, Predicate<View> match) {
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
		return v -> v instanceof TextView && word.contentEquals(((TextView) v).getText());
	}

	/** True when the latest dialog is showing the stand-in interstitial with this word. */
	public static boolean showing(String word) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && find(d.getWindow().getDecorView(), word(word)) != null;
	}

	private static String events() throws Exception {
		File log = new File(app().getFilesDir(), "umeng_events.log");
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
	}

	@Test
	public void setUpOnceAfterTheStartUpCheckAndLifecycleReachesTheNetworks() throws Exception {
		AdConfig.sdkInitialized = false;
		onlineParams("ad_ids", IDS, "banner_ctrl", "{exe=on}{admob=1}{facebook=1}",
				"ngs_ctrl", "{exe=on}{admob=1}{facebook=1}{chartboost=1}");
		Activity a = activity();
		AGENT.onCreate(a);
		assertTrue(AdConfig.sdkInitialized);
		// message 120 comes from the start-up check's thread; the set-up then runs on the UI thread
		waitFor(() -> AdManager2.admobInterstitial != null && AdManager2.admobBanner != null);
		assertNotNull(AdManager2.facebookInterstitial);
		assertNotNull(AdManager2.facebookBanner);
		assertNotNull(AdManager2.chartboostInterstitial);
		waitFor(() -> AdManager2.admobInterstitial.isAdReady() && AdManager2.chartboostInterstitial.isAdReady());

		AdmobInterstitial first = AdManager2.admobInterstitial;
		AGENT.onCreate(a);
		AGENT.initForActivitys();
		assertEquals(0, AGENT.startGame(true));
		assertEquals(0, AGENT.bdGame2(true));
		idle();
		assertSame("set up once", first, AdManager2.admobInterstitial);

		AGENT.onStart(a);
		AGENT.onResume(a);
		AGENT.onPause(a);
		AGENT.onStop(a);
		String events = events();
		assertTrue(events, events.contains("onResume") && events.contains("onPause"));

		// Chartboost follows the lifecycle: the back key closes its interstitial (job 18)
		onlineParams("ad_ids", IDS, "banner_ctrl", "{exe=on}{admob=1}", "ngs_ctrl", "{exe=on}{chartboost=1}");
		AGENT.showGameAd(a);
		idle();
		assertTrue(showing("Chartboost interstitial"));
		assertFalse("Chartboost consumed the back key", AGENT.onBackPressed());
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(AGENT.onBackPressed());

		AGENT.exitExtra();
		assertFalse(AdConfig.sdkInitialized);
		assertTrue(events().contains("onKillProcess"));
		assertNull(AdManager2.admobInterstitial);
	}
}
