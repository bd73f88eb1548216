/*
 * Tests the rotate-banner set-up, the screen info calls and the StickeeZ overlay through AGENT
 * under Robolectric. The first test shows that after setRotateBanner the interstitial is created
 * only once the online parameters arrive; the second places the overlay at each of the six
 * positions, checks its gravity, then turns it off online and checks that none appears.
 */
package us.evsavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static us.evsavo.common.TestSupport.IDS;
import static us.evsavo.common.TestSupport.find;
import static us.evsavo.common.TestSupport.word;
import static us.evsavo.common.TestSupport.waitFor;
import static us.evsavo.common.TestSupport.activity;
import static us.evsavo.common.TestSupport.idle;
import static us.evsavo.common.TestSupport.onlineParams;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.AdConfig;
import app.ads.AdManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 16 (StickeeZ), 18 (info calls) and the set-up through message 121 that setRotateBanner asks for (job 3). */
@RunWith(RobolectricTestRunner.class)
public class AgentInfoTest {
	@Test
	@Config(qualifiers = "land")
	public void rotateBannerSetsUpWhenTheOnlineParametersArriveAndInfoCalls() throws Exception {
		// without the banner switch no start-up check runs; setRotateBanner lets message 121 start it
		AdConfig.sdkInitialized = false;
		AGENT.setRotateBanner();
		AGENT.onCreate(activity());
		// Right after onCreate there is no interstitial; it appears only after the online
		// parameters below are set, which waitFor polls for.
		assertNull(AdManager2.admobInterstitial);
		onlineParams("ad_ids", IDS, "ngs_ctrl", "{exe=on}{admob=1}");
		waitFor(() -> AdManager2.admobInterstitial != null);

		assertFalse(AGENT.getBannerSwitch());
		// The land qualifier gives a landscape screen, and isSmallScreen answers true for it here.
		assertTrue("the landscape check", AGENT.isSmallScreen());
	}

	@Test
	public void stickeeShownAtEachPosition() throws Exception {
		AdConfig.sdkInitialized = false;
		onlineParams("ad_ctrl", "{stickeez=on}");
		AGENT.onCreate(activity());
		// Entry position - 1 holds the expected gravity: positions 1 and 2 are top, 3 and 4
		// centred vertically, 5 and 6 bottom, odd ones left and even ones right.
		int[] gravity = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT, Gravity.CENTER_VERTICAL | Gravity.LEFT,
				Gravity.CENTER_VERTICAL | Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT };
		for (int position = 1; position <= 6; position++) {
			// A fresh activity for each position keeps an overlay from an earlier pass from being
			// found.
			Activity a = activity();
			AGENT.setStickeeZPosition(position);
			AGENT.showStickeeZ(a);
			idle();
			// find searches the content view for the view carrying the Stickeez text; null means
			// no overlay was added.
			View stickee = find(a.findViewById(android.R.id.content), word("Stickeez"));
			assertNotNull("stickee at " + position, stickee);
			assertEquals(gravity[position - 1], ((FrameLayout.LayoutParams) stickee.getLayoutParams()).gravity);
		}
		// off online: no stickee
		onlineParams("ad_ctrl", "{stickeez=off}");
		Activity a = activity();
		AGENT.showStickeeZ(a);
		idle();
		assertNull(find(a.findViewById(android.R.id.content), word("Stickeez")));
	}
}
