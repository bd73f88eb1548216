/*
 * Walks one activity through AGENT's set-up, repeated start calls, lifecycle, back key and
 * exitExtra, checking the static ad objects on AdManager2 and the logged events. Set-up happens
 * once after the start-up check: later onCreate and start calls leave the same interstitial in
 * place, and exitExtra clears the flag and the ads.
 */
package us.evsavo.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static us.evsavo.common.TestSupport.activity;
import static us.evsavo.common.TestSupport.IDS;
import static us.evsavo.common.TestSupport.events;
import static us.evsavo.common.TestSupport.idle;
import static us.evsavo.common.TestSupport.latest;
import static us.evsavo.common.TestSupport.onlineParams;
import static us.evsavo.common.TestSupport.showing;
import static us.evsavo.common.TestSupport.waitFor;

import android.app.Activity;

import app.ads.AdConfig;
import app.ads.AdManager2;
import app.ads.AdmobInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3 (set-up and lifecycle) and 18 (back key) through AGENT. */
@RunWith(RobolectricTestRunner.class)
public class AgentSetupTest {
	@Test
	public void setUpOnceAfterTheStartUpCheckAndLifecycleReachesTheNetworks() throws Exception {
		AdConfig.sdkInitialized = false;
		onlineParams("ad_ids", IDS, "banner_ctrl", "{exe=on}{admob=1}{facebook=1}",
				"ngs_ctrl", "{exe=on}{admob=1}{facebook=1}{chartboost=1}");
		Activity a = activity();
		AGENT.onCreate(a);
		// The flag is set as soon as onCreate returns, while the ad objects arrive later, hence
		// the waitFor.
		assertTrue(AdConfig.sdkInitialized);
		// message 120 comes from the start-up check's thread; the set-up then runs on the UI thread
		waitFor(() -> AdManager2.admobInterstitial != null && AdManager2.admobBanner != null);
		assertNotNull(AdManager2.facebookInterstitial);
		assertNotNull(AdManager2.facebookBanner);
		assertNotNull(AdManager2.chartboostInterstitial);
		// Waiting for readiness makes sure the later showGameAd has a loaded interstitial to show.
		waitFor(() -> AdManager2.admobInterstitial.isAdReady() && AdManager2.chartboostInterstitial.isAdReady());

		// Kept for assertSame after the repeated calls; a second set-up would put a new object
		// here.
		AdmobInterstitial first = AdManager2.admobInterstitial;
		AGENT.onCreate(a);
		AGENT.initForActivitys();
		AGENT.startGame(true);
		AGENT.bdGame2(true);
		idle();
		assertSame("set up once", first, AdManager2.admobInterstitial);

		AGENT.onStart(a);
		AGENT.onResume(a);
		AGENT.onPause(a);
		AGENT.onStop(a);
		// The lifecycle calls reach the analytics replacement, which logs them as onResume and
		// onPause events.
		assertTrue(events().toString(), events().contains("onResume") && events().contains("onPause"));

		// Chartboost follows the lifecycle: the back key closes its interstitial (job 18)
		onlineParams("ad_ids", IDS, "banner_ctrl", "{exe=on}{admob=1}", "ngs_ctrl", "{exe=on}{chartboost=1}");
		// With only chartboost in ngs_ctrl, showGameAd has just that interstitial to choose.
		AGENT.showGameAd(a);
		idle();
		assertTrue(showing("Chartboost interstitial"));
		// onBackPressed answers false while an ad takes the key, and true once nothing is left
		// showing.
		assertFalse("Chartboost consumed the back key", AGENT.onBackPressed());
		idle();
		assertFalse(latest().isShowing());
		assertTrue(AGENT.onBackPressed());

		// exitExtra undoes the set-up: the flag is cleared, onKillProcess is logged and the
		// interstitial reference is dropped.
		AGENT.exitExtra();
		assertFalse(AdConfig.sdkInitialized);
		assertTrue(events().contains("onKillProcess"));
		assertNull(AdManager2.admobInterstitial);
	}
}
