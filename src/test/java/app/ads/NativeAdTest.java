package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static us.evsavo.common.TestSupport.IDS;
import static us.evsavo.common.TestSupport.find;
import static us.evsavo.common.TestSupport.showing;
import static us.evsavo.common.TestSupport.waitFor;
import static us.evsavo.common.TestSupport.activity;
import static us.evsavo.common.TestSupport.onlineParams;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import us.evsavo.common.AGENT;
import us.evsavo.common.a.BannerClass;
import us.evsavo.common.a.NativeClass;

/** Jobs 10 (native ad) and 11 (pause and game-over helper) through AGENT, on a large screen. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
	/** The native layer (NativeAdManager's container), visible with the AdMob view placed at x, y, w by h. */
	private static boolean placed(Activity a, int x, int y, int w, int h) {
		// The AdMob native view's parent is the native layer, whose visibility decides whether the
		// ad shows.
		View view = find(a.getWindow().getDecorView(), v -> v instanceof AdMobBannerView);
		if (view == null || ((View) view.getParent()).getVisibility() != View.VISIBLE) {
			return false;
		}
		ViewGroup layer = (ViewGroup) view.getParent();
		View box = layer.getChildAt(0); // the view's own background box, placed by attachTo
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) box.getLayoutParams();
		assertEquals(0xFF123456, ((ColorDrawable) box.getBackground()).getColor()); // setNativeBgColor
		// x is the left margin and y the bottom margin, so y is measured from the bottom of the
		// screen.
		return p.width == w && p.height == h && p.leftMargin == x && p.bottomMargin == y;
	}

	private static boolean bannerVisible() {
		return AdManager2.bannerContainer.getVisibility() == View.VISIBLE;
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void nativeViewPlacedByWeightAndTheHelperFollowsTheCounts() throws Exception {
		onlineParams("ad_ids", IDS, "banner_ctrl", "{exe=on}", "ngs_ctrl", "{exe=on}{admob=1}",
				"native_ctrl", "{exe=on}{admob=1}{facebook=0}{withBanner=1}{withNgs=1}");
		AGENT.setNativeAdType(NativeClass.LONG);
		AGENT.setNativeBgColor(0xFF123456);
		Activity a = activity();
		AGENT.onCreate(a);
		AGENT.adRequestBanner(a, BannerClass.CENTER_BOTTOM);
		waitFor(() -> AGENT.getNativeLoaded() && AdManager2.admobInterstitial != null
				&& AdManager2.admobInterstitial.isAdReady());
		assertTrue(AGENT.getNativeWithBanner());
		assertTrue(AGENT.getNativeWithNgs());
		AGENT.setSmallBanner(true); // no room for the native ad beside a small banner
		assertFalse(AGENT.getNativeWithBanner());
		AGENT.setSmallBanner(false);

		// Native weights admob=1 and facebook=0 make this the AdMob view.
		AGENT.nativeAdShow(10, 20, 300, 100);
		assertTrue(placed(a, 10, 20, 300, 100));
		assertFalse("the AdMob native view hides the banner", bannerVisible());
		AGENT.nativeAdHide();
		assertFalse(placed(a, 10, 20, 300, 100));

		// every 2nd pause shows a game ad, the others the native ad and the banner; every game-over a game ad
		AGENT.setAdHelper(2, true, 1, false);
		int shown = AdConfig.ngsShowCount;
		assertTrue(AGENT.adHelperPauseBefore(true));
		AGENT.adHelperPauseAfter(10, 20, 300, 100);
		assertTrue(placed(a, 10, 20, 300, 100));
		assertTrue(bannerVisible());
		// The first pause shows no game ad.
		assertEquals(shown, AdConfig.ngsShowCount);
		AGENT.adHelperPauseOver(false);
		assertFalse(placed(a, 10, 20, 300, 100));
		// adHelperPauseOver(false) hides both the native ad and the banner.
		assertFalse(bannerVisible());

		assertTrue(AGENT.adHelperPauseBefore(true));
		AGENT.adHelperPauseAfter(10, 20, 300, 100);
		// The second pause is a game-ad pause, so the count rises by one.
		assertEquals(shown + 1, AdConfig.ngsShowCount);
		assertTrue(showing("AdMob interstitial"));
		assertTrue(placed(a, 10, 20, 300, 100));
		AGENT.adHelperPauseOver(true);
		assertFalse(placed(a, 10, 20, 300, 100));
		// adHelperPauseOver(true) hides the native ad but leaves the banner shown.
		assertTrue(bannerVisible());

		// Closing the interstitial reloads it, which the game-over call below needs.
		ShadowDialog.getLatestDialog().dismiss();
		waitFor(() -> AdManager2.admobInterstitial.isAdReady());
		// adHelperOverBefore(false) returns false here.
		assertFalse(AGENT.adHelperOverBefore(false));
		AGENT.adHelperOverAfter(10, 20, 300, 100);
		AGENT.adHelperOverOver(false);
		assertEquals(shown + 2, AdConfig.ngsShowCount);
		assertTrue(showing("AdMob interstitial"));
		assertFalse(placed(a, 10, 20, 300, 100));
		assertFalse(bannerVisible());

		// called from the game's own thread, the helper returns the value of this pause (Other branch)
		FutureTask<Boolean> pause = new FutureTask<Boolean>(() -> AGENT.adHelperPauseBefore(true));
		new Thread(pause).start();
		// Waiting for completion first keeps get from blocking.
		waitFor(pause::isDone);
		assertTrue(pause.get());

		// the activity goes while its native ad shows: the next one shows its own
		AGENT.nativeAdShow(10, 20, 300, 100);
		AGENT.onDestroyForActivitys(a);
		Activity b = activity();
		AGENT.onCreate(b);
		// The new activity loads its own native ad; the old view went with activity a.
		AGENT.initForActivitys();
		waitFor(AGENT::getNativeLoaded);
		AGENT.nativeAdShow(10, 20, 300, 100);
		assertTrue(placed(b, 10, 20, 300, 100));
	}
}
