/*
 * Chooses which ad networks serve the banner and game ad slots, using remote key-value parameters,
 * and passes activity lifecycle events on to the ad objects. getBannerAdList and getGameAdList
 * each parse their parameter map into weighted AdItem entries and keep those the network switch
 * allows. They then overwrite the admob and facebook weights from the per-index weight lists in
 * AdConfig. The parse step writes those lists and indexes, plus other flags, into static AdConfig
 * fields, and that state lasts across calls. pickWeightedNetwork then draws one network name from
 * such a list in proportion to the weights. The remaining methods pause, resume, start, stop or
 * destroy the ad objects held in AdManager2, NativeAdManager and the Chartboost wrapper.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.evsavo.common.AppApplication;
import us.evsavo.common.MyApplication;

/**
 * Has no fields of its own; every value it reads or changes lives in static fields of AdConfig and
 * AdManager2.
 */
public class AdManager {

    /**
     * Returns a network name chosen with probability weight/total, so weights 2, 3, 5 give the
     * third item a 50% chance. It returns null for a null or empty list.
     */
    public static String pickWeightedNetwork(List<AdItem> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        String result = null;
        // runningTotals[i] is the sum of the weights up to item i. For weights 2, 3, 5 it is
        // {2, 5, 10} and total is 10.
        int[] runningTotals = new int[list.size()];
        int total = 0;
        for (int i = 0; i < list.size(); i++) {
            // Weights are used as stored; a weight of 0 adds no span to the running total.
            int weight = list.get(i).weight;
            total += weight;
            runningTotals[i] = total;
        }

        int value = 0;
        // Skips the draw when the total is zero, so nextInt is never asked for a zero bound; value
        // then stays 0.
        if (total != 0) {
            value = RandomUtil.nextInt(total);
        }
        // Takes the first item whose running total exceeds value. With {2, 5, 10}, a value of 3
        // selects the second item. Result stays null only if every weight is zero.
        for (int i = 0; i < runningTotals.length; i++) {
            if (runningTotals[i] > value) {
                result = list.get(i).networkName;
                break;
            }
        }

        return result;
    }

    /**
     * Returns null unless the stored timestamp is positive and older than refreshInterval, and the
     * parse gives a non-empty list. Otherwise it returns the switch-filtered entries with the
     * admob and facebook weight overrides applied and, when auto is on, the ignored networks
     * removed. The result can be empty.
     */
    public static List<AdItem> getBannerAdList() {
        List<AdItem> data = null;
        long last = AppApplication.getInstance().getConfiguration().getTimestamp();
        long now = System.currentTimeMillis();
        // Both sides are milliseconds from currentTimeMillis; a timestamp of 0 or less blocks the
        // list whatever the interval.
        if (last > 0 && now - last > AdConfig.refreshInterval) {
            Map<String, String> params = MyApplication.getInstance().getBannerParams();
            List<AdItem> all = parseBannerParams(params);
            if (all != null && all.size() != 0) {
                data = new ArrayList<AdItem>();
                // Keeps parse order (admob, facebook, mq, inmobi, self) and drops entries the
                // switch does not accept as banner networks.
                for (AdItem item : all) {
                    if (item != null && !TextUtils.isEmpty(item.networkName)
                            && AdNetworkSwitch.isBannerNetwork(item.networkName)) {
                        data.add(item);
                    }
                }
                //admob
                if (AdConfig.admobIndex != -1) {
                    int index = 0;
                    if (AdConfig.admobIndex <= AdConfig.admobList.length - 1) {
                        index = AdConfig.admobIndex;
                    } else {
                        index = AdConfig.admobList.length - 1;
                    }
                    boolean found = false;
                    // Every matching admob entry is overwritten, whatever weight the params gave
                    // it.
                    for (AdItem item : data) {
                        if (item != null && !TextUtils.isEmpty(item.networkName)
                                && item.networkName.equalsIgnoreCase("admob")) {
                            found = true;
                            try {
                                // A slot that is not a whole number gives weight 0, which
                                // pickWeightedNetwork can never select.
                                item.weight = Integer.parseInt(AdConfig.admobList[index]);
                            } catch (Exception e) {
                                item.weight = 0;
                            }
                        }
                    }
                    // The appended admob item is not checked with isBannerNetwork, so it is added
                    // even when the switch filtered admob out above.
                    if (!found) {
                        AdItem item = new AdItem();
                        item.networkName = "admob";
                        try {
                            item.weight = Integer.parseInt(AdConfig.admobList[index]);
                        } catch (Exception e) {
                            item.weight = 0;
                        }
                        data.add(item);
                    }
                }
                //facebook
                if (AdConfig.facebookIndex != -1) {
                    int index = 0;
                    if (AdConfig.facebookIndex <= AdConfig.facebookList.length - 1) {
                        index = AdConfig.facebookIndex;
                    } else {
                        index = AdConfig.facebookList.length - 1;
                    }
                    boolean found = false;
                    for (AdItem item : data) {
                        if (item != null && !TextUtils.isEmpty(item.networkName)
                                && item.networkName.equalsIgnoreCase("facebook")) {
                            found = true;
                            try {
                                item.weight = Integer.parseInt(AdConfig.facebookList[index]);
                            } catch (Exception e) {
                                item.weight = 0;
                            }
                        }
                    }
                    if (!found) {
                        AdItem item = new AdItem();
                        item.networkName = "facebook";
                        try {
                            item.weight = Integer.parseInt(AdConfig.facebookList[index]);
                        } catch (Exception e) {
                            item.weight = 0;
                        }
                        data.add(item);
                    }
                }
                //ignore network
                if (AdConfig.autoEnabled) {
                    for (int i = 0; i < AdConfig.ignoreList.length; i++) {
                        String name = AdConfig.ignoreList[i];
                        for (int j = 0; j < data.size(); j++) {
                            AdItem item = data.get(j);
                            if (item != null && !TextUtils.isEmpty(item.networkName)
                                    && item.networkName.equalsIgnoreCase(name)) {
                                data.remove(j);
                                // Steps back so the element that moved into slot j is also
                                // checked. With [mq, mq, self] and ignore "mq", both mq entries
                                // go.
                                j--;
                            }
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * Returns null unless the map is non-empty and "exe" is on, true or 1 (any case); otherwise it
     * returns a list that may be empty. Weight and mq_delay values go through Integer.parseInt, so
     * a non-numeric value throws NumberFormatException out through getBannerAdList.
     */
    private static List<AdItem> parseBannerParams(Map<String, String> params) {
        List<AdItem> data = new ArrayList<AdItem>();
        if (params != null && params.size() > 0
                && !TextUtils.isEmpty(params.get("exe")) &&
                (params.get("exe").equalsIgnoreCase("on")
                        || params.get("exe").equalsIgnoreCase("true")
                        || params.get("exe").equalsIgnoreCase("1"))
                ) {
            // Only a present "auto" key changes the flag; otherwise the value from an earlier call
            // stays.
            if (!TextUtils.isEmpty(params.get("auto"))) {
                AdConfig.autoEnabled = params.get("auto").equalsIgnoreCase("on")
                        || params.get("auto").equalsIgnoreCase("true")
                        || params.get("auto").equalsIgnoreCase("1");
            }
            // Clamps the delay into 30..60: 90 becomes 60, 10 becomes 30, 45 stays 45. A value of
            // 0 or less leaves the previous mqDelay.
            if (!TextUtils.isEmpty(params.get("mq_delay"))) {
                int delay = Integer.parseInt(params.get("mq_delay"));
                if (delay > 60) {
                    AdConfig.mqDelay = 60;
                } else if (delay < 30 && delay > 0) {
                    AdConfig.mqDelay = 30;
                } else if (delay >= 30 && delay <= 60) {
                    AdConfig.mqDelay = delay;
                }
            }
            if (!TextUtils.isEmpty(params.get("ignore"))) {
                // Replaced only when the key is present, so an ignore list from an earlier call
                // stays in force otherwise.
                AdConfig.ignoreList = params.get("ignore").split(",");
            }
            // The list turns the override on by moving the index from -1 to 0; an index already
            // set is kept, and the new list replaces the old one.
            if (!TextUtils.isEmpty(params.get("admob_list"))) {
                if (AdConfig.admobIndex == -1) {
                    AdConfig.admobIndex = 0;
                }
                AdConfig.admobList = params.get("admob_list").split(",");
            }
            if (!TextUtils.isEmpty(params.get("facebook_list"))) {
                if (AdConfig.facebookIndex == -1) {
                    AdConfig.facebookIndex = 0;
                }
                AdConfig.facebookList = params.get("facebook_list").split(",");
            }

            // A weight of -1 leaves the network out. Any other value, including 0, adds it.
            if (!TextUtils.isEmpty(params.get("admob"))) {
                AdItem item = new AdItem();
                item.networkName = "admob";
                if (!TextUtils.isEmpty(params.get("admob"))) {
                    item.weight = Integer.parseInt(params.get("admob"));
                } else {
                    item.weight = 0;
                }
                if (item.weight != -1) {
                    data.add(item);
                }
            }
            if (!TextUtils.isEmpty(params.get("facebook"))) {
                AdItem item = new AdItem();
                item.networkName = "facebook";
                if (!TextUtils.isEmpty(params.get("facebook"))) {
                    item.weight = Integer.parseInt(params.get("facebook"));
                } else {
                    item.weight = 0;
                }
                if (item.weight != -1) {
                    data.add(item);
                }
            }
            if (!TextUtils.isEmpty(params.get("mq"))) {
                AdItem item = new AdItem();
                item.networkName = "mq";
                if (!TextUtils.isEmpty(params.get("mq"))) {
                    item.weight = Integer.parseInt(params.get("mq"));
                } else {
                    item.weight = 0;
                }
                if (item.weight != -1) {
                    data.add(item);
                }
            }
            if (!TextUtils.isEmpty(params.get("inmobi"))) {
                AdItem item = new AdItem();
                item.networkName = "inmobi";
                if (!TextUtils.isEmpty(params.get("inmobi"))) {
                    item.weight = Integer.parseInt(params.get("inmobi"));
                } else {
                    item.weight = 0;
                }
                if (item.weight != -1) {
                    data.add(item);
                }
            }
            // Besides the entry, sets selfBannerEnabled true when self is listed and false for -1.
            // If the key is absent the flag keeps its last value.
            if (!TextUtils.isEmpty(params.get("self"))) {
                AdItem item = new AdItem();
                item.networkName = "self";
                if (!TextUtils.isEmpty(params.get("self"))) {
                    item.weight = Integer.parseInt(params.get("self"));
                } else {
                    item.weight = 0;
                }
                if (item.weight != -1) {
                    data.add(item);

                    AdConfig.selfBannerEnabled = true;
                } else {
                    AdConfig.selfBannerEnabled = false;
                }
            }
        } else {
            // Null here, unlike an empty list, means the parameters are switched off;
            // getBannerAdList treats both as no list.
            data = null;
        }
        return data;
    }

    public static void hideNativeAd() {
        NativeAdManager.hide();
    }

    public static void showNativeAd(int width, int height, int x, int y) {
        NativeAdManager.show(width, height, x, y);
    }

    /**
     * The admob banner is paused only if it exists, Chartboost only when enabled; native ads are
     * always paused.
     */
    public static void pauseAds(Activity activity) {
        if (AdManager2.admobBanner != null) {
            AdManager2.admobBanner.pause();
        }

        if (AdNetworkSwitch.isEnabled("chartboost")) {
            ChartboostInterstitial.onPause(activity);
        }

        NativeAdManager.pause();
    }

    public static void openMarketPage(Context context) {
        DevControl.openMarketPage(context);
    }

    /**
     * Builds one line of name=weight pairs; admob 5 and mq 3 give "admob=5,mq=3," with the
     * trailing comma kept. Null items are skipped, and errors are printed, not rethrown.
     */
    public static void reportAdList(List<AdItem> adList, String tag) {
        if (AdLogger.isEnabled() && adList != null) {
            try {
                String line = "";
                for (AdItem item : adList) {
                    if (item != null) {
                        line += item.networkName + "=" + item.weight + ",";
                    }
                }
                AdLogger.log(line, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean handleBackPressed() {
        // With Chartboost disabled no ad takes the back press.
        return AdNetworkSwitch.isEnabled("chartboost") ? ChartboostInterstitial.handleBackPressed() : true;
    }

    public static boolean checkDevControl(Context context) {
        return DevControl.checkDevControl(context);
    }

    /**
     * Uses the same timestamp gate and admob/facebook override as getBannerAdList, but with the
     * game lists and indexes and isGameNetwork. It has no ignore-list step.
     */
    public static List<AdItem> getGameAdList() {
        List<AdItem> data = null;
        long last = AppApplication.getInstance().getConfiguration().getTimestamp();
        long now = System.currentTimeMillis();
        if (last > 0 && now - last > AdConfig.refreshInterval) {
            Map<String, String> params = MyApplication.getInstance().getGameAdParams();
            List<AdItem> all = parseGameAdParams(params);
            if (all != null && all.size() != 0) {
                data = new ArrayList<AdItem>();
                for (AdItem item : all) {
                    if (item != null && !TextUtils.isEmpty(item.networkName)
                            && AdNetworkSwitch.isGameNetwork(item.networkName)) {
                        data.add(item);
                    }
                }
                //admob
                if (AdConfig.gameAdmobIndex != -1) {
                    int index = 0;
                    if (AdConfig.gameAdmobIndex <= AdConfig.gameAdmobList.length - 1) {
                        index = AdConfig.gameAdmobIndex;
                    } else {
                        index = AdConfig.gameAdmobList.length - 1;
                    }
                    boolean found = false;
                    for (AdItem item : data) {
                        if (item != null && !TextUtils.isEmpty(item.networkName)
                                && item.networkName.equalsIgnoreCase("admob")) {
                            found = true;
                            try {
                                item.weight = Integer.parseInt(AdConfig.gameAdmobList[index]);
                            } catch (Exception e) {
                                item.weight = 0;
                            }
                        }
                    }
                    // As on the banner path, the appended item is not checked with isGameNetwork.
                    if (!found) {
                        AdItem item = new AdItem();
                        item.networkName = "admob";
                        try {
                            item.weight = Integer.parseInt(AdConfig.gameAdmobList[index]);
                        } catch (Exception e) {
                            item.weight = 0;
                        }
                        data.add(item);
                    }
                }
                //facebook
                if (AdConfig.gameFacebookIndex != -1) {
                    int index = 0;
                    if (AdConfig.gameFacebookIndex <= AdConfig.gameFacebookList.length - 1) {
                        index = AdConfig.gameFacebookIndex;
                    } else {
                        index = AdConfig.gameFacebookList.length - 1;
                    }
                    boolean found = false;
                    for (AdItem item : data) {
                        if (item != null && !TextUtils.isEmpty(item.networkName)
                                && item.networkName.equalsIgnoreCase("facebook")) {
                            found = true;
                            try {
                                item.weight = Integer.parseInt(AdConfig.gameFacebookList[index]);
                            } catch (Exception e) {
                                item.weight = 0;
                            }
                        }
                    }
                    if (!found) {
                        AdItem item = new AdItem();
                        item.networkName = "facebook";
                        try {
                            item.weight = Integer.parseInt(AdConfig.gameFacebookList[index]);
                        } catch (Exception e) {
                            item.weight = 0;
                        }
                        data.add(item);
                    }
                }
            }
        }
        return data;
    }

    /**
     * Same exe gate and -1 exclusion as parseBannerParams, with the game keys. It does not read
     * auto, mq_delay or ignore. It adds chartboost entries and records vungle ids.
     */
    private static List<AdItem> parseGameAdParams(Map<String, String> params) {
        List<AdItem> data = new ArrayList<AdItem>();
        if (params != null && params.size() > 0
                && !TextUtils.isEmpty(params.get("exe")) &&
                (params.get("exe").equalsIgnoreCase("on")
                        || params.get("exe").equalsIgnoreCase("true")
                        || params.get("exe").equalsIgnoreCase("1"))
                ) {
            // Writes the game weight lists, which are separate from the banner ones, so the two
            // slots can weight admob and facebook differently.
            if (!TextUtils.isEmpty(params.get("admob_list"))) {
                if (AdConfig.gameAdmobIndex == -1) {
                    AdConfig.gameAdmobIndex = 0;
                }
                AdConfig.gameAdmobList = params.get("admob_list").split(",");
            }
            if (!TextUtils.isEmpty(params.get("facebook_list"))) {
                if (AdConfig.gameFacebookIndex == -1) {
                    AdConfig.gameFacebookIndex = 0;
                }
                AdConfig.gameFacebookList = params.get("facebook_list").split(",");
            }

            if (!TextUtils.isEmpty(params.get("admob"))) {
                AdItem item = new AdItem();
                item.networkName = "admob";
                if (!TextUtils.isEmpty(params.get("admob"))) {
                    item.weight = Integer.parseInt(params.get("admob"));
                } else {
                    item.weight = 0;
                }
                if (item.weight != -1) {
                    data.add(item);
                }
            }
            if (!TextUtils.isEmpty(params.get("mq"))) {
                AdItem item = new AdItem();
                item.networkName = "mq";
                if (!TextUtils.isEmpty(params.get("mq"))) {
                    item.weight = Integer.parseInt(params.get("mq"));
                } else {
                    item.weight = 0;
                }
                if (item.weight != -1) {
                    data.add(item);
                }
            }
            if (!TextUtils.isEmpty(params.get("chartboost"))) {
                AdItem item = new AdItem();
                item.networkName = "chartboost";
                if (!TextUtils.isEmpty(params.get("chartboost"))) {
                    item.weight = Integer.parseInt(params.get("chartboost"));
                } else {
                    item.weight = 0;
                }
                if (item.weight != -1) {
                    data.add(item);
                }
            }
            if (!TextUtils.isEmpty(params.get("facebook"))) {
                AdItem item = new AdItem();
                item.networkName = "facebook";
                if (!TextUtils.isEmpty(params.get("facebook"))) {
                    item.weight = Integer.parseInt(params.get("facebook"));
                } else {
                    item.weight = 0;
                }
                if (item.weight != -1) {
                    data.add(item);
                }
            }
            if (!TextUtils.isEmpty(params.get("vungle"))) {
                // The pipe is escaped because split takes a regular expression. Each positive
                // integer id is mapped to "vungle", so "3|x|0|7" stores ids 3 and 7. Nothing is
                // removed here, so ids from earlier calls stay.
                String[] array = params.get("vungle").split("\\|");
                for (int i = 0; i < array.length; i++) {
                    int id = -1;
                    try {
                        id = Integer.parseInt(array[i]);
                    } catch (Exception e) {
                    }
                    if (id > 0) {
                        AdConfig.vungleNetworks.put(id, "vungle");
                    }
                }
            }
            if (!TextUtils.isEmpty(params.get("inmobi"))) {
                AdItem item = new AdItem();
                item.networkName = "inmobi";
                if (!TextUtils.isEmpty(params.get("inmobi"))) {
                    item.weight = Integer.parseInt(params.get("inmobi"));
                } else {
                    item.weight = 0;
                }
                if (item.weight != -1) {
                    data.add(item);
                }
            }
            if (!TextUtils.isEmpty(params.get("self"))) {
                AdItem item = new AdItem();
                item.networkName = "self";
                // Parses directly, since the check above already ensures the value is non-empty. A
                // non-numeric value throws here just as for the other keys.
                item.weight = Integer.parseInt(params.get("self"));
                if (item.weight != -1) {
                    data.add(item);

                    // As on the banner path, the flag changes only when the self key is present.
                    AdConfig.selfGameEnabled = true;
                } else {
                    AdConfig.selfGameEnabled = false;
                }
            }
        } else {
            data = null;
        }
        return data;
    }

    /**
     * Resumes Vungle and Unity when enabled, then the admob banner, Chartboost and native ads.
     */
    public static void resumeAds(Activity activity) {
        if (AdNetworkSwitch.isEnabled("vungle")) {
            VungleManager.getInstance().onResume();
        }
        // Unity is resumed only when enabled; nothing in this class pauses it.
        if (AdNetworkSwitch.isEnabled("unity")) {
            UnityManager.onResume(activity);
        }
        // The banner may be null after releaseAds, hence the check.
        if (AdManager2.admobBanner != null) {
            AdManager2.admobBanner.resume();
        }

        if (AdNetworkSwitch.isEnabled("chartboost")) {
            ChartboostInterstitial.onResume(activity);
        }

        NativeAdManager.resume();
    }

    public static void openProMarketPage(Context context) {
        DevControl.openProMarketPage(context);
    }

    public static boolean isNativeReady() {
        return NativeAdManager.isReady();
    }

    public static boolean checkProDevControl(Context context) {
        return DevControl.checkProDevControl(context);
    }

    /**
     * Both Chartboost lifecycle calls are gated by the same switch, so start and stop always come
     * in pairs.
     */
    public static void startChartboost(Activity activity) {
        if (AdNetworkSwitch.isEnabled("chartboost")) {
            ChartboostInterstitial.onStart(activity);
        }
    }

    /**
     * True only for a positive withBanner; 0 or a negative value means false.
     */
    public static boolean hasNativeWithBanner() {
        return AdConfig.withBanner > 0;
    }

    public static void stopChartboost(Activity activity) {
        if (AdNetworkSwitch.isEnabled("chartboost")) {
            ChartboostInterstitial.onStop(activity);
        }
    }

    public static boolean hasNativeWithNgs() {
        return AdConfig.withNgs > 0;
    }

    /**
     * Destroys each ad object that exists, then nulls every AdManager2 field so that later pause
     * and resume calls see null and skip them.
     */
    public static void releaseAds(Activity activity) {
        if (AdManager2.admobBanner != null) {
            AdManager2.admobBanner.destroy(activity);
        }
        if (AdManager2.admobInterstitial != null) {
            AdManager2.admobInterstitial.destroy(activity);
        }
        // The inmobi objects are destroyed only when inmobi is enabled, but the fields are nulled
        // below in every case.
        if (AdNetworkSwitch.isEnabled("inmobi")) {
            if (AdManager2.inmobiBanner != null) {
                AdManager2.inmobiBanner.destroy(activity);
            }
            if (AdManager2.inmobiInterstitial != null) {
                AdManager2.inmobiInterstitial.destroy(activity);
            }
        }
        if (AdManager2.mqBanner != null) {
            AdManager2.mqBanner.destroy(activity);
        }
        if (AdManager2.mqInterstitial != null) {
            AdManager2.mqInterstitial.destroy(activity);
        }
        if (AdManager2.selfBanner != null) {
            AdManager2.selfBanner.destroy(activity);
        }
        if (AdManager2.chartboostInterstitial != null) {
            AdManager2.chartboostInterstitial.destroy(activity);
        }
        if (AdManager2.facebookInterstitial != null) {
            AdManager2.facebookInterstitial.destroy(activity);
        }
        if (AdManager2.facebookBanner != null) {
            AdManager2.facebookBanner.destroy(activity);
        }

        NativeAdManager.destroy(activity);

        // Clearing after destroy stops pauseAds and resumeAds from touching destroyed banners.
        AdManager2.admobBanner = null;
        AdManager2.facebookBanner = null;
        AdManager2.mqBanner = null;
        AdManager2.inmobiBanner = null;
        AdManager2.selfBanner = null;

        AdManager2.admobInterstitial = null;
        AdManager2.inmobiInterstitial = null;
        AdManager2.mqInterstitial = null;
        AdManager2.chartboostInterstitial = null;
        AdManager2.facebookInterstitial = null;

        // currentGameAd is only cleared here, not destroyed.
        AdManager2.currentGameAd = null;
    }

    public static void initNativeAd(Activity activity) {
        NativeAdManager.init(activity);
    }
}
