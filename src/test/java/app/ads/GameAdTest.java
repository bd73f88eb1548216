/*
 * Robolectric tests of the game ad reached through AGENT, AdManager and AdManager2. They cover a
 * full run with a content zip served locally, the ngsorder pacing, the weighted network pick, and
 * the id advance after failed interstitial loads. The tests read and write static AdConfig fields,
 * so each one sets the indexes, ids and show count it depends on before its checks.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.evsavo.common.TestSupport.showing;
import static us.evsavo.common.TestSupport.waitFor;
import static us.evsavo.common.TestSupport.activity;
import static us.evsavo.common.TestSupport.base;
import static us.evsavo.common.TestSupport.idle;
import static us.evsavo.common.TestSupport.onlineParams;
import static us.evsavo.common.TestSupport.serve;
import static us.evsavo.common.TestSupport.zip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import us.evsavo.common.AGENT;

/** Job 5 (game ad) and its rules: weighted pick, fallback by weight, ngsorder, id advance. */
@RunWith(RobolectricTestRunner.class)
public class GameAdTest {
	@Test
	public void showsThePickElseTheHighestReadyElseTheSelfAdAndReloadsAfterDismiss() throws Exception {
		AdConfig.admobIndex = -1; // the rule test below may have moved the shared id indexes
		AdConfig.facebookIndex = -1;
		// Starting the show count at 0 makes the fourth showGameAd call below the one checked as a
		// vungle slot.
		AdConfig.ngsShowCount = 0;
		Activity a = activity();
		// inmobi (no ids: never ready) is nearly always the pick; self shows the content's splash
		String[] params = { "ad_ids", "{admob=app-1}{admob_full=full-1}{fb_f=fbf-1}{vungle=v-1}{unity=u-1}",
				"banner_ctrl", "{exe=on}", "video_ctrl", "{vungle=1}{unity=1}",
				"ngs_ctrl", "{exe=on}{inmobi=1000000}{admob=2}{facebook=3}{self=1}{selfstyle=1|0}{vungle=4}",
				"en_server", "" };
		// The empty en_server value gives this first start no content zip to fetch.
		onlineParams(params); // kept from an earlier run
		AGENT.onCreate(a);
		idle();
		// The zip's config.json names promo.json as its only splash item, whose title Promo is
		// checked on the self ad later.
		HttpServer server = serve("/content.zip", zip("config.json",
				"{\"splashItems\":[{\"weight\":1,\"configFile\":\"promo.json\",\"packageName\":\"com.promo\"}]}",
				"promo.json", "{\"packageName\":\"com.promo\",\"imageUrl\":\"https://127.0.0.1/promo.png\","
						+ "\"title\":\"Promo\",\"message\":\"Play it\"}"));
		try {
			// The last value, that of en_server, is replaced with the zip address and a content
			// version.
			params[params.length - 1] = "{zip=" + base(server) + "/content.zip}{version=1}";
			onlineParams(params); // a new content version arrives
			// The wait needs the splash, both interstitials and a video ready, so each fallback
			// step below has something to show; the server is stopped in finally even when the
			// wait fails.
			waitFor(() -> AdConfig.splashReady && AdManager2.admobInterstitial != null
					&& AdManager2.admobInterstitial.isAdReady() && AdManager2.facebookInterstitial.isAdReady()
					&& AGENT.canPlayVideo());
		} finally {
			server.stop(0);
		}
		AGENT.showGameAd(a);
		idle();
		// currentGameAd keeps the weighted pick even though another network shows.
		assertEquals("inmobi", AdManager2.currentGameAd);
		// facebook has weight 3 against admob's 2, so it is tried first among the ready
		// interstitials.
		assertTrue("highest weight ready", showing("Facebook interstitial"));
		Dialog facebook = ShadowDialog.getLatestDialog();

		AGENT.showGameAd(a);
		idle();
		assertTrue("next by weight", showing("AdMob interstitial"));
		Dialog admob = ShadowDialog.getLatestDialog();

		AGENT.showGameAd(a);
		idle();
		// Both interstitials are now shown and not reloaded, which leaves the self ad as an
		// AlertDialog.
		AlertDialog self = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("none ready: the self ad", self != null && self.isShowing());
		assertEquals("Promo", shadowOf(self).getTitle().toString());

		// a dismiss reloads the interstitials (message 119)
		facebook.dismiss();
		admob.dismiss();
		self.dismiss();
		waitFor(() -> AdManager2.admobInterstitial.isAdReady() && AdManager2.facebookInterstitial.isAdReady());

		// the 4th game ad is a vungle slot: a video instead of an interstitial
		int videos = AdManager2.videoCount;
		AGENT.showGameAd(a);
		idle();
		// The video path adds one to videoCount, and the latest dialog stays closed.
		assertEquals(videos + 1, AdManager2.videoCount);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void ngsorderPacesOrdersZeroAndOne() throws Exception {
		Activity a = activity();
		onlineParams("ad_ctrl", "{ngsorder=before:3|1:0}");
		AdConfig.ngsShowCount = 0;
		assertEquals(0, AdManager2.getNgsOrder(a));
		AGENT.showGameAd(a, 0); // shown now, so the following order 1 is skipped
		AGENT.showGameAd(a, 1);
		assertEquals(1, AdConfig.ngsShowCount);

		onlineParams("ad_ctrl", "{ngsorder=after:3|0:1}");
		AGENT.showGameAd(a, 0); // deferred to order 1
		assertEquals(1, AdConfig.ngsShowCount);
		AGENT.showGameAd(a, 1);
		assertEquals(2, AdConfig.ngsShowCount);
		// Orders other than 0 and 1 show nothing, so the count stays at 2.
		AGENT.showGameAd(a, 2);
		AGENT.showGameAd(a, -1);
		assertEquals(2, AdConfig.ngsShowCount);

		AdConfig.ngsShowCount = 3; // after the first count the chances decide
		assertEquals(1, AdManager2.getNgsOrder(a));
		// At a count of 3 the chance pair decides: 0:1 gave order 1, 1:0 gives order 0, and no
		// pair gives 0.
		onlineParams("ad_ctrl", "{ngsorder=after:3|1:0}");
		assertEquals(0, AdManager2.getNgsOrder(a));
		onlineParams("ad_ctrl", "{ngsorder=after:3}");
		assertEquals(0, AdManager2.getNgsOrder(a));
		AdConfig.ngsShowCount = 0;
		// Malformed text or a missing ngsorder yields order 0.
		for (String bad : new String[] { "after", "after:x", "{other=1}" }) {
			onlineParams("ad_ctrl", bad.startsWith("{") ? bad : "{ngsorder=" + bad + "}");
			assertEquals(bad, 0, AdManager2.getNgsOrder(a));
		}
	}

	@Test
	public void weightedPickFollowsTheWeights() {
		int[] counts = new int[2];
		for (int i = 0; i < 400; i++) {
			// 400 draws at equal weights must give each network more than 120, a bound loose
			// enough for random spread around 200.
			counts["admob".equals(AdManager.pickWeightedNetwork(items(1, 1))) ? 0 : 1]++;
		}
		assertTrue(counts[0] + "/" + counts[1], counts[0] > 120 && counts[1] > 120);
		for (int i = 0; i < 200; i++) {
			assertEquals("a weight of 0 has no share", "facebook", AdManager.pickWeightedNetwork(items(0, 5)));
		}
		// An empty list has no pick and gives null.
		assertNull(AdManager.pickWeightedNetwork(new ArrayList<AdItem>()));
	}

	private static List<AdItem> items(int admob, int facebook) {
		List<AdItem> list = new ArrayList<AdItem>();
		list.add(new AdItem());
		list.add(new AdItem());
		list.get(0).networkName = "admob";
		list.get(0).weight = admob;
		list.get(1).networkName = "facebook";
		list.get(1).weight = facebook;
		return list;
	}

	@Test
	public void failedLoadsAdvanceToTheNextIdThenRetryTheLast() throws Exception {
		// Index 0 counts receive reports and index 1 counts failure reports, over both rounds.
		final int[] seen = new int[2]; // received, failed
		AdListener2 listener = new AdListener2() {
			public void onReceiveAd(AdBase ad) {
				seen[0]++;
			}

			public void onFailedToReceiveAd(AdBase ad, AdError2 error) {
				seen[1]++;
			}

			public void onDismissScreen(AdBase ad) {
			}
		};
		AdConfig.admobIds = new String[] { "", "am-2" };
		AdConfig.admobIndex = 0;
		AdConfig.facebookIds = new String[] { "", "fb-2" };
		AdConfig.facebookIndex = 0;
		// An empty default id makes the facebook fallback fail as well in round 2.
		AdConfig.facebookDefaultId = "";
		for (int round = 0; round < 2; round++) {
			// round 1: the empty first id fails and the next id loads; round 2: the last id (admob) or
			// the default id (facebook, index -1) is retried 3 times, then the failure is reported once
			Activity a = activity();
			for (AdBase ad : new AdBase[] { new AdmobInterstitial(a), new FacebookInterstitial(a) }) {
				ad.setAdListener(listener);
				ad.loadAd();
				idle();
				assertEquals(round == 0, ad.isAdReady());
			}
			assertEquals(1, AdConfig.admobIndex);
			assertEquals(round == 0 ? 1 : -1, AdConfig.facebookIndex);
			// seen[0] stays at 2 because round 2 receives nothing, and each ad adds one failure
			// there.
			assertEquals(2, seen[0]);
			assertEquals(round * 2, seen[1]);
			// Round 2 keeps admob at index 1, now an empty id, and sends facebook to its empty
			// default.
			AdConfig.admobIds = new String[] { "am-1", "" };
			AdConfig.facebookIndex = -1;
		}
	}
}
