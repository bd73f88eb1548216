package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static us.evsavo.common.TestSupport.waitFor;
import static us.evsavo.common.TestSupport.activity;
import static us.evsavo.common.TestSupport.idle;
import static us.evsavo.common.TestSupport.onlineParams;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.evsavo.common.AGENT;
import us.evsavo.common.a.AdSize;
import us.evsavo.common.a.BannerClass;

/** Job 4 (banner) through AGENT, and the exe switch and weight parsing of banner_ctrl / ngs_ctrl. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	/**
	 * getRule gives 0 for a rule that is not set, so the checks below test for non-zero.
	 */
	private static int rule(int verb) {
		return ((LayoutParams) AdManager2.bannerLayout.getLayoutParams()).getRule(verb);
	}

	private static View shownBanner() {
		// Null unless the banner layout holds exactly one child.
		return AdManager2.bannerLayout.getChildCount() == 1 ? AdManager2.bannerLayout.getChildAt(0) : null;
	}

	@Test
	public void placedAtTheAnchorPickedByWeightWithFallbackAndTimedRefresh() throws Exception {
		// mq is the pick but has no ids: the first ready one in the order admob, facebook, inmobi, mq shows
		onlineParams("ad_ids", "{admob=app-1}{fb=fb-1}", "banner_ids", "{admob=banner-1}",
				"banner_ctrl", "{exe=on}{mq=5}{facebook=0}{admob=0}{self=0}{refresh=1}");
		Activity a = activity();
		AGENT.onCreate(a);
		AGENT.adRequestBanner(a, BannerClass.CENTER_TOP);
		// The banner container hangs on the activity's decor view, not on the game's own layout.
		assertSame(a.getWindow().getDecorView(), AdManager2.bannerContainer.getParent());
		assertTrue(rule(RelativeLayout.ALIGN_PARENT_TOP) != 0 && rule(RelativeLayout.CENTER_HORIZONTAL) != 0);
		// no call from the game: the banner timer's first refresh places the banner
		waitFor(() -> AdManager2.admobBanner != null && shownBanner() == AdManager2.admobBanner);
		View unit = AdManager2.admobBanner.getChildAt(0); // the banner_ids unit at 320x50, not the native one
		unit.measure(0, 0);
		// 50 dp in pixels: at density 1.5 that is 75.
		assertEquals((int) (50 * a.getResources().getDisplayMetrics().density), unit.getMeasuredHeight());
		assertTrue(AdManager2.facebookBanner.isAdReady());
		assertTrue(AGENT.getBannerSwitch());

		AGENT.hideBanner(a);
		assertEquals(View.GONE, AdManager2.bannerContainer.getVisibility());
		AGENT.showBanner(a);
		assertEquals(View.VISIBLE, AdManager2.bannerContainer.getVisibility());
		AGENT.hideBanner(a);
		// showBannerWithType(false) makes the container visible but leaves AdConfig.bannerVisible
		// false.
		AGENT.showBannerWithType(false);
		assertEquals(View.VISIBLE, AdManager2.bannerContainer.getVisibility());
		assertFalse(AdConfig.bannerVisible);
		LayoutParams moved = new LayoutParams(100, 50);
		AGENT.setBannerPosition(a, moved);
		// The given params object itself is installed, not a copy.
		assertSame(moved, AdManager2.bannerLayout.getLayoutParams());

		// released networks: the next refresh falls back to the self banner
		AGENT.onDestroyForActivitys(a);
		// Leaving the activity detaches the container and drops the AdMob banner.
		assertNull(AdManager2.bannerContainer.getParent());
		assertNull(AdManager2.admobBanner);
		Activity b = activity();
		AGENT.adRequestBanner(b, BannerClass.CENTER_TOP);
		assertSame(b.getWindow().getDecorView(), AdManager2.bannerContainer.getParent());
		waitFor(() -> shownBanner() instanceof SelfBannerView);
		// removed and placed again: the next refresh shows the same network again
		AGENT.onDestroyForActivitys(b);
		AGENT.adRequestBanner(b, BannerClass.CENTER_TOP);
		waitFor(() -> shownBanner() instanceof SelfBannerView);

		// each anchor (the first request of a run builds the placement)
		int[] size = AdSize.getBannerLayout();
		for (BannerClass anchor : BannerClass.values()) {
			// Cleared so each request builds the placement again for its anchor.
			AdConfig.bannerAdded = false;
			AGENT.adRequestBanner(b, anchor);
			RelativeLayout layout = AdManager2.bannerLayout;
			switch (anchor) {
			case CENTER_BOTTOM:
				assertTrue(rule(RelativeLayout.ALIGN_PARENT_BOTTOM) != 0 && rule(RelativeLayout.CENTER_HORIZONTAL) != 0);
				break;
			case LEFT_CENTER:
				assertEquals(90f, layout.getRotation(), 0f);
				// Rotated 90 degrees and moved left by half of width minus height; for 320 by 50
				// that is -135, which puts the turned banner against the left edge.
				assertEquals(-(size[1] - size[2]) / 2f, layout.getTranslationX(), 0f);
				assertTrue(rule(RelativeLayout.CENTER_VERTICAL) != 0);
				break;
			case RIGHT_CENTER:
				assertEquals(-90f, layout.getRotation(), 0f);
				assertTrue(rule(RelativeLayout.ALIGN_PARENT_RIGHT) != 0 && rule(RelativeLayout.CENTER_VERTICAL) != 0);
				break;
			default:
				assertTrue(rule(RelativeLayout.ALIGN_PARENT_TOP) != 0);
			}
			assertSame(AdManager2.bannerContainer, layout.getParent());
		}
		idle();

		// the set-up after onDestroy replaces the refresh timer instead of adding one
		long timers = timerThreads();
		AGENT.onDestroy(b);
		AGENT.onCreate(activity());
		waitFor(() -> AdManager2.admobBanner != null); // the set-up has run
		waitFor(() -> timerThreads() == timers);
	}

	private static long timerThreads() {
		// Timer threads are found by their class name.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().equals("java.util.TimerThread")).count();
	}

	@Test
	public void exeSwitchAndWeights() throws Exception {
		AdConfig.selfBannerEnabled = true;
		// Negative weights drop a network from the list, a weight of 0 keeps it.
		String ctrl = "{exe=TRUE}{admob=2}{facebook=-1}{mq=0}{self=-1}"; // the switch ignores case
		onlineParams("banner_ctrl", ctrl, "ngs_ctrl", ctrl + "{chartboost=4}");
		assertTrue(AGENT.getBannerSwitch());
		assertEquals("admob=2,mq=0,", names(AdManager.getBannerAdList()));
		assertFalse("self=-1 turns the self banner off", AdConfig.selfBannerEnabled);
		// ngs_ctrl takes the same parsing and adds networks named only there, in order.
		assertEquals("admob=2,mq=0,chartboost=4,", names(AdManager.getGameAdList()));
		ctrl = "{exe=off}{admob=2}";
		onlineParams("banner_ctrl", ctrl, "ngs_ctrl", ctrl);
		assertFalse(AGENT.getBannerSwitch());
		// With the switch off, both lists are null, not empty.
		assertNull(AdManager.getBannerAdList());
		assertNull(AdManager.getGameAdList());
		// a list weight that is not a number counts 0, also for a network the control gives no weight
		onlineParams("banner_ctrl", "{exe=on}{mq=1}{admob_list=x}{facebook_list=y}");
		assertEquals("mq=1,admob=0,facebook=0,", names(AdManager.getBannerAdList()));
		AdConfig.admobIndex = AdConfig.facebookIndex = -1; // shared with the interstitials
	}

	private static String names(List<AdItem> list) {
		String s = "";
		for (AdItem item : list) {
			s += item.networkName + "=" + item.weight + ",";
		}
		return s;
	}
}
