/*
 * Tests the content start and update against a local HttpServer. Online parameters name a content
 * zip and its version; the app fetches it only when that version differs from the stored one or a
 * kept file is missing. It parses the config into splash, push and games entries, caches their
 * images, and reads ad ids and controls into AdConfig. Each route counts its hits, so a test can
 * show what was fetched and how often, and that a failed download keeps the old version so a later
 * parameter set retries.
 */
package us.evsavo.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static us.evsavo.common.TestSupport.app;
import static us.evsavo.common.TestSupport.base;
import static us.evsavo.common.TestSupport.cached;
import static us.evsavo.common.TestSupport.onlineParams;
import static us.evsavo.common.TestSupport.png;
import static us.evsavo.common.TestSupport.route;
import static us.evsavo.common.TestSupport.serve;
import static us.evsavo.common.TestSupport.waitFor;
import static us.evsavo.common.TestSupport.zip;

import app.ads.AdConfig;
import app.ads.AdLogger;
import app.ads.AppEntry;
import app.ads.PushNotification;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GetInstallerPackageNameMode;

/** Jobs 1 (start) and 2 (content update), with download failure. */
@RunWith(RobolectricTestRunner.class)
@GetInstallerPackageNameMode(GetInstallerPackageNameMode.Mode.REALISTIC) // throws for a package not installed, as Android does
public class ContentUpdateTest {
	/**
	 * Lets JSON be written with single quotes inside Java strings; every ' becomes ".
	 */
	static String q(String text) {
		return text.replace('\'', '"');
	}

	/**
	 * Builds one splash item file for pkg; excludePackages names a package that is not installed,
	 * for which the REALISTIC mode set above throws.
	 */
	static String splashFile(String pkg, String image) {
		return q("{'packageName':'" + pkg + "','tags':['puzzle'],'imageUrl':'" + image + "','clickUrl':"
				+ "'market://details?id=" + pkg + "','title':'T " + pkg + "','displaySeconds':5,"
				+ "'excludePackages':['com.not.installed']}");
	}

	@Before
	public void setUp() {
		// Country lists and the choice between en_server and cn_server depend on the default
		// locale, so each test starts from en_US.
		Locale.setDefault(Locale.US);
	}

	@Test
	public void startParsesTheKeptContentWhenItsVersionIsCurrent() throws Exception {
		// The catch-all route serves an empty body; the specific routes added later count their
		// own hits.
		HttpServer s = serve("/", new byte[0]);
		try {
			String url = base(s) + "/content.zip";
			// The served copy differs from the kept copy only in package name, so the assertions
			// below show which one was loaded.
			AtomicInteger hits = route(s, "/content.zip", 200,
					zip("config.json", q("{'splashItems':[{'configFile':'s1.json','weight':2}]}"),
							"s1.json", splashFile("com.example.fetched", "")));
			// content kept from an earlier run
			File dir = app().getFilesDir();
			// an item whose file is missing takes no place of another's
			Files.write(new File(dir, "config.json").toPath(), q("{'splashItems':[{'configFile':'gone.json','weight':0},"
					+ "{'configFile':'s1.json','weight':2}],'pushItems':[]}").getBytes(StandardCharsets.UTF_8));
			Files.write(new File(dir, "s1.json").toPath(), splashFile("com.example.kept", "").getBytes(StandardCharsets.UTF_8));
			// Stored version 7 and its file list describe the kept content; cn_server also says
			// version 7, so nothing needs fetching.
			app().getConfiguration().setZipVersion("7");
			app().getConfiguration().setZipFiles("config.json,s1.json");
			// on a Chinese device (zh_CN_#Hans since Android 7) the kept version is cn_server's
			Locale.setDefault(Locale.forLanguageTag("zh-Hans-CN"));
			onlineParams("debug", "{debug=ON}", "facebook", "{check=0}", "en_server", "{zip=" + url + "}{version=6}",
					"cn_server", "{zip=" + url + "}{version=7}{use_gp=on}");
			// Set to 0 so the assertion below shows that the start set it to 1.
			AdConfig.facebookFlag = 0;
			AdConfig.tags = new String[0]; // no tag sorting

			// Running onCreate again starts the app as on a new launch and reads the parameters
			// set above.
			app().onCreate(); // the next start
			assertTrue(AdLogger.isEnabled());
			assertEquals(1, AdConfig.facebookFlag);
			waitFor(() -> AdConfig.splashReady);
			assertEquals("com.example.kept", app().currentSplash().packageName);
			// No hit on the zip shows the kept content was used.
			assertEquals(0, hits.get());

			// a kept file is missing: the content is fetched again
			AdConfig.splashReady = false;
			new File(dir, "s1.json").delete();
			app().onCreate();
			// With s1.json gone, the listed files are incomplete, so the same version is fetched
			// once more.
			waitFor(() -> AdConfig.splashReady && hits.get() == 1);
			assertEquals("com.example.fetched", app().currentSplash().packageName);
		} finally {
			s.stop(0);
		}
	}

	@Test
	public void onlineParametersBringTheContentZipAndTheIds() throws Exception {
		HttpServer s = serve("/", new byte[0]);
		try {
			String b = base(s);
			String splashImg = b + "/img/splash-1.png";
			String pushImg = b + "/img/push-1.png";
			String iconImg = b + "/img/icon-1.png";
			// One counter per image plus the my-banner URL; each must be fetched exactly once
			// across both updates.
			AtomicInteger[] imageHits = { route(s, "/img/splash-1.png", 200, png()), route(s, "/img/push-1.png", 200, png()),
					route(s, "/img/icon-1.png", 200, png()), route(s, "/banner", 200, png()) };
			AtomicInteger zipHits = route(s, "/content.zip", 200, zip(
					"config.json", q("{'splashItems':[{'configFile':'splash-1.json','weight':3},"
							+ "{'configFile':'splash-2.json','weight':1,'whiteCountries':'fr_FR'}],"
							+ "'pushItems':[{'configFile':'gone.json','weight':0},{'configFile':'push-1.json','weight':1,'blackCountries':'de_DE'}]}"),
					"splash-1.json", splashFile("com.example.one", splashImg),
					"splash-2.json", splashFile("com.example.two", ""),
					"push-1.json", q("{'packageName':'com.example.three','imageUrl':'" + pushImg + "','title':'Three',"
							+ "'message':'Play now','actions':['market://details?id=com.example.three']}"),
					"games.json", q("{'games':[{'packageName':'com.example.four','title':'Four','description':'D',"
							+ "'iconUrl':'" + iconImg + "','clickUrl':'market://details?id=com.example.four'}]}")));
			// A second zip with a new version, used below to show that new content replaces the
			// old.
			AtomicInteger zip2Hits = route(s, "/content-2.zip", 200, zip("config.json",
					q("{'splashItems':[{'configFile':'splash-5.json','weight':1}]}"), "splash-5.json", splashFile("com.example.five", "")));
			// params[1] is the en_server value, which is replaced below to announce version 1.3.
			String[] params = { "en_server", "{zip=" + b + "/content.zip}{version=1.2}",
					"op_ctrl", "{launch=" + b + "/more/games.json}{exit=102}{mybanner=" + b + "/banner}",
					"ad_ctrl", "{tag=puzzle}{ad_delay=30}{stickeez=on}",
					"ad_ids", "{admob=app-1}{admob_full=full-1}{admob_n=native-1}{fb=fb-1}{fb_f=fbf-1}{fb_n=fbn-1}"
							+ "{chartboost=cb-app,cb-sig}{mq_appid=mq-app}{mq=mq-b}{mq_full=mq-f}{vungle=v-1}{inmobis=acc,ban,int,nat}",
					"cn_ad_ids", "{admob=cn-app}{unity=cn-u}",
					"cn_b_ctrl", "{set=0}", "cn_ngs_ctrl", "{set=2}",
					"banner_ids", "{admob=ba-1,ba-2}{fb=bf-1}", "ngs_ids", "{admob=na-1}{fb=nf-1,nf-2}" };
			onlineParams(params);
			// pushReady plus non-empty cache files show that the whole update, images included,
			// has finished.
			waitFor(() -> AdConfig.pushReady && cached(splashImg).length() > 0 && cached(pushImg).length() > 0
					&& cached(iconImg).length() > 0 && cached(b + "/banner").length() > 0);

			assertEquals("1.2", app().getConfiguration().getZipVersion());
			assertEquals(1, app().splash.size()); // splash-2 is for fr_FR only
			assertEquals("com.example.one", app().currentSplash().packageName);
			// Comes from the item file, where splashFile sets displaySeconds to 5.
			assertEquals(5, app().currentSplash().displaySeconds);
			PushNotification push = app().currentNotification();
			assertEquals("Three", push.title);
			assertEquals("market://details?id=com.example.three", push.actions[0]);
			List<AppEntry> games = app().getAppData().get("games");
			assertEquals("com.example.four", games.get(0).packageName);
			assertEquals(iconImg, games.get(0).iconUrl);

			assertArrayEquals(new String[] { "puzzle" }, AdConfig.tags);
			// ad_delay is given in seconds, so 30 becomes 30000 ms.
			assertEquals(30000, AdConfig.adDelay);
			assertTrue(AdConfig.stickeezOn);
			assertEquals(b + "/banner", AdConfig.myBannerUrl);
			assertEquals("102", AdConfig.exitType);
			assertEquals("app-1", AdConfig.admobId); // ad_ids is read after cn_ad_ids
			assertEquals("full-1", AdConfig.admobDefaultId);
			assertEquals("native-1", AdConfig.admobNId);
			assertEquals("fb-1", AdConfig.fbId);
			assertEquals("fbf-1", AdConfig.facebookDefaultId);
			assertEquals("fbn-1", AdConfig.fbNId);
			// Comma-separated values are split into arrays in their given order.
			assertArrayEquals(new String[] { "cb-app", "cb-sig" }, AdConfig.chartboostIds);
			assertEquals("mq-app", AdConfig.mqAppId);
			assertEquals("mq-b", AdConfig.mqId);
			assertEquals("mq-f", AdConfig.mqPosId);
			assertEquals("v-1", AdConfig.vungleId);
			// unity is only in cn_ad_ids, so it keeps cn-u even though ad_ids is read later.
			assertEquals("cn-u", AdConfig.unityId);
			assertArrayEquals(new String[] { "acc", "ban", "int", "nat" }, AdConfig.inmobiIds);
			// The set values are kept as text.
			assertEquals("0", AdConfig.bannerSet);
			assertEquals("2", AdConfig.ngsSet);
			assertArrayEquals(new String[] { "ba-1", "ba-2" }, AdConfig.bannerAdmobIds);
			assertArrayEquals(new String[] { "bf-1" }, AdConfig.bannerFbIds);
			assertArrayEquals(new String[] { "na-1" }, AdConfig.admobIds);
			assertArrayEquals(new String[] { "nf-1", "nf-2" }, AdConfig.facebookIds);

			// the same version again: nothing is fetched; a new version replaces the content
			onlineParams(params);
			// The repeat at version 1.2 fetched nothing; clearing splashReady before the new
			// version lets waitFor see the new content land.
			AdConfig.splashReady = false;
			params[1] = "{zip=" + b + "/content-2.zip}{version=1.3}";
			onlineParams(params);
			waitFor(() -> AdConfig.splashReady);
			assertEquals("1.3", app().getConfiguration().getZipVersion());
			assertEquals("com.example.five", app().currentSplash().packageName);
			// Each zip was fetched once: the repeat at the same version did not fetch again.
			assertEquals(1, zipHits.get());
			assertEquals(1, zip2Hits.get());
			// games.json was only in the first zip, so its absence shows the old files were
			// deleted.
			assertFalse("old content removed", new File(app().getFilesDir(), "games.json").exists());
			for (AtomicInteger hits : imageHits) {
				assertEquals(1, hits.get());
			}
		} finally {
			s.stop(0);
		}
	}

	@Test
	public void aFailedDownloadKeepsWhatWasThereAndIsRetried() throws Exception {
		HttpServer s = serve("/", new byte[0]);
		try {
			String b = base(s);
			// A 404 route whose counter shows the download was tried.
			AtomicInteger missing = route(s, "/missing.zip", 404, new byte[0]);
			route(s, "/content.zip", 200, zip("config.json", q("{'splashItems':[{'configFile':'s.json','weight':1}]}"),
					"s.json", splashFile("com.example.retried", "")));
			onlineParams("en_server", "{zip=" + b + "/missing.zip}{version=4}");
			waitFor(() -> missing.get() == 1);
			// After the failure the stored version stays 0.0, so version 4 is still new when the
			// working URL is announced.
			assertEquals("0.0", app().getConfiguration().getZipVersion());
			onlineParams("en_server", "{zip=" + b + "/content.zip}{version=4}");
			waitFor(() -> AdConfig.splashReady);
			assertEquals("4", app().getConfiguration().getZipVersion());
			assertEquals("com.example.retried", app().currentSplash().packageName);
		} finally {
			s.stop(0);
		}
	}
}
