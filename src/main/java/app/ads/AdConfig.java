package app.ads;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.graphics.Color;

import us.evsavo.common.a.NativeClass;

/**
 * Shared ad settings. Filled from the online parameters (MyApplication.initUmeng, AdManager,
 * NativeAdManager) and read by the ad managers and views.
 */
public class AdConfig {

	// start-up state
	public static boolean sdkInitialized = false;
	public static boolean splashReady = false;
	public static boolean pushReady = false;
	public static boolean gameReady = false;

	// ad_ctrl / op_ctrl
	public static String[] tags = new String[0];
	/** Delay after install before ads and pushes, in milliseconds. */
	public static long adDelay = 0;
	public static boolean stickeezOn = false;
	public static String myBannerUrl = "";
	/** The op_ctrl "exit" value; it chooses the exit dialog. */
	public static String exitType = "";
	public static String moreUrl = "";
	public static int facebookFlag = 0;

	// ad_ids / cn_ad_ids
	/** Admob app id; AdManager2's start-up check waits for it. */
	public static String admobId = "";
	/** Admob interstitial id used when no admob_list index applies. */
	public static String admobDefaultId = "";
	/** Admob native unit id. */
	public static String admobNId = "";
	public static String fbId = "";
	/** Facebook interstitial id used when no facebook_list index applies. */
	public static String facebookDefaultId = "";
	/** Facebook native placement id. */
	public static String fbNId = "";
	public static String[] chartboostIds = new String[0];
	public static String mqAppId = "";
	/** MQ banner position id. */
	public static String mqId = "";
	/** MQ interstitial position id. */
	public static String mqPosId = "";
	public static String vungleId = "";
	public static String unityId = "";
	/** [0] account id, [1] banner, [2] interstitial, [3] native placement. */
	public static String[] inmobiIds = new String[0];

	// banner_ids / ngs_ids; "0" global, "2" China by country, others by region
	public static String bannerSet = "1";
	public static String ngsSet = "1";
	public static String[] bannerAdmobIds = new String[0];
	public static String[] bannerFbIds = new String[0];
	public static String[] admobIds = new String[0];
	public static String[] facebookIds = new String[0];

	// banner_ctrl / ngs_ctrl
	public static long refreshInterval = 0;
	public static boolean autoEnabled = false;
	public static String[] ignoreList = new String[0];
	public static int mqDelay = 30;
	/**
	 * -1 means no admob_list index is set, and admobDefaultId is used. The other index fields
	 * below follow the same rule.
	 */
	public static int admobIndex = -1;
	public static String[] admobList = new String[0];
	public static int facebookIndex = -1;
	public static String[] facebookList = new String[0];
	public static int gameAdmobIndex = -1;
	public static String[] gameAdmobList = new String[0];
	public static int gameFacebookIndex = -1;
	public static String[] gameFacebookList = new String[0];
	/** Game ad show count -> network ("vungle" slots). */
	public static Map<Integer, String> vungleNetworks = new HashMap<Integer, String>();
	public static boolean selfBannerEnabled = false;
	public static boolean selfGameEnabled = false;

	// run state
	public static int adMode = 0;
	public static boolean bannerAdded = false;
	public static boolean bannerVisible = false;
	public static boolean bannerAutoHidden = false;
	public static int ngsShowCount = 0;
	/**
	 * This is null until filled, unlike the arrays above.
	 */
	public static List<AdItem> gameAdList = null;
	public static boolean smallBanner = false;
	public static String selfType = "2";
	/** yyMMdd; null or empty means no expiry. */
	public static String expireDate = null;

	// native_ctrl
	/** Null until AGENT.setNativeAdType. */
	public static NativeClass nativeType = null;
	public static int backgroundColor = Color.WHITE;
	public static int withBanner = 0;
	public static int withNgs = 0;
}
