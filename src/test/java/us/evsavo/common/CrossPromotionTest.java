/*
 * Checks the cross-promotion calls on AGENT. The online parameters dev_ctrl and dev_pro_ctrl name
 * packages, and the switch getters report whether one of them is missing from the package manager.
 * A click starts a view intent for that package's store page. Each test gets a fresh activity in
 * start, and packages are installed through the Robolectric package manager shadow.
 */
package us.evsavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.evsavo.common.TestSupport.activity;
import static us.evsavo.common.TestSupport.app;
import static us.evsavo.common.TestSupport.idle;
import static us.evsavo.common.TestSupport.launcher;
import static us.evsavo.common.TestSupport.onlineParams;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: dev_ctrl / dev_pro_ctrl pick a package that is not installed; the click opens its store page. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
	/**
	 * The https store prefix used when no store app is registered; the package name is appended to
	 * it.
	 */
	private static final String WEB = "https://play.google.com/store/apps/details?id=";
	private Activity activity;

	@Before
	public void start() {
		activity = activity();
		AGENT.onCreate(activity);
		idle();
		// Drops anything started during onCreate, so getNextStartedActivity later returns only
		// what the clicks start.
		shadowOf(activity).clearNextStartedActivities();
	}

	@Test
	public void devAdPicksFirstPackageNotInstalledAndOpensItsStorePage() throws Exception {
		install("com.have.one");
		// com.have.one is installed, so the target must be the first package not installed,
		// com.free.two, not the first one listed.
		onlineParams("dev_ctrl", "{exe=on}{dev=com.have.one,com.free.two,com.free.three}");
		assertTrue(AGENT.getDevAdSwitch());
		AGENT.devAdClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(WEB + "com.free.two", web.getDataString());
		// The intent must carry FLAG_ACTIVITY_NEW_TASK; the bit test fails if it is missing.
		assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// with the store app installed: its own page, in the store
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
		// Installing the store package and registering its activity as a launcher changes the link
		// to the market scheme, aimed at that component.
		install(store.getPackageName());
		launcher(store);
		AGENT.devAdClick();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.free.two", market.getDataString());
		assertEquals(store, market.getComponent());
	}

	@Test
	public void devAdSwitchOffOrAllInstalled() throws Exception {
		install("com.have.one");
		onlineParams("dev_ctrl", "{exe=off}{dev=com.free.two}");
		assertFalse(AGENT.getDevAdSwitch());
		// exe=2 with a list whose only package is installed must leave the switch off.
		onlineParams("dev_ctrl", "{exe=2}{dev=com.have.one}");
		assertFalse(AGENT.getDevAdSwitch());
		onlineParams("dev_ctrl", "x}{exe=on}{dev=com.free.two}"); // parsing stops at a '}' before the first '{'
		assertFalse(AGENT.getDevAdSwitch());
		AGENT.devAdClick(); // no target: nothing opens
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void proAdOpensItsPackageOnlyWhenNotInstalled() throws Exception {
		// exe=1 counts as on here, and com.pro.app is not installed, so the switch is on.
		onlineParams("dev_pro_ctrl", "{exe=1}{dev_pro=com.pro.app}");
		assertTrue(AGENT.getProAdSwitch());
		AGENT.proAdClick();
		assertEquals(WEB + "com.pro.app", shadowOf(activity).getNextStartedActivity().getDataString());

		// No new parameters are sent; the installed check alone turns the switch off and makes the
		// click start nothing.
		install("com.pro.app");
		assertFalse(AGENT.getProAdSwitch());
		AGENT.proAdClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		onlineParams("dev_pro_ctrl", "{exe=off}{dev_pro=com.pro.other}");
		assertFalse(AGENT.getProAdSwitch());
		// A stray '}' before the first '{' turns dev_pro_ctrl off too.
		onlineParams("dev_pro_ctrl", "x}{exe=1}{dev_pro=com.pro.other}");
		assertFalse(AGENT.getProAdSwitch());
	}

	/**
	 * Registers a PackageInfo with only packageName set, which is enough for the package to count
	 * as installed.
	 */
	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app().getPackageManager()).installPackage(info);
	}
}
