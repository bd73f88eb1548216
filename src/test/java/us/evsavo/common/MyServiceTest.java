package us.evsavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.evsavo.common.TestSupport.activity;
import static us.evsavo.common.TestSupport.idle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import app.ads.AdNetworkSwitch;
import app.ads.ExitPromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 21: the action:// checks, and how a click target is opened with them. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

	@Test
	public void actionLinksMatchByPrefixAndOpenTheirTarget() {
		assertTrue(MyService.isAd("action://ad?pkg=com.example"));
		assertTrue(MyService.isOpenMore(MyService.more));
		assertTrue(MyService.isOpen("action://open/com.example"));
		assertTrue(MyService.isSplash("action://splash"));
		assertFalse(MyService.isAd(null) || MyService.isOpenMore(null) || MyService.isOpen(null) || MyService.isSplash(null));
		assertFalse(MyService.isOpen("http://example.com/action://open"));
		assertFalse(MyService.isOpenMore("action://open"));
		assertFalse(MyService.isAd("ACTION://AD"));

		Activity a = activity();
		AdNetworkSwitch.openUrl(a, "action://more");
		idle();
		Dialog more = ShadowDialog.getLatestDialog();
		assertTrue(more instanceof ExitPromptDialog && more.isShowing());
		assertNull("an action link starts no browser", shadowOf(a).getNextStartedActivity());

		AdNetworkSwitch.openUrl(a, "market://details?id=com.example");
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.example", view.getDataString());
	}
}
