/*
 * Static facade that forwards a game's lifecycle events, ad requests, analytics events and sharing
 * calls to AdManager2, UMGameAgent and ShareHelper. Most forwarding methods wrap the call in
 * try/catch and drop the exception. Methods that touch views post their work to the UI thread
 * through runOnUiThread, on either the passed activity or AdManager2.activity. The AdHelper group
 * keeps its own static config and counters here. setAdHelper sets how often pause and game-over
 * screens show a game ad, and each screen is driven by a Before, an After and an Over call in that
 * order, sharing RUN_nativeLoaded between them.
 */
package us.evsavo.common;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import app.ads.AdLogger;
import app.ads.AdManager2;
import app.ads.ExitPromptDialog;
import app.ads.ShareHelper;

import com.umeng.analytics.game.UMGameAgent;

import java.util.concurrent.FutureTask;

import us.evsavo.common.a.AdSize;
import us.evsavo.common.a.BannerClass;
import us.evsavo.common.a.NativeClass;
import us.evsavo.common.a.d.act.OnExit;

public class AGENT {

    /**
     * Period for pause screens: every CF_pauseTimes-th pause takes the game-ad branch. The default
     * of 1 sends every pause there until setAdHelper changes it. A value of 0 makes the % in the
     * pause steps throw ArithmeticException, which their catch blocks absorb, leaving
     * RUN_nativeLoaded false in the Before step.
     */
    private static int CF_pauseTimes = 1;
    /**
     * Period for game-over screens, used by the Over steps exactly as CF_pauseTimes is used by the
     * pause steps.
     */
    private static int CF_overTimes = 1;

    /**
     * Lets the pause After step show the banner when no game ad is shown. Set only through
     * setAdHelper.
     */
    private static boolean CF_pauseShowBanner = false;
    private static boolean CF_overShowBanner = false;

    /**
     * Result of the latest pause or over Before step, read by the matching After and Over steps.
     * Both screen kinds share this single flag, so a pause Before run between an over Before and
     * its After changes what that After sees.
     */
    private static boolean RUN_nativeLoaded = false;

    /**
     * Counts pause Before calls since the class loaded. After recomputes the same modulo from it
     * without incrementing, so After must follow its own Before. Example: with CF_pauseTimes 3,
     * pauses 3, 6 and 9 take the game-ad branch.
     */
    private static int RUN_pauseTimes = 0;
    private static int RUN_overTimes = 0;

    /**
     * True when no ad took the back press, so the game should handle it. Any exception counts as
     * false, so callers never see a failure from this check.
     */
    public static boolean onBackPressed() {
        boolean b = false;
        try {
            b = AdManager2.onBackPressed();
        } catch (Exception e) {
            b = false;
        }
        return b;
    }

    /**
     * A failed init is silent here because the exception is dropped.
     */
    public static void onCreate(Activity a) {
        try {
            AdManager2.init(a);
        } catch (Exception e) {
        }

    }

    /**
     * Forwards with a fixed second argument of 3. The overload below lets the caller choose that
     * value.
     */
    public static void onResume(Activity a) {
        try {
            AdManager2.onResume(a, 3);
        } catch (Exception e) {
        }
    }

    public static void onResume(Activity a, int i) {
        try {
            AdManager2.onResume(a, i);
        } catch (Exception e) {
        }
    }

    public static void onStop(Activity a) {
        try {
            AdManager2.onStop(a);
        } catch (Exception e) {
        }
    }

    public static void onStart(Activity a) {
        try {
            AdManager2.onStart(a);
        } catch (Exception e) {
        }
    }

    public static void onPause(Activity a) {
        try {
            AdManager2.onPause(a);
        } catch (Exception e) {
        }
    }

    public static void onDestroy(Activity a) {
        try {
            AdManager2.onDestroy(a);
        } catch (Exception e) {
        }
    }

    /**
     * Logs and forwards on the calling thread, unlike exit, which posts to the UI thread.
     */
    public static void exitExtra() {
        try {
            AdLogger.log("exitExtra", "SDK");
            AdManager2.onKillProcess();
        } catch (Exception e) {
        }
    }

    /**
     * Returns at once after posting. onExit is handed to AdManager2 unchanged, so any callback
     * comes from there.
     */
    public static void exit(final Activity a,
                            final OnExit onExit) {
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLogger.log("exit", "SDK");
                    AdManager2.showExitAd(a, onExit);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Posts AdManager2.showSplash to the activity's UI thread and drops any exception it throws.
     */
    public static void showFullScreen(final Activity a) {
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdManager2.showSplash(a);
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * The analytics calls from here down to use go straight to UMGameAgent with no try/catch, so
     * an exception it throws reaches the caller.
     */
    public static void pay(double money, double coin, int source) {
        UMGameAgent.pay(money, coin, source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        UMGameAgent.pay(money, item, number, price, source);
    }

    public static void finishLevel(String level) {
        UMGameAgent.finishLevel(level);
    }

    public static void failLevel(String level) {
        UMGameAgent.failLevel(level);
    }

    public static void startLevel(String level) {
        UMGameAgent.startLevel(level);
    }

    public static void bonus(double coin, int trigger) {
        UMGameAgent.bonus(coin, trigger);
    }

    public static void buy(String item, int number, double price) {
        UMGameAgent.buy(item, number, price);
    }

    public static void use(String item, int number, double price) {
        UMGameAgent.use(item, number, price);
    }

    public static void setTraceSleepTimeEnable() {
        UMGameAgent.setTraceSleepTime(true);
    }

    /**
     * Only sets AdManager2.umengDebug. No analytics call is made here.
     */
    public static void useUmengGame(boolean isEnable) {
        AdManager2.umengDebug = isEnable;
    }

    /**
     * startGame, startGame2, bdGame and bdGame2 all ignore flag, call AdManager2.initAds on the
     * calling thread without try/catch, and return 0.
     */
    public static int startGame(boolean flag) {
        AdManager2.initAds();
        return 0;
    }

    public static int startGame2(boolean flag) {
        AdManager2.initAds();
        return 0;
    }

    public static int bdGame(boolean flag) {
        AdManager2.initAds();
        return 0;
    }

    public static int bdGame2(boolean flag) {
        AdManager2.initAds();
        return 0;
    }

    /**
     * The result of isVideoReady is discarded, so the return value is always 0 and says nothing
     * about video. testGame2 behaves the same.
     */
    public static int testGame(boolean flag) {
        AdManager2.isVideoReady();
        return 0;
    }

    public static int testGame2(boolean flag) {
        AdManager2.isVideoReady();
        return 0;
    }

    /**
     * hiddenGame and hiddenGame2 ignore flag and always return 0. Unlike hiddenOptIcon, they let
     * exceptions from hideSelfIcons reach the caller.
     */
    public static int hiddenGame(boolean flag) {
        AdManager2.hideSelfIcons();
        return 0;
    }

    public static int hiddenGame2(boolean flag) {
        AdManager2.hideSelfIcons();
        return 0;
    }

    /**
     * measureScreen runs on the calling thread before the post, so screen sizes are measured
     * before showGameAdInternal runs on the UI thread.
     */
    public static void showGameAd(final Activity a) {
        AdSize.measureScreen(a);
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLogger.log("showGameAd", "SDK");
                    AdManager2.showGameAdInternal(a);
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Passes i through to AdManager2.showGameAd. The AdHelper steps use 0 in Before and 1 in
     * After.
     */
    public static void showGameAd(final Activity a, final int i) {
        AdSize.measureScreen(a);
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLogger.log("Start Show Game Ad", "GameAd");
                    AdManager2.showGameAd(a, i);
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Opens the exit prompt on the UI thread. canShowMoreGames queries ExitPromptDialog directly
     * and does not go through AdManager2.
     */
    public static void showMoreGames(final Activity a) {
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLogger.log("showMoreGames", "SDK");
                    AdManager2.showExitPrompt(a);
                } catch (Exception e) {
                }

            }
        });
    }

    public static boolean canShowMoreGames() {
        return ExitPromptDialog.canShow();
    }

    /**
     * Calls the no-argument AdManager2.showBanner. The activity is used only to reach the UI
     * thread.
     */
    public static void showBanner(final Activity a) {
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdManager2.showBanner();
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Uses a fixed size of 20 by 105. Unlike most wrappers here, it logs the exception message
     * under the tag showOptIcon instead of dropping it.
     */
    public static void addOptIcon(Activity a) {
        try {
            AdManager2.showAppIcon(a, 20, 105);
        } catch (Exception e) {
            AdLogger.log("Error=" + e.getMessage(), "showOptIcon");
        }
    }

    public static void addOptIcon(Activity a, int width, int height) {
        try {
            AdManager2.showAppIcon(a, width, height);
        } catch (Exception e) {
            AdLogger.log("Error=" + e.getMessage(), "showOptIcon");
        }
    }

    public static void showOptIcon(Activity a) {
        try {
            AdManager2.showSelfIcons(a);
        } catch (Exception e) {
            AdLogger.log("Error=" + e.getMessage(), "showOptIcon");
        }
    }

    public static void hiddenOptIcon() {
        try {
            AdManager2.hideSelfIcons();
        } catch (Exception e) {
            AdLogger.log("Error=" + e.getMessage(), "hiddenOptIcon");
        }
    }

    /**
     * False when canShowSelfIcons throws, so a failure reads the same as not showable.
     */
    public static boolean isShowOptIcon(Activity a) {
        boolean b = false;
        try {
            b = AdManager2.canShowSelfIcons(a);
        } catch (Exception e) {
        }
        return b;
    }

    public static void hideBanner(final Activity a) {
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdManager2.hideBanner();
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Runs on the caller's thread with no try/catch, so an exception from removeBanner propagates.
     */
    public static void onDestroyForActivitys(Activity activity) {
        AdManager2.removeBanner(activity);
    }

    public static void initForActivitys() {
        try {
            AdManager2.initAds();
        } catch (Exception e) {
        }
    }

    /**
     * Stores the layout params through AdManager2 on the activity's UI thread. Exceptions are
     * dropped after the log line.
     */
    public static void setBannerPosition(
            final Activity a,
            final RelativeLayout.LayoutParams layoutParams) {
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLogger.log("changePosition", "SDK");
                    AdManager2.setBannerLayoutParams(layoutParams);
                } catch (Exception e) {
                }
            }
        });
    }

    public static void showStickeeZ(Activity a) {
        AdManager2.setStickeeListener(a);
    }

    public static void setStickeeZPosition(int position) {
        AdManager2.setStickeezPosition(position);
    }

    /**
     * Only sets AdManager2.initPending to true. Nothing in this class sets it back.
     */
    public static void setRotateBanner() {
        AdManager2.initPending = true;
    }

    /**
     * The chain only logs which of four NativeClass values was passed. Any other value, including
     * null, is logged as nothing and is still forwarded.
     */
    public static void setNativeAdType(NativeClass nativeClass) {
        if (nativeClass == NativeClass.SQUARE) {
            AdLogger.log("setNativeAdType:SQUARE", "SDK");
        } else if (nativeClass == NativeClass.SQUARE_ROTATION) {
            AdLogger.log("setNativeAdType:SQUARE_ROTATION", "SDK");
        } else if (nativeClass == NativeClass.LONG) {
            AdLogger.log("setNativeAdType:LONG", "SDK");
        } else if (nativeClass == NativeClass.LONG_ROTATION) {
            AdLogger.log("setNativeAdType:LONG_ROTATION", "SDK");
        }

        AdManager2.setNativeType(nativeClass);

    }

    public static void setNativeBgColor(int color) {
        AdLogger.log("setNativeBgColor:" + color, "SDK");
        AdManager2.setNativeBgColor(color);
    }

    /**
     * Posts to AdManager2.activity rather than to a passed activity. That field must be non-null,
     * or a NullPointerException is thrown on the caller's thread outside the try.
     */
    public static void showBannerWithType(final boolean b) {
        AdManager2.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdManager2.setBannerVisible(b);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    /**
     * Forwards before logging, so the log line appears only if setSmallBanner returns normally.
     */
    public static void setSmallBanner(boolean smallBanner) {
        AdManager2.setSmallBanner(smallBanner);
        AdLogger.log("setSmallBanner:" + smallBanner, "SDK");
    }

    /**
     * Queries AdManager2 directly each time and does not read RUN_nativeLoaded. It returns false
     * if the check throws.
     */
    public static boolean getNativeLoaded() {
        boolean b;
        try {
            AdLogger.log("getNativeLoaded", "SDK");
            b = AdManager2.isNativeReady();
        } catch (Exception e) {
            AdLogger.log("getNativeLoaded Failed", "SDK");
            b = false;
        }
        return b;
    }

    /**
     * No try/catch here or in getNativeWithNgs, getProAdSwitch and getDevAdSwitch, so exceptions
     * reach the caller.
     */
    public static boolean getNativeWithBanner() {
        AdLogger.log("getNativeWithBanner", "SDK");
        return AdManager2.canShowNativeWithBanner();
    }

    public static boolean getNativeWithNgs() {
        AdLogger.log("getNativeWithNgs", "SDK");
        return AdManager2.hasNativeWithNgs();
    }

    /**
     * False when isBannerEnabled throws, so an error reads as banners switched off.
     */
    public static boolean getBannerSwitch() {
        boolean b = false;
        try {
            AdLogger.log("getBannerSwitch", "SDK");
            b = AdManager2.isBannerEnabled();
        } catch (Exception e) {

        }
        return b;
    }

    public static boolean getProAdSwitch() {
        return AdManager2.isProAdEnabled();
    }

    public static boolean getDevAdSwitch() {
        return AdManager2.isDevAdEnabled();
    }


    /**
     * Returns null when AdManager2.getApplication throws, so callers must handle null.
     */
    public static AppApplication getApplication() {
        AppApplication a = null;
        try {
            a = AdManager2.getApplication();
        } catch (Exception e) {
        }
        return a;
    }

    /**
     * All three share methods log under the same "share" label before calling ShareHelper. They do
     * not post to the UI thread.
     */
    public static void share(Activity activity, String subject, String text) {
        AdLogger.log("share", "SDK");
        ShareHelper.share(activity, subject, text);
    }

    public static void shareFinishGame(Activity activity, String text) {
        AdLogger.log("share", "SDK");
        ShareHelper.shareFinish(activity, text);
    }

    public static void shareScoreInLevel(Activity activity, String level, String score, String text) {
        AdLogger.log("share", "SDK");
        ShareHelper.shareScore(activity, level, score, text);
    }

    /**
     * Shows native content by positioning it at x, y with size w by h. nativeAdHide hides it.
     */
    public static void nativeAdShow(final int x, final int y, final int w, final int h) {
        // Coordinates and size go to showNativeAd unchanged on the UI thread of
        // AdManager2.activity. Exceptions are printed, not rethrown.
        AdManager2.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLogger.log("nativeAdShow", "SDK");
                    AdManager2.showNativeAd(x, y, w, h);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts hideNativeAd to the UI thread of AdManager2.activity and prints any exception instead
     * of rethrowing it.
     */
    public static void nativeAdHide() {
        AdManager2.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLogger.log("nativeAdHide", "SDK");
                    AdManager2.hideNativeAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * =====
     * <p>
     * RewardVideoAd
     * <p>
     * =====
     */

    public static void playVideo(Context context) {
        // Always passes true as the second argument. No try/catch.
        AdManager2.showVideoAd(context, true);
    }

    /**
     * Forwards AdManager2.isVideoReady unchanged. Exceptions reach the caller.
     */
    public static boolean canPlayVideo() {
        return AdManager2.isVideoReady();
    }

    /**
     * =====
     * <p>
     * RewardAd
     * <p>
     * =====
     */

    public static boolean isVideoAdAvailable() {
        // This group uses isVungleReady and showVungleVideo, separate from canPlayVideo and
        // playVideo, which use isVideoReady and showVideoAd.
        return AdManager2.isVungleReady();
    }

    public static void showVideoAd() {
        AdManager2.showVungleVideo();
    }

    /**
     * Passes the listener to AdManager2 unchanged on the calling thread.
     */
    public static void setRewardListener(RewardListener listener) {
        AdManager2.setRewardListener(listener);
    }

    /**
     * devAdClick and proAdClick forward to openMarketPage and openProMarketPage with no try/catch.
     */
    public static void devAdClick() {
        AdManager2.openMarketPage();
    }

    public static void proAdClick() {
        AdManager2.openProMarketPage();
    }

    /**
     * Returns AdManager2.isLandscape() unchanged.
     */
    public static boolean isSmallScreen() {
        return AdManager2.isLandscape();
    }

    /**
     * =====
     * <p>
     * AdHelper
     * <p>
     * =====
     */


    public static void setAdHelper(int pauseTimes, boolean pauseShowBanner, int overTimes, boolean overShowBanner) {
        // Values are stored without checks, and the running counters are not reset, so a new
        // period applies to the existing count. Example: after 4 pauses, changing CF_pauseTimes
        // from 3 to 2 makes the 5th pause (5 % 2 = 1) skip the game ad and the 6th show it.
        AdLogger.log("setAdHelper pauseTimes:" + pauseTimes + " pauseShowBanner:" + pauseShowBanner + " overTimes:" + overTimes + " overShowBanner:" + overShowBanner, "SDK");

        CF_pauseTimes = pauseTimes;
        CF_overTimes = overTimes;
        CF_pauseShowBanner = pauseShowBanner;
        CF_overShowBanner = overShowBanner;
    }

    public static boolean adHelperPauseBefore(boolean inDirect) {
        // A null result is given because only completion matters. get() below just waits for run
        // to finish.
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                try {
                    // Incremented inside the UI-thread task, so concurrent Before calls are
                    // serialised by that thread.
                    RUN_pauseTimes++;
                    // every CF_pauseTimes-th pause shows a game ad instead of the banner
                    if (RUN_pauseTimes % CF_pauseTimes == 0) {
                        AdLogger.log("adHelperPauseBefore:GameAd", "SDK");
                        AdManager2.showGameAd(AdManager2.activity, 0);
                        // The banner is hidden while the game ad is up. On this branch After never
                        // shows the banner again.
                        AdManager2.hideBanner();

                        // On the game-ad branch native content also needs hasNativeWithNgs. With
                        // inDirect false the flag is always false, so the after and over steps
                        // never position or show native content.
                        RUN_nativeLoaded = (inDirect && AdManager2.hasNativeWithNgs() && AdManager2.isNativeReady());
                    } else {
                        AdLogger.log("adHelperPauseBefore:Other", "SDK");
                        // Off the game-ad branch, native content needs only inDirect and
                        // isNativeReady.
                        RUN_nativeLoaded = (inDirect && AdManager2.isNativeReady());
                    }
                } catch (Exception e) {
                    // On any exception the flag is cleared, so After and Over skip native content
                    // for this pause.
                    RUN_nativeLoaded = false;
                }
            }
        }, null);
        AdManager2.activity.runOnUiThread(task);

        // runOnUiThread runs the task at once when called on the UI thread and otherwise only
        // posts it; waiting for it returns the RUN_nativeLoaded computed for this pause on any
        // thread.
        try {
            task.get();
        } catch (Exception e) {
        }
        // Returns the shared field, not a task result. If get() is interrupted before the task
        // runs, this returns whatever the previous Before left.
        return RUN_nativeLoaded;

    }

    /**
     * Re-tests the modulo with the count Before left, without incrementing. It takes the same
     * branch as the last pause Before unless setAdHelper changed CF_pauseTimes in between.
     */
    public static void adHelperPauseAfter(final int x, final int y, final int w, final int h) {
        AdManager2.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RUN_pauseTimes % CF_pauseTimes == 0) {
                        AdLogger.log("adHelperPauseAfter:GameAd", "SDK");
                        // Second stage of the game ad, after Before's showGameAd(activity, 0).
                        AdManager2.showGameAd(AdManager2.activity, 1);
                        if (RUN_nativeLoaded) {
                            AdManager2.showNativeAd(x, y, w, h);
                        }
                    } else if (RUN_nativeLoaded) {
                        AdLogger.log("adHelperPauseAfter:Native", "SDK");
                        AdManager2.showNativeAd(x, y, w, h);
                        // On the native branch the banner appears only when both
                        // canShowNativeWithBanner and the configured pauseShowBanner allow it. On
                        // the plain banner branch the config flag alone decides.
                        if (AdManager2.canShowNativeWithBanner() && CF_pauseShowBanner) {
                            AdManager2.showBanner();
                        }
                    } else {
                        AdLogger.log("adHelperPauseAfter:Banner", "SDK");
                        if (CF_pauseShowBanner) {
                            AdManager2.showBanner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides native content only when the last Before flagged it, then shows or hides the banner
     * from the caller's showBanner alone, ignoring CF_pauseShowBanner.
     */
    public static void adHelperPauseOver(final boolean showBanner) {
        AdManager2.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLogger.log("adHelperPauseOver", "SDK");
                    if (RUN_nativeLoaded) {
                        AdManager2.hideNativeAd();
                    }
                    if (showBanner) {
                        AdManager2.showBanner();
                    } else {
                        AdManager2.hideBanner();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Mirrors adHelperPauseBefore with RUN_overTimes and CF_overTimes, but writes the same
     * RUN_nativeLoaded. Example: with CF_overTimes 2, game-overs 2 and 4 hide the banner and start
     * a game ad.
     */
    public static boolean adHelperOverBefore(boolean inDirect) {
        FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
            @Override
            public void run() {
                try {
                    // Incremented on the UI thread, like RUN_pauseTimes in the pause Before.
                    RUN_overTimes++;
                    if (RUN_overTimes % CF_overTimes == 0) {
                        AdLogger.log("adHelperOverBefore:GameAd", "SDK");
                        AdManager2.showGameAd(AdManager2.activity, 0);
                        AdManager2.hideBanner();

                        RUN_nativeLoaded = (inDirect && AdManager2.hasNativeWithNgs() && AdManager2.isNativeReady());
                    } else {
                        AdLogger.log("adHelperOverBefore:Other", "SDK");
                        // Non-game-ad branch: native content depends only on inDirect and
                        // isNativeReady.
                        RUN_nativeLoaded = (inDirect && AdManager2.isNativeReady());
                    }
                } catch (Exception e) {
                    RUN_nativeLoaded = false;
                }
            }
        }, null);
        AdManager2.activity.runOnUiThread(task);

        try {
            task.get(); // as in adHelperPauseBefore
        } catch (Exception e) {
        }
        return RUN_nativeLoaded;
    }

    /**
     * Over counterpart of adHelperPauseAfter. It branches on RUN_overTimes and gates the banner
     * with CF_overShowBanner.
     */
    public static void adHelperOverAfter(final int x, final int y, final int w, final int h) {
        AdManager2.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (RUN_overTimes % CF_overTimes == 0) {
                        AdLogger.log("adHelperOverAfter:GameAd", "SDK");
                        AdManager2.showGameAd(AdManager2.activity, 1);
                        if (RUN_nativeLoaded) {
                            AdManager2.showNativeAd(x, y, w, h);
                        }
                    } else if (RUN_nativeLoaded) {
                        AdLogger.log("adHelperOverAfter:Native", "SDK");
                        AdManager2.showNativeAd(x, y, w, h);
                        // Same double gate as the pause After step, with the over-screen config
                        // flag.
                        if (AdManager2.canShowNativeWithBanner() && CF_overShowBanner) {
                            AdManager2.showBanner();
                        }
                    } else {
                        AdLogger.log("adHelperOverAfter:Banner", "SDK");
                        if (CF_overShowBanner) {
                            AdManager2.showBanner();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides native content flagged by the last Before, then applies the caller's showBanner,
     * ignoring CF_overShowBanner.
     */
    public static void adHelperOverOver(final boolean showBanner) {
        AdManager2.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLogger.log("adHelperOverOver", "SDK");
                    if (RUN_nativeLoaded) {
                        AdManager2.hideNativeAd();
                    }
                    if (showBanner) {
                        AdManager2.showBanner();
                    } else {
                        AdManager2.hideBanner();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Calls the two-argument AdManager2.showBanner with the activity and bannerClass.
     * showBanner(Activity) instead calls the no-argument form.
     */
    public static void adRequestBanner(final Activity a, final BannerClass bannerClass) {
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLogger.log("adRequestBanner", "SDK");
                    AdManager2.showBanner(a, bannerClass);
                } catch (Exception e) {
                }
            }
        });
    }


}
