/*
 * Tests the content rules on the application object from TestSupport.app: country filtering, tag
 * sorting, weighted random picks, the set switches between global and China controls, and
 * ConfigParser's {key=value} parsing. The helpers add paired entries to parallel lists,
 * splashItems with splash and pushItems with push. The tests check index by index that filtering
 * and sorting keep both lists in step.
 */
package us.evsavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static us.evsavo.common.TestSupport.app;
import static us.evsavo.common.TestSupport.onlineParams;

import app.ads.AdConfig;
import app.ads.AdItem;
import app.ads.ConfigParser;
import app.ads.PushNotification;
import app.ads.SplashAd;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under jobs 2 and 6: country lists, tag sorting, weighted picks, {key=value} parsing. */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {

	/** A splash item and its ad with the same package, tags, weight and country lists, as parseZipDir pairs them. */
	private static void splash(String pkg, int weight, String white, String black, String... tags) {
		AdItem item = new AdItem();
		SplashAd ad = new SplashAd();
		item.packageName = ad.packageName = pkg;
		item.tags = ad.tags = tags;
		item.weight = weight;
		item.whiteCountries = ad.whiteCountries = white;
		item.blackCountries = ad.blackCountries = black;
		// Both lists get their entry at the same index, and the checks below depend on that
		// pairing.
		app().splashItems.add(item);
		app().splash.add(ad);
	}

	private static void push(String pkg, int weight, String white, String black) {
		AdItem item = new AdItem();
		PushNotification n = new PushNotification();
		item.packageName = n.packageName = pkg;
		item.weight = weight;
		item.whiteCountries = n.whiteCountries = white;
		item.blackCountries = n.blackCountries = black;
		app().pushItems.add(item);
		app().push.add(n);
	}

	/**
	 * Collects distinct package names over many picks; with two equal weights and 200 draws, the
	 * chance that one item is never drawn is 2 × 0.5^200.
	 */
	private static Set<String> picks(int times) {
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < times; i++) {
			seen.add(app().currentSplash().packageName);
		}
		return seen;
	}

	@Test
	public void countryListsKeepOnlyTheItemsForThisLocale() {
		Locale.setDefault(Locale.US);
		// Matching ignores case: EN_us still keeps white-hit under en_US.
		splash("white-hit", 1, "de_DE,EN_us", null);
		splash("white-miss", 1, "fr_FR", null);
		splash("black-hit", 1, null, "fr_FR,en_US");
		splash("black-miss", 1, null, "fr_FR");
		// An item on both lists is kept, so the white list wins over the black one.
		splash("white-wins", 1, "en_US", "en_US");
		app().filterCountriesSplash();
		// Kept are white-hit, black-miss and white-wins; white-miss is not on its white list and
		// black-hit is black-listed.
		assertEquals(3, app().splashItems.size());
		String kept = "";
		for (int i = 0; i < app().splash.size(); i++) {
			assertEquals(app().splash.get(i).packageName, app().splashItems.get(i).packageName);
			kept += app().splash.get(i).packageName + " ";
		}
		assertEquals("white-hit black-miss white-wins ", kept);

		push("push-black", 5, null, "en_US");
		push("push-white", 1, "en_US", null);
		push("push-other", 5, "ja_JP", null);
		// Every draw is push-white: push-black is black-listed and push-other is for ja_JP only,
		// so their weights of 5 never count.
		for (int i = 0; i < 20; i++) {
			assertEquals("push-white", app().currentNotification().packageName);
		}
	}

	@Test
	public void tagHitsRaiseTheWeightOnceAndSortFirst() {
		AdConfig.tags = new String[] { "puzzle", "kids" };
		splash("none", 10, null, null, "racing");
		// The spaces in " Puzzle" and "kids " and the capital P still match, so this item has two
		// hits.
		splash("two", 10, null, null, " Puzzle", "kids ");
		splash("one", 4, null, null, "kids");
		app().sortSplash();
		String order = "";
		for (int i = 0; i < 3; i++) {
			AdItem item = app().splashItems.get(i);
			assertEquals(item.packageName, app().splash.get(i).packageName);
			assertEquals(item.tagHits, app().splash.get(i).tagHits);
			order += item.packageName + ":" + item.tagHits + ":" + item.originalWeight + ":" + item.weight + " ";
		}
		// Trace: weight = originalWeight × (1 + tagHits), so two gives 10 × 3 = 30, one 4 × 2 = 8,
		// none 10 × 1 = 10; the order follows the hits, which is why none comes last although 10 >
		// 8.
		assertEquals("two:2:10:30 one:1:4:8 none:0:10:10 ", order);
	}

	@Test
	public void weightedPicksFollowTheWeights() {
		splash("a", 1, null, null);
		splash("b", 1, null, null);
		assertEquals(2, picks(200).size()); // equal weights: both are shown

		app().splashItems.clear();
		app().splash.clear();
		splash("zero", 0, null, null);
		splash("five", 5, null, null);
		Set<String> seen = picks(200);
		assertTrue(seen.toString(), seen.size() == 1 && seen.contains("five")); // weight 0: never shown
		// Removing five leaves only the weight-0 item, so currentSplash returns null.
		app().splashItems.remove(1);
		app().splash.remove(1);
		assertNull(app().currentSplash()); // no weight left: no ad
	}

	@Test
	public void setSwitchesChooseTheGlobalOrTheChinaControls() throws Exception {
		Locale.setDefault(Locale.CHINA);
		// no zip: the online parameters go straight to initUmeng
		onlineParams("banner_ctrl", "{admob=1}", "cn_b_ctrl", "{set=2}{mq=1}", "ngs_ctrl", "{facebook=1}",
				"cn_ngs_ctrl", "{set=0}{mq=2}");
		assertEquals("1", app().getBannerParams().get("mq")); // set=2: China uses cn_b_ctrl
		assertEquals("1", app().getGameAdParams().get("facebook")); // set=0: ngs_ctrl everywhere
		Locale.setDefault(Locale.US);
		// Outside China the global banner_ctrl applies, whatever set is in cn_b_ctrl.
		assertEquals("1", app().getBannerParams().get("admob"));
	}

	@Test
	public void keyValueTextParses() {
		assertTrue(ConfigParser.parseConfig("  ").isEmpty());
		Map<String, String> map = ConfigParser.parseConfig(
				" {zip=http://127.0.0.1:8080/c.zip?a=b}{ version = 1.2 } junk {broken}{=x}{admob=1}{admob=2}{empty=}");
		assertEquals("http://127.0.0.1:8080/c.zip?a=b", map.get("zip"));
		assertEquals("1.2", map.get("version"));
		assertEquals("2", map.get("admob"));
		assertEquals("", map.get("empty"));
		assertEquals(4, map.size());
	}
}
