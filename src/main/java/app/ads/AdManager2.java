/*
 * Drives the app's ads from static state shared by all its methods: the host Activity's lifecycle
 * calls init, onResume, onPause and onDestroy, and a main-thread Handler turns numbered messages
 * from timers and worker threads into UI work. Startup runs init, then startInitCheck or
 * initDelayed, then message 120, then startRepeatingInit, which retries every 20 s until the
 * network is up and then creates interstitial and banner loaders and starts the banner refresh
 * timer. Full-screen game ads are picked by weight from AdManager's list, and a weight-ordered
 * walk over the other listed networks, ending in a self-promo ad, serves as fallback. Dismissing a
 * network interstitial posts message 119, which triggers a reload pass. Banners live in a
 * container added to the window's decor view, so showBanner must run before refreshBanner has
 * anything to fill.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.common.plugin.MCAdMobPlugin;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import us.evsavo.common.AGENT;
import us.evsavo.common.AppApplication;
import us.evsavo.common.MyApplication;
import us.evsavo.common.RewardListener;
import us.evsavo.common.a.AdSize;
import us.evsavo.common.a.BannerClass;
import us.evsavo.common.a.NativeClass;
import us.evsavo.common.a.d.act.OnExit;
import us.evsavo.common.a.d.act.OnMore;
import us.evsavo.common.a.d.act.OnNo;

public class AdManager2 {
	/**
	 * The Activity passed to init; timers, handler messages and ad callbacks all use it for
	 * runOnUiThread and config lookups, so init must have run before any of them fire.
	 */
	public static Activity activity = null;
	/**
	 * Built by showSplash's greeting branch; message 109 animates it, so 109 is only valid after
	 * that branch has set this field and greetingAnimation.
	 */
	private static RelativeLayout greetingLayout = null;
	private static GreetingAnimation greetingAnimation = null;
	public static boolean chartboostPending = false;
	public static long lastShowTime = -1;

	/**
	 * When true, init also calls UMGameAgent.init and turns off trace sleep time before the rest
	 * of the SDK setup.
	 */
	public static boolean umengDebug = false;
	public static boolean initPending = false;
	
	/**
	 * 处理消息的Handler
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 109 starts the greeting animation, 119 runs a reload pass over the
			// interstitials, 120 starts the repeating init, 121 runs initDelayed, and 124 shows
			// the queued mq interstitial.
			switch (msg.what) {
			case 109:
				greetingLayout.startAnimation(greetingAnimation);
				break;
			case 119:
				refreshInterstitials(activity);
				break;
			case 120:
				startRepeatingInit();
				break;
			case 121:
				initDelayed();
				break;
			case 124:
				// Readiness is checked again because 300 ms have passed since the sender checked
				// it; if the ad is no longer ready, the self ad is shown in its place.
				if (mqInterstitial.isAdReady()) {
					mqInterstitial.showAd();
				} else {
					showSelfAd();
				}
				break;
			}
		}
	};

	// 获取Application
	public static AppApplication getApplication() {
		// The shared AppApplication singleton; the icon slots and canShowSelfIcons read the
		// promoted app lists from it.
		return AppApplication.getInstance();
	}

	// 本地海报
	public static RelativeLayout selfIconLayout = null;
	/**
	 * The newest icon slot made by showAppIcon; the icon timer clears and refills this view every
	 * tick.
	 */
	public static RelativeLayout iconLayout = null;

	public static RelativeLayout bannerLayout = null;
	public static RelativeLayout bannerContainer = null;
	/**
	 * Name of the banner view now inside bannerLayout. The show*Banner methods skip the
	 * remove-and-add when their name already matches, and removeBanner resets it to null so the
	 * next refresh attaches a view again.
	 */
	private static String currentBannerName = null;
	private static boolean showFlag = false;
	/**
	 * Kept so a new banner or icon timer can cancel the previous one before replacing it.
	 */
	private static Timer bannerTimer = null;
	private static Timer iconTimer = null;

	public static AdMobBannerView admobBanner = null;
	public static FacebookBannerView facebookBanner = null;
	public static MqBannerView mqBanner = null;
	public static AdsInitializer inmobiBanner = null;
	public static SelfBannerView selfBanner = null;

	/**
	 * Retry caps for failed loads: mq banner reloads stop after 3 failures and inmobi banner
	 * reloads from the show path after 5; neither counter is reset.
	 */
	private static int mqBannerFailCount = 0;
	private static int inmobiBannerReloadCount = 0;

	/**
	 * The splash entry chosen by showSelfAd or showSplash; it is cleared right after its prompt
	 * dialog is shown.
	 */
	public static SplashAd currentSplash = null;
	private static boolean exitShowing = false;
	/**
	 * Network name chosen by the last showGameAdInternal call, or null when reading the game ad
	 * list threw.
	 */
	public static String currentGameAd = null;

	public static AdmobInterstitial admobInterstitial = null;
	public static FacebookInterstitial facebookInterstitial = null;
	public static InmobiInterstitial inmobiInterstitial = null;
	public static MqInterstitial mqInterstitial = null;
	public static ChartboostInterstitial chartboostInterstitial = null;

	/**
	 * Caps on automatic reloads: mq and chartboost interstitials retry up to 2 times after
	 * failures, inmobi reloads up to 5 times from the show path; none is reset.
	 */
	private static int mqInterstitialFailCount = 0;
	private static int inmobiReloadCount = 0;
	private static int chartboostFailCount = 0;

	/** 首次视频是否触发过。 */
	public static boolean videoFlag = false;

	/** 视频的次数累计。 */
	public static int videoCount = 0;

	
	/** 根据次数展示视频的平台。 */
	public static Map<Integer, String> videoPlatforms = new HashMap<Integer, String>(
			2);
    
	/** 已经初始化了吗。 */
	public static boolean initDone = false;

	/**
	 * The Activity is stored on every call, but SDK setup runs only while AdConfig.sdkInitialized
	 * is false; onDestroy and onKillProcess clear that flag, so a later Activity runs the setup
	 * again. The flag is set first so a nested call cannot repeat the setup.
	 */
	public static void init(Activity activity) {
		AdManager2.activity = activity;
		if (!AdConfig.sdkInitialized) {
			AdConfig.sdkInitialized = true;

			if (umengDebug) {
				UMGameAgent.init(activity);
				UMGameAgent.setTraceSleepTime(false);
			}
			
			// Pauses shorter than 60000 ms, that is 60 s, are counted as the same analytics
			// session.
			UMGameAgent.setSessionContinueMillis(60000);
			UMGameAgent.updateOnlineConfig(activity);

			AdInitializer.initialize(activity);
			
			// The stored order starts at 0, which is the state showGameAd expects before an
			// order-0 call.
			MyApplication.getInstance().getConfiguration().reset();
			MyApplication.getInstance().getConfiguration().setOrder(0);

			if (AdNetworkSwitch.isEnabled("mobilecore")) {
				MCAdMobPlugin.init(activity, "YOUR_MOBILECORE_DEV_HASH",
						MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL,
						MobileCore.AD_UNITS.STICKEEZ);
			}

			if (AdNetworkSwitch.isEnabled("chartboost")) {
				initChartboost(activity);
			}

			// Does nothing unless the banner config is enabled; otherwise startup waits for a
			// message 121 to reach initDelayed.
			startInitCheck();
		}
	}

	/**
	 * 设置广告展示的位置
	 * 
	 * @param position
	 */
	public static void setStickeezPosition(int position) {
		// Codes 1 to 6 pick a corner or side, for example 4 gives MIDDLE_RIGHT; any other value,
		// including 0 or negatives, falls back to TOP_LEFT. Nothing happens while the "mobilecore"
		// switch is off.
		if (AdNetworkSwitch.isEnabled("mobilecore")) {
			MobileCore.EStickeezPosition pos = null;
			switch (position) {
			case 1:
				pos = MobileCore.EStickeezPosition.TOP_LEFT;
				break;
			case 2:
				pos = MobileCore.EStickeezPosition.TOP_RIGHT;
				break;
			case 3:
				pos = MobileCore.EStickeezPosition.MIDDLE_LEFT;
				break;
			case 4:
				pos = MobileCore.EStickeezPosition.MIDDLE_RIGHT;
				break;
			case 5:
				pos = MobileCore.EStickeezPosition.BOTTOM_LEFT;
				break;
			case 6:
				pos = MobileCore.EStickeezPosition.BOTTOM_RIGHT;
				break;
			default:
				pos = MobileCore.EStickeezPosition.TOP_LEFT;
			}
			MobileCore.setStickeezPosition(pos);
		}
	}

	/**
	 * 设置角标的显示位置
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static void showNativeAd(int x, int y,
			int width, int height) {
		// AGENT passes x, y, w, h; NativeAdManager.show takes w, h, x, y.
		AdManager.showNativeAd(width, height, x, y);
	}

	/**
	 * Failures in the start call are logged with their message and go no further, so a lifecycle
	 * callback never throws from here.
	 */
	public static void onStart(Activity activity) {
		try {
			AdManager.startChartboost(activity);
		} catch (Exception e) {
			AdLogger.log("onStart", e.getMessage());
		}
	}

	public static void onPause(Activity activity) {
		UMGameAgent.onPause(activity);
		try {
			AdManager.pauseAds(activity);
		} catch (Exception e) {
			//
		}
	}

	public static void onStop(Activity activity) {
		try {
			AdManager.stopChartboost(activity);
		} catch (Exception e) {
			//
		}
	}

	/**
	 * 当Activity的onResume执行后，直接放入
	 * 
	 * @param activity
	 */
	public static void onResume(final Activity activity,final int resumeCount) {
		// Focus is cleared from the banner before the ad SDKs resume, and the same step runs in
		// onBackPressed.
		if (bannerLayout != null) {
			bannerLayout.clearFocus();
			AdLogger.log("foucus", "SDK");
		}

		UMGameAgent.onResume(activity);

		try {
			AdManager.resumeAds(activity);
		} catch (Exception e) {
			//
		}

		if (AdNetworkSwitch.isEnabled("mobilecore")) {
		}

	}
	
	
	/**
	 * 显示应用Icon
	 * 
	 * @param activity
	 */
	public static void showAppIcon(final Activity activity, int paddingRight,
			int paddingBottom) {
		// The full-window overlay is created and attached to the decor view once, then reused by
		// later calls and by showSelfIcons and hideSelfIcons.
		if (selfIconLayout == null) {
			selfIconLayout = new RelativeLayout(activity);

			LayoutParams selfIconParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			ViewGroup decorView = (ViewGroup) activity.getWindow()
					.getDecorView();
			decorView.addView(selfIconLayout, selfIconParams);

		}
		
		// Each call adds a new 68 by 92 dp slot pinned to the bottom-right corner of the overlay.
		iconLayout = new RelativeLayout(activity);
		LayoutParams iconParams = new LayoutParams(
				(int) (AdSize.getDensity() * 68),
				(int) (AdSize.getDensity() * 92));
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// Phones place the slot 50 dp lower than tablets: with paddingBottom 80 at density 2, a
		// tablet gets a 160 px bottom margin and a phone gets (80 - 50) * 2 = 60 px.
		if (AdSize.isTablet) {
			iconParams.bottomMargin = (int) (paddingBottom * AdSize.getDensity());
			iconParams.rightMargin = (int) (paddingRight * AdSize.getDensity());
		} else {
			iconParams.bottomMargin = (int) ((paddingBottom - 50) * AdSize
					.getDensity());
			iconParams.rightMargin = (int) (paddingRight * AdSize.getDensity());
		}

		selfIconLayout.addView(iconLayout, iconParams);
		if (iconTimer != null) { // only the newest slot is refreshed
			iconTimer.cancel();
		}
		Timer timer = new Timer();
		iconTimer = timer;
		// The task starts at once and repeats every 10000 ms on the Timer's own thread, so the
		// view work is posted to the UI thread.
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				AdManager2.activity.runOnUiThread(new Runnable() {
					public void run() {
						// Each tick empties the slot first, so when no app entries exist the slot
						// stays empty until a later tick finds some.
						iconLayout.removeAllViews();

						Map<String, List<AppEntry>> data = getApplication()
								.getAppData();
						List<AppEntry> appList = new ArrayList<AppEntry>();
						for (List<AppEntry> list : data.values()) {
							appList.addAll(list);
						}

						if (appList.size() == 0) {
							return;
						}

						// A random entry from all lists merged together is chosen; a null pick
						// gets one more random draw before the tick gives up.
						AppEntry current = appList.get(RandomUtil
								.nextInt(appList.size()));

						if (current == null) {
							current = appList.get(RandomUtil.nextInt(appList
									.size()));
							if (current == null)
								return;
						}

						final String clickUrl = current.clickUrl;

						// Entries without a click URL leave the slot empty for this tick.
						if (!TextUtils.isEmpty(clickUrl)) {
							Bitmap imageBitmap = null;
							try {
								// The cached bitmap name is "img-" plus the hash of the text after
								// the last '/', or of the whole URL when no '/' appears after the
								// first character; for ".../a.png" it is "img-" +
								// "a.png".hashCode(). Any exception leaves the bitmap null and the
								// icon is still added, without an image.
								String name = "img-"
										+ current.iconUrl.hashCode();
								int index = current.iconUrl.lastIndexOf('/');
								if (index > 0) {
									name = "img-"
											+ current.iconUrl.substring(
													index + 1).hashCode();
								}
								imageBitmap = AdNetworkSwitch.loadBitmap(name);

							} catch (Exception e) {
							}

							// A 60 dp icon plus 4 dp side margins and 17 and 15 dp top and bottom
							// margins adds up to 68 by 92 dp, the size of the slot.
							final ImageView icon = new ImageView(activity);
							LayoutParams iconParams = new LayoutParams(
									(int) (AdSize.getDensity() * 60),
									(int) (AdSize.getDensity() * 60));
							iconParams.setMargins(
									(int) (AdSize.getDensity() * 4),
									(int) (AdSize.getDensity() * 17),
									(int) (AdSize.getDensity() * 4),
									(int) (AdSize.getDensity() * 15));
							iconLayout.addView(icon, iconParams);
							icon.setImageBitmap(imageBitmap);
							icon.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AdNetworkSwitch.openUrl(activity, clickUrl);
								}
							});

							// A view filling the whole slot; it is added after the icon, so it
							// sits above it in drawing order.
							ImageView background = new ImageView(activity);
							LayoutParams backgroundParams = new LayoutParams(
									(int) (AdSize.getDensity() * 68),
									(int) (AdSize.getDensity() * 92));
							backgroundParams
									.addRule(RelativeLayout.CENTER_HORIZONTAL);
							backgroundParams
									.addRule(RelativeLayout.CENTER_IN_PARENT);
							iconLayout.addView(background, backgroundParams);
						}
					}
				});
			}
		}, 0, 10000);
	}

	/**
	 * 是否已加载好 Vungle 视频
	 */
	public static boolean isVungleReady(){
		// Returns false without asking the video manager while the "vungle" switch is off.
		return   AdNetworkSwitch.isEnabled("vungle")?VungleManager.getInstance().isReady():false;
	}
	
	public static void showVungleVideo(){
		if (AdNetworkSwitch.isEnabled("vungle")) {
			  VungleManager.getInstance().play();
			}
        
	}
	
	
	/**
	 * Start the timer for showing banner
	 */
	private static void startBannerTimer() {
		// Reads "refresh" in seconds, default 30, and "type", default 1, from the banner params;
		// values that fail to parse keep their defaults.
		Map<String, String> map = MyApplication.getInstance().getBannerParams();
		final String refresh = map.get("refresh");
		final String type = map.get("type");

		int refreshSeconds = 30;
		if (!TextUtils.isEmpty(refresh)) {
			try {
				refreshSeconds = Integer.parseInt(refresh);
			} catch (Exception e) {
			}
		}

		int bannerType = 1;
		if (!TextUtils.isEmpty(type)) {
			try {
				bannerType = Integer.parseInt(type);
			} catch (Exception e) {
			}
		}
		
		if (isBannerEnabled()) {
			// With type 0 the timer runs only while the self banner is showing: the first tick
			// that leaves any other banner in place cancels the timer.
			final int capturedType = bannerType;
			// A new set-up (after onDestroy) replaces the refresh timer of the last one.
			if (bannerTimer != null) {
				bannerTimer.cancel();
			}
			Timer timer = new Timer();
			bannerTimer = timer;
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							refreshBanner(activity);

							if (capturedType == 0) {
								if (!"self".equals(currentBannerName)) {
									AdLogger.log("Stop Timer for Banner",
											"BannerAD");
									timer.cancel();
								}
							}
						}

					});
				}
			}, 5000, refreshSeconds * 1000);
		}
	}

	
	/** 初始化时发出命令。 */
	private static void initDelayed() {
		// The Umeng init runs on every call, but the one-second delayed message 120 is posted only
		// on the first call that finds initDone false.
		MyApplication instance = MyApplication.getInstance();
		instance.initUmeng(instance);
		
		if (!initDone) {
			initDone = true;
			
			new Thread(new Runnable() {
				
				public void run() {
					try {
						Thread.sleep(1000l);
					} catch (Exception e) {
						//
					}
					
					handler.sendEmptyMessage(120);
				}
			}).start();
		}
	}

	/**
	 * Visibility changes go through the stored activity's UI thread; the call does nothing if
	 * showAppIcon never built the overlay.
	 */
	public static void showSelfIcons(Activity activity) {
		AdLogger.log("showSelfIcons start ... ", "icons");
		if (selfIconLayout != null) {
			AdManager2.activity.runOnUiThread(new Runnable() {
				public void run() {
					selfIconLayout.setVisibility(View.VISIBLE);
				}
			});
		}

	}

	public static void hideSelfIcons() {
		AdManager2.activity.runOnUiThread(new Runnable() {
			public void run() {
				AdLogger.log("hiddenSelfIcons start ... ", "icons");
				if (selfIconLayout != null) {
					selfIconLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * True only when IconGate is open, the "selficon" value in the "op_ctrl" config is not "0" (a
	 * missing config counts as allowed), and the app lists hold at least one entry; for lists of
	 * sizes 0 and 3 the count is 3, so the result is true. Null lists add nothing.
	 */
	public static boolean canShowSelfIcons(Activity activity) {
		boolean result = false;
		if (IconGate.isOpen(activity)) {
			Map<String, String> configMap = ConfigParser.parseConfig(UMGameAgent.getConfigParams(activity, "op_ctrl"));
			if (configMap == null || !"0".equalsIgnoreCase(configMap.get("selficon"))) {
				int count = 0;
				for (List<AppEntry> list : AppApplication.getInstance().getAppData().values()) {
					count = list != null ? list.size() + count : count;
				}
				if (count != 0) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 初始化各种组件。
	 */
	public static void initAds() {
		// Loaders are created before refreshBanner so the banner pick can find ready views;
		// refreshBanner returns at once if showBanner has not built the banner layouts.
		refreshInterstitials(activity);
		initAdLoaders(activity);
		refreshBanner(activity);
		AdManager.initNativeAd(activity);
	}

	/**
	 * Creates the loader once and starts loading at once; onDismissScreen posts 119 so the next ad
	 * is requested after the shown one closes.
	 */
	private static void initAdmob(final Activity activity) {
		if (AdNetworkSwitch.isEnabled("admob")) {
			admobInterstitial = new AdmobInterstitial(activity);
			admobInterstitial.setAdListener(new AdListener2() {

				@Override
				public void onReceiveAd(AdBase ad) {

				}

				@Override
				public void onFailedToReceiveAd(AdBase ad, AdError2 error) {
				}

				@Override
				public void onDismissScreen(AdBase ad) {
					handler.sendEmptyMessage(119);
				}
			});
			admobInterstitial.loadAd();
		}
	}

	private static void initFacebook(final Activity activity) {
		if (AdNetworkSwitch.isEnabled("facebook")) {
			facebookInterstitial = new FacebookInterstitial(activity);
			facebookInterstitial.setAdListener(new AdListener2() {

				@Override
				public void onReceiveAd(AdBase ad) {
				}

				@Override
				public void onFailedToReceiveAd(AdBase ad, AdError2 error) {
				}

				@Override
				public void onDismissScreen(AdBase ad) {
					handler.sendEmptyMessage(119);
				}

			});
			facebookInterstitial.loadAd();
		}
	}

	/**
	 * On failure the listener retries through the shared mq field, not the local, and the dismiss
	 * path posts 119 like the other networks.
	 */
	private static void initMq(final Activity activity) {
		if (AdNetworkSwitch.isEnabled("mq")) {
			mqInterstitial = new MqInterstitial(activity);
			mqInterstitial.setAdListener(new AdListener2() {

				@Override
				public void onReceiveAd(AdBase ad) {
				}

				@Override
				public void onFailedToReceiveAd(AdBase ad, AdError2 error) {
					// Two reloads in total after failures. The counter is never reset here.
					if (mqInterstitialFailCount++ < 2) {
						if (mqInterstitial != null) {
							mqInterstitial.loadAd();
						}
					}
				}

				@Override
				public void onDismissScreen(AdBase ad) {
					handler.sendEmptyMessage(119);
				}
			});
			mqInterstitial.loadAd();
		}
	}

	private static void initInmobi(Activity activity) {
		if (AdNetworkSwitch.isEnabled("inmobi")) {
			// Reloads after failure are not made here; showGameAdInternal reloads inmobi up to 5
			// times when it finds the ad not ready.
			inmobiInterstitial = new InmobiInterstitial(activity);
			inmobiInterstitial.setAdListener(new AdListener2() {

				@Override
				public void onReceiveAd(AdBase ad) {
				}

				@Override
				public void onFailedToReceiveAd(AdBase ad, AdError2 error) {
				}

				@Override
				public void onDismissScreen(AdBase ad) {
					handler.sendEmptyMessage(119);
				}
			});
			inmobiInterstitial.loadAd();
		}
	}

	/**
	 * Static synchronized, so it shares the class lock with initChartboost. For each network in
	 * the game ad list it creates the loader when the field is null and otherwise reloads it if
	 * not ready; a network listed twice gets a second loadAd while the first load may still be
	 * pending.
	 */
	private static synchronized void refreshInterstitials(final Activity activity) {
		try {
			List<AdItem> list = AdManager.getGameAdList();
			if (list != null) {
				for (AdItem ad : list) {
					if (ad != null) {
						if ("admob".equals(ad.networkName)) {
							if (admobInterstitial == null) {
								// The init methods check the network switch, so a disabled network
								// leaves its field null and every pass calls init again with no
								// effect.
								initAdmob(activity);
							} else {
								if (!admobInterstitial.isAdReady()) {
									admobInterstitial.loadAd();
								}
							}
						} else if ("facebook".equals(ad.networkName)) {
							if (facebookInterstitial == null) {
								initFacebook(activity);
							} else {
								if (!facebookInterstitial.isAdReady()) {
									facebookInterstitial.loadAd();
								}
							}
						} else if ("inmobi".equals(ad.networkName)) {
							if (inmobiInterstitial == null) {
								initInmobi(activity);
							} else {
								if (!inmobiInterstitial.isAdReady()) {
									inmobiInterstitial.loadAd();
								}
							}
						} else if ("mq".equals(ad.networkName)) {
							if (mqInterstitial == null) {
								initMq(activity);
							} else {
								if (!mqInterstitial.isAdReady()) {
									mqInterstitial.loadAd();
								}
							}
						} else if ("chartboost".equals(ad.networkName)) {
							if (chartboostInterstitial == null) {
								initChartboost(activity);
							} else {
								if (!chartboostInterstitial.isAdReady()) {
									chartboostInterstitial.loadAd();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure is printed and dropped, so message 119 and the other callers never see
			// an exception.
			e.printStackTrace();
		}
	}

	/**
	 * In Chinese only an order-0 call shows an ad. Otherwise calls come in 0-then-1 pairs and
	 * exactly one of each pair shows: if getNgsOrder returns 0, the order-0 call shows and stores
	 * 1, so the order-1 call skips; if it returns 1, the order-0 call stores 0 and the order-1
	 * call shows. Either way the stored order ends at 0.
	 */
	public static void showGameAd(final Activity activity, int order) {
		AdLogger.log("ShowGameAd Start order=" + order, "GameAD");

		if (LanguageUtils.getInstance().isChinese()) {
			AdLogger.log("ShowGameAd current Language = CN", "GameAD");
			if (order == 0) {
				showGameAdInternal(activity);
			}
		} else {
			// Orders outside 0 and 1 are logged and ignored.
			if (order > 1 || order < 0) {
				AdLogger.log("order is error! order=" + order, "GameAD");
				return;
			}
			
			AppConfiguration configuration = MyApplication.getInstance().configuration;

			if (order == 0) {
				int ngsOrder = getNgsOrder(activity);
				AdLogger.log("order = 0 and configTime=" + ngsOrder, "GameAD");

				if (ngsOrder == 0) {
					configuration.setOrder(1);
					showGameAdInternal(activity);
				} else {
					configuration.setOrder(0);
				}
			} else {
				if (configuration.getOrder() == 0) {
					showGameAdInternal(activity);
				}

				configuration.setOrder(0);
			}
		}
	}

	/**
	 * Parses "ngsorder" from the "ad_ctrl" config as "tag:count|do:no". While ngsShowCount is
	 * below count, the result is 0 when the tag is "before" and 1 otherwise; after that the second
	 * part gives 0 with chance do/(do+no). For "before:3|1:2", counts 0 to 2 give 0, and later
	 * nextInt(3) < 1 gives 0 a third of the time. Missing parts or parse errors give 0.
	 */
	public static int getNgsOrder(Context context) {
		Map<String, String> paramsMap = ConfigParser
				.parseConfig(UMGameAgent.getConfigParams(context, "ad_ctrl"));
		int ret = 0;
		if (paramsMap != null && paramsMap.size() > 0) {
			String text = paramsMap.get("ngsorder");
			if (TextUtils.isEmpty(text)) {
				return ret;
			}
			try {
				String[] sections = text.split("\\|");
				if (sections.length > 0) {
					String[] thresholdParts = sections[0].split(":");
					if (thresholdParts.length > 1) {
						int count = Integer.parseInt(thresholdParts[1]);
						if (AdConfig.ngsShowCount < count) {
							return "before".equalsIgnoreCase(thresholdParts[0]) ? 0 : 1;
						} else {
							if (sections.length > 1) {
								String[] chanceParts = sections[1].split(":");
								int dochance = Integer.parseInt(chanceParts[0]);
								int nochance = Integer.parseInt(chanceParts[1]);
								return new Random().nextInt(dochance + nochance) < dochance ? 0
										: 1;
							} else {
								return ret;
							}

						}
					} else {
						return ret;
					}
				} else {
					return ret;
				}
			} catch (Exception e) {
				return ret;
			}
		}

		return ret;
	}

	public static void showGameAdInternal(final Activity activity) {
		// The count is raised before the lookup, so vungleNetworks keys start at 1 for the first
		// ad.
		AdConfig.ngsShowCount++;
		AdLogger.log("Ngs Show Times=" + AdConfig.ngsShowCount, "GameAD");
		
		// Video replaces the interstitial only when the config maps this show count to "vungle"
		// and some video platform reports ready.
		if ("vungle".equals(AdConfig.vungleNetworks.get(AdConfig.ngsShowCount))
				&& isVideoReady()) {
			showVideoAd(activity, false);
		} else {
			try {
				// The refreshed list goes into AdConfig.gameAdList, which pickTopAd reads during
				// fallback; if the lookup throws, both values are nulled and nothing is shown.
				AdConfig.gameAdList = AdManager.getGameAdList();
				currentGameAd = AdManager.pickWeightedNetwork(AdConfig.gameAdList);
				AdManager.reportAdList(AdConfig.gameAdList, "GameAD");
			} catch (Exception e) {
				AdConfig.gameAdList = null;
				currentGameAd = null;
			}
			
			AdLogger.log("CurrentGameAd=" + currentGameAd, "GameAD");
			AdLogger.log("star show " +currentGameAd);
			if (currentGameAd != null) {
				// A case-sensitive "self" pick shows the self ad and still runs a reload pass so
				// the network loaders keep loading.
				if ("self".equals(currentGameAd)) {
					showSelfAd();
					refreshInterstitials(activity);
					return;
				}

				// The fallback set holds every other listed network, including "self" when it is
				// listed, and never the one just picked.
				Set<String> set = new HashSet<String>(
						AdConfig.gameAdList.size());
				for (AdItem ad : AdConfig.gameAdList) {
					if (!currentGameAd.equals(ad.networkName)) {
						set.add(ad.networkName);
					}
				}

				if (currentGameAd.equalsIgnoreCase("admob")) {
					if (admobInterstitial != null
							&& admobInterstitial.isAdReady()) {
						admobInterstitial.showAd();
					} else {
						tryFallbackAd(set);

					}
				} else if (currentGameAd.equalsIgnoreCase("facebook")) {
					if (facebookInterstitial != null
							&& facebookInterstitial.isAdReady()) {
						facebookInterstitial.showAd();
					} else {
						tryFallbackAd(set);
					}
				} else if (currentGameAd.equalsIgnoreCase("inmobi")) {
					if (inmobiInterstitial != null) {
						if (inmobiInterstitial.isAdReady()) {
							inmobiInterstitial.showAd();
						} else {
							// While under the cap the show path asks for a reload, but the
							// fallback still runs in the same call, so this ad does not wait for
							// that load.
							if (inmobiReloadCount++ < 5) {
								if (inmobiInterstitial != null) {
									AdLogger.log("IM: Reload in show...",
											"GameAD");
									inmobiInterstitial.loadAd();
								}
							}
							tryFallbackAd(set);
						}
					} else {
						tryFallbackAd(set);
					}
				} else if (currentGameAd.equalsIgnoreCase("chartboost")) {
					if (chartboostInterstitial != null
							&& chartboostInterstitial.isAdReady()) {
						chartboostInterstitial.showAd();
					} else {
						tryFallbackAd(set);
					}
				} else if (currentGameAd.equalsIgnoreCase("self")) {
					showSelfAd();
				} else if (currentGameAd.equalsIgnoreCase("mq")) {
					// The mq ad is shown 300 ms later on the Handler's thread through message 124,
					// which checks readiness once more.
					if (mqInterstitial != null && mqInterstitial.isAdReady()) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(300);
								} catch (Exception e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(124);
							}
						}).start();
					} else {
						tryFallbackAd(set);
					}
				}
			}
		}
	}

	/**
	 * 依权重逐个尝试剩余平台，直到某个平台可以展示
	 */
	private static void tryFallbackAd(Set<String> set) {
		// Tries the remaining networks from highest weight down and removes each one that is not
		// ready. With facebook at weight 5 and inmobi at 3, a facebook ad that is not ready is
		// dropped and a ready inmobi ad is shown. Once the set is empty, pickTopAd returns "self",
		// so the loop ends with the self ad. The caller's set is changed in place.
		String adName = pickTopAd(set);
		AdLogger.log("try adName=" + adName, "GameAD");
		while (adName != null) {
			if (adName.equalsIgnoreCase("admob")) {
				if (admobInterstitial != null && admobInterstitial.isAdReady()) {
					admobInterstitial.showAd();
					return;
				}
			} else if (adName.equalsIgnoreCase("facebook")) {
				if (facebookInterstitial != null && facebookInterstitial.isAdReady()) {
					facebookInterstitial.showAd();
					return;
				}
			} else if (adName.equalsIgnoreCase("inmobi")) {
				if (inmobiInterstitial != null && inmobiInterstitial.isAdReady()) {
					inmobiInterstitial.showAd();
					return;
				}
			} else if (adName.equalsIgnoreCase("chartboost")) {
				if (chartboostInterstitial != null && chartboostInterstitial.isAdReady()) {
					chartboostInterstitial.showAd();
					return;
				}
			} else {
				if (adName.equalsIgnoreCase("self")) {
					showSelfAd();
					return;
				}
				if (adName.equalsIgnoreCase("mq") && mqInterstitial != null
						&& mqInterstitial.isAdReady()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(300);
							} catch (Exception e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(124);
						}
					}).start();
					return;
				}
			}
			set.remove(adName);
			adName = pickTopAd(set);
			AdLogger.log("try adName in loop=" + adName, "GameAD");
		}
	}
	
	/**
	 * Returns the listed network with the highest weight that is still in the set; ties keep the
	 * earlier entry because the comparison is strict, and weights of 0 or less are never picked,
	 * so "self" is the default. Reads AdConfig.gameAdList, which must be non-null here.
	 */
	private static String pickTopAd(Set<String> names) {
		if (names == null) {
			return null;
		} else {
			int weight = 0;
			String result = "self";
			for (AdItem ad : AdConfig.gameAdList) {
				if (names.contains(ad.networkName) && ad.weight > weight) {
					weight = ad.weight;
					result = ad.networkName;
				}
			}

			return result;
		}
	}

	public static void setShowFlag(boolean flag) {
		showFlag = flag;
	}

	public static boolean getShowFlag() {
		return showFlag;
	}

	public static void setAdMode(int adMode) {
		AdConfig.adMode = adMode;
	}

	/**
	 * Ticks at once and then every 20000 ms until the network is available, runs the full ad setup
	 * once, then cancels itself; each message 120 starts a new timer of its own.
	 */
	private static void startRepeatingInit() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (AdNetworkSwitch.isNetworkAvailable(activity)) {
							AdLogger.log("AD_START", "Start Ad");
							refreshInterstitials(activity);
							initAdLoaders(activity);
							// startBannerTimer cancels any earlier banner timer, so repeated
							// setups leave one refresh timer running.
							startBannerTimer();
							AdManager.initNativeAd(AdManager2.activity);

							if (AdNetworkSwitch.isEnabled("unity")) {
								UnityManager.init(activity);
							}

							if (AdNetworkSwitch.isEnabled("vungle")) {
								VungleManager.getInstance().init(activity);
							}

							timer.cancel();
						} else {
							AdLogger.log("NetWork is Not available",
									"Start Ad");
						}
					}
				});
			}
		}, 0, 20000);
	}

	/**
	 * Requires showBanner to have built both layouts. It picks a weighted banner network; if the
	 * lookup throws, adName stays null and the current banner stays. Names other than the five
	 * handled, such as "chartboost", change nothing.
	 */
	private static void refreshBanner(final Activity activity) {
		if (bannerContainer == null || bannerLayout == null) {
			return;
		}

		String adName = null;
		try {
			List<AdItem> list = AdManager.getBannerAdList();
			adName = AdManager.pickWeightedNetwork(list);
			AdManager.reportAdList(list, "BannerAD");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!TextUtils.isEmpty(adName)) {
			AdLogger.log("CurrentBanner=" + adName, "BannerAD");
			if ("admob".equalsIgnoreCase(adName)) {
				showAdmobBanner(activity);
			} else if ("facebook".equalsIgnoreCase(adName)) {
				showFacebookBanner(activity);
			} else if ("inmobi".equalsIgnoreCase(adName)) {
				showInmobiBanner(activity);
			} else if ("mq".equalsIgnoreCase(adName)) {
				showMqBanner(activity);
			} else if ("self".equalsIgnoreCase(adName)) {
				showSelfBanner(activity);
			}
		}
	}

	/**
	 * A ready banner replaces the layout's content only when another banner is showing, so a
	 * repeated pick keeps the same view without re-adding it.
	 */
	private static void showAdmobBanner(Activity activity) {
		if (admobBanner == null || (!admobBanner.isAdReady())) {
			showFallbackBanner(activity);
		} else {
			if (!"admob".equals(currentBannerName)) {
				bannerLayout.removeAllViews();
				bannerLayout.addView(admobBanner);
				currentBannerName = "admob";
			}
		}
	}

	private static void showFacebookBanner(Activity activity) {
		if (facebookBanner == null || (!facebookBanner.isAdReady())) {
			showFallbackBanner(activity);
		} else {
			if (!"facebook".equals(currentBannerName)) {
				bannerLayout.removeAllViews();
				bannerLayout.addView(facebookBanner);
				currentBannerName = "facebook";
			}
		}
	}

	private static void showInmobiBanner(Activity activity) {
		if (inmobiBanner == null || (!inmobiBanner.isAdReady())) {
			showFallbackBanner(activity);
			// The reload is asked for only after a fallback banner has been put up, and only while
			// under the cap of 5.
			if (inmobiBanner != null && inmobiBannerReloadCount++ < 5) {
				AdLogger.log("IM: Reload in show...", "BannerAD");
				inmobiBanner.loadAd();
			}
		} else {
			if (!"inmobi".equals(currentBannerName)) {
				bannerLayout.removeAllViews();
				bannerLayout.addView(inmobiBanner);
				currentBannerName = "inmobi";
			}
		}
	}

	private static void showMqBanner(Activity activity) {
		if (mqBanner == null || (!mqBanner.isAdReady())) {
			showFallbackBanner(activity);
		} else {
			if (!"mq".equals(currentBannerName)) {
				bannerLayout.removeAllViews();
				bannerLayout.addView(mqBanner);
				currentBannerName = "mq";
			}
		}
	}

	/**
	 * A new self banner is built and loaded each time it replaces another banner; while it is
	 * current, later calls keep the existing one.
	 */
	private static void showSelfBanner(Activity activity) {
		if (!"self".equals(currentBannerName)) {
			selfBanner = new SelfBannerView(activity);
			selfBanner.setAdListener(new AdListener2() {

				@Override
				public void onReceiveAd(AdBase ad) {
				}

				@Override
				public void onFailedToReceiveAd(AdBase ad, AdError2 error) {
				}

				@Override
				public void onDismissScreen(AdBase ad) {
				}

			});
			selfBanner.loadAd();
			bannerLayout.removeAllViews();
			bannerLayout.addView(selfBanner);
			currentBannerName = "self";
		}
	}

	/**
	 * Fixed priority admob, facebook, inmobi, mq. Each show call is made only for a ready banner,
	 * so it takes its ready branch and never comes back here. When none is ready, the self banner
	 * is shown if AdConfig.selfBannerEnabled is set, and every created banner that is not ready
	 * gets a reload.
	 */
	private static void showFallbackBanner(Activity activity) {
		AdLogger.log("AD: Not ready,show default banner now !!", "BannerAD");

		if (admobBanner != null && admobBanner.isAdReady()) {
			showAdmobBanner(activity);
		} else if (facebookBanner != null && facebookBanner.isAdReady()) {
			showFacebookBanner(activity);
		} else if (inmobiBanner != null && inmobiBanner.isAdReady()) {
			showInmobiBanner(activity);
		} else if (mqBanner != null && mqBanner.isAdReady()) {
			showMqBanner(activity);
		} else {
			AdLogger.log(
					"AD: All platform is not ready,try to show self now !!",
					"BannerAD");
			if (AdConfig.selfBannerEnabled) {
				showSelfBanner(activity);
			}
			if (admobBanner != null && (!admobBanner.isAdReady())) {
				admobBanner.loadAd();
			}
			if (facebookBanner != null && (!facebookBanner.isAdReady())) {
				facebookBanner.loadAd();
			}
			if (inmobiBanner != null && (!inmobiBanner.isAdReady())) {
				inmobiBanner.loadAd();
			}
			if (mqBanner != null && (!mqBanner.isAdReady())) {
				mqBanner.loadAd();
			}
		}
	}

	/**
	 * Creates a banner loader only for networks in the banner list and only while its field is
	 * null, so repeated calls never replace an existing view.
	 */
	private static void initAdLoaders(Activity activity) {
		try {
			List<AdItem> list = AdManager.getBannerAdList();
			if (list != null) {
				for (AdItem ad : list) {
					if (ad != null) {
						if ("admob".equals(ad.networkName)) {
							if (admobBanner == null) {
								initAdmobBanner(activity);
							}
						} else if ("facebook".equals(ad.networkName)) {
							if (facebookBanner == null) {
								initFacebookBanner(activity);
							}
						} else if ("inmobi".equals(ad.networkName)) {
							if (inmobiBanner == null) {
								initInmobiBanner(activity);
							}
						} else if ("mq".equals(ad.networkName)) {
							if (mqBanner == null) {
								initMqBanner(activity);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void initAdmobBanner(Activity activity) {
		admobBanner = new AdMobBannerView(activity, true);
		admobBanner.setAdListener(new AdListener2() {

			@Override
			public void onReceiveAd(AdBase ad) {
			}

			@Override
			public void onFailedToReceiveAd(AdBase ad, AdError2 error) {
			}

			@Override
			public void onDismissScreen(AdBase ad) {
			}
		});
		admobBanner.loadAd();
	}

	private static void initFacebookBanner(Activity activity) {
		facebookBanner = new FacebookBannerView(activity);
		facebookBanner.setAdListener(new AdListener2() {

			@Override
			public void onReceiveAd(AdBase ad) {
			}

			@Override
			public void onFailedToReceiveAd(AdBase ad, AdError2 error) {
			}

			@Override
			public void onDismissScreen(AdBase ad) {
			}

		});
		facebookBanner.loadAd();
	}

	private static void initInmobiBanner(Activity activity) {
		// No inmobi banner on small screens. No load starts here; the first loadAd comes from
		// showInmobiBanner or showFallbackBanner.
		if (!AdSize.isSmallScreen()) {
			inmobiBanner = new AdsInitializer(activity);
			inmobiBanner.setAdListener(new AdListener2() {

				@Override
				public void onReceiveAd(AdBase ad) {
				}

				@Override
				public void onFailedToReceiveAd(AdBase ad, AdError2 error) {
				}

				@Override
				public void onDismissScreen(AdBase ad) {
				}
			});
		}
	}

	private static void initMqBanner(Activity activity) {
		mqBanner = new MqBannerView(activity);
		mqBanner.setAdListener(new AdListener2() {

			@Override
			public void onReceiveAd(AdBase ad) {
			}

			@Override
			public void onFailedToReceiveAd(AdBase ad, AdError2 error) {
				// Up to 3 automatic reloads across the app's life, through the shared field.
				if (mqBannerFailCount++ < 3) {
					if (mqBanner != null) {
						mqBanner.loadAd();
					}
				}
			}

			@Override
			public void onDismissScreen(AdBase ad) {
			}

		});
		mqBanner.loadAd();
	}

	public static void onDestroy(Activity activity) {
		// Clearing the flag lets the next init run the full SDK setup for a new Activity.
		AdConfig.sdkInitialized = false;
		removeBanner(activity);
		
	}

	public static void onKillProcess() {
		AdConfig.sdkInitialized = false;
		UMGameAgent.onKillProcess(activity);
		try {
			AdManager.releaseAds(activity);
		} catch (Exception e) {
			//
		}
	}

	/**
	 * Releases ads, empties the layout and detaches the container from the decor view but keeps
	 * the field, so showBanner's second branch can attach the same container again. Failures, such
	 * as a null layout, are printed and dropped.
	 */
	public static void removeBanner(Activity activity) {
		try {
			AdManager.releaseAds(activity);
			bannerLayout.removeAllViews();
			currentBannerName = null;
			ViewGroup decorView = (ViewGroup) activity.getWindow()
					.getDecorView();
			decorView.removeView(bannerContainer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same listener is handed to each enabled video platform.
	 */
	public static void setRewardListener(RewardListener listener) {
		if (AdNetworkSwitch.isEnabled("unity")) {
			UnityManager.setRewardListener(listener);
		}
		if (AdNetworkSwitch.isEnabled("vungle")) {
			VungleManager.getInstance().setRewardListener(listener);
		}
	}

	/**
	 * Removing and re-adding the layout is what applies the new params in the container.
	 */
	public static void setBannerLayoutParams(LayoutParams params) {
		synchronized (bannerLayout) {
			try {
				bannerContainer.removeView(bannerLayout);
				bannerContainer.addView(bannerLayout, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void hideBanner() {
		if (bannerContainer != null) {
			bannerContainer.setVisibility(RelativeLayout.GONE);
		}
	}

	/**
	 * The first call creates the transparent full-window container and the positioned banner
	 * layout and sets AdConfig.bannerAdded. Later calls only re-attach the existing container to
	 * the decor view, for example after removeBanner, and ignore bannerClass; if it is already
	 * attached, addView throws and the error is printed.
	 */
	public static void showBanner(Activity activity, BannerClass bannerClass) {
		if (AdConfig.bannerAdded) {
			try {
				LayoutParams bannerParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				ViewGroup decorView = (ViewGroup) activity.getWindow()
						.getDecorView();
				decorView.addView(bannerContainer, bannerParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AdConfig.bannerAdded = true;
			if (bannerContainer == null) {
				bannerContainer = new RelativeLayout(activity);
				bannerContainer.setBackgroundColor(Color.TRANSPARENT);

				LayoutParams bannerParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

				ViewGroup decorView = (ViewGroup) activity.getWindow()
						.getDecorView();
				decorView.addView(bannerContainer, bannerParams);
			}

			bannerLayout = new RelativeLayout(activity);
			LayoutParams bannerLayoutParams = null;
			// Only LEFT_CENTER spans the full width; every other position wraps its content.
			if (BannerClass.LEFT_CENTER == bannerClass) {
				bannerLayoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			} else {
				bannerLayoutParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}

			if (bannerClass == BannerClass.CENTER_BOTTOM) {
				bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			} else if (bannerClass == BannerClass.CENTER_TOP) {
				bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			} else if (bannerClass == BannerClass.LEFT_CENTER) {
				// On API levels below 11 the layout cannot be rotated, so a side banner goes to
				// the bottom centre in landscape; in portrait the method returns before
				// bannerLayout is added to the container.
				int bannerSize[] = AdSize.getBannerLayout();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					if (!AdSize.isLandscape()) {
						return;
					}
					bannerLayoutParams
							.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					bannerLayoutParams
							.addRule(RelativeLayout.CENTER_HORIZONTAL);
				} else {
					// The layout is rotated 90 degrees about its centre and shifted left by half
					// of bannerSize[1] minus bannerSize[2]; with values 320 and 50 that is 135 px.
					bannerLayout.setRotation(90);
					int shift = (bannerSize[1] - bannerSize[2]) / 2;
					bannerLayout.setTranslationX(-shift);
					bannerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				}

			} else if (bannerClass == BannerClass.RIGHT_CENTER) {
				int bannerSize[] = AdSize.getBannerLayout();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					if (!AdSize.isLandscape()) {
						return;
					}
					bannerLayoutParams
							.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					bannerLayoutParams
							.addRule(RelativeLayout.CENTER_HORIZONTAL);
				} else {
					int shift = (bannerSize[1] - bannerSize[2]) / 2;
					bannerLayout.setRotation(-90);
					bannerLayout.setTranslationX(shift);
				}
				// These two rules apply on both API paths for the right side.
				bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				bannerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			} else {
				// Any other position, including null, goes to the bottom centre.
				bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			}

			bannerContainer.addView(bannerLayout, bannerLayoutParams);
		}
	}

	/**
	 * Parses "a|b" and returns 0 with chance a/(a+b), else 1. "1|0" always gives 0, "0|5" always
	 * gives 1, and "1|3" gives 0 when nextInt(4) is 0, a quarter of the time. Empty, malformed or
	 * single-part text gives 1.
	 */
	private static int parseChanceFlag(String text) {
		int showFlag = 1;
		if (!TextUtils.isEmpty(text)) {
			try {
				String[] args = text.split("\\|");
				if (args.length >= 2) {
					int chance1 = Integer.parseInt(args[0]);
					int chance2 = Integer.parseInt(args[1]);
					if (chance1 != 0) {
						if (chance2 == 0) {
							showFlag = 0;
						} else {
							int rand = RandomUtil.nextInt(chance1 + chance2);
							if (rand < chance1) {
								showFlag = 0;
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return showFlag;
	}

	public static void showSelfAd() {
		AdLogger.log("Star show Self!");
		// Every caller that falls back to the self ad shows nothing while AdConfig.selfGameEnabled
		// is off.
		if (!AdConfig.selfGameEnabled) {
			AdLogger.log("Self is Close!");
			return;
		}
		AdLogger.log("Self Show!", "GameAD");
		Map<String, String> paramsMap = ConfigParser.parseConfig(UMGameAgent
				.getConfigParams(activity, "ngs_ctrl"));

		// 按 selfstyle 的比例决定展示方式
		int selfStyle = 1;
		if (paramsMap != null && paramsMap.size() > 0) {
			selfStyle = parseChanceFlag(paramsMap.get("selfstyle"));
		}

		if (selfStyle == 0) {
			try {
				currentSplash = AppApplication.getInstance().currentSplash();
			} catch (Exception e) {
				//
			}
			// When style 0 is drawn and no splash entry exists, nothing at all is shown.
			if (currentSplash == null) {
				return;
			}

			// A splash entry without an image URL falls through to the SelfAd below.
			if (!TextUtils.isEmpty(currentSplash.imageUrl)) {
				SelfAd.showPromptDialog(activity, currentSplash);
				currentSplash = null;
				return;
			}
		}

		final SelfAd selfAd = new SelfAd(activity, "2",
				new OnMore() {
					@Override
					public void onMoreClick() {
						AGENT.showMoreGames(activity);
					}
				}, null, null);

		selfAd.setAdListener(new AdListener2() {

			// The ad shows itself as soon as its load completes, so showing lags the call by the
			// load time.
			@Override
			public void onReceiveAd(AdBase ad) {
				selfAd.showAd();
			}

			@Override
			public void onFailedToReceiveAd(AdBase ad, AdError2 error) {
			}

			@Override
			public void onDismissScreen(AdBase ad) {
			}

		});
		selfAd.loadAd();
	}

	public static void setNativeType(NativeClass nativeClass) {
		AdConfig.nativeType = nativeClass;
	}

	/**
	 * The container is made visible on every call; isVisible is only stored in
	 * AdConfig.bannerVisible before the banner is refreshed.
	 */
	public static void setBannerVisible(boolean isVisible) {
		if (bannerContainer != null) {
			bannerContainer.setVisibility(View.VISIBLE);
			AdConfig.bannerVisible = isVisible;
			refreshBanner(activity);
		}
	}

	/**
	 * Shows the sticker as soon as its unit reports ready; other units and event types are
	 * ignored. Needs both the "mobilecore" switch and AdConfig.stickeezOn.
	 */
	public static void setStickeeListener(final Activity activity) {
		if (AdNetworkSwitch.isEnabled("mobilecore") && AdConfig.stickeezOn) {
			MobileCore.setAdUnitEventListener(new AdUnitEventListener() {
				@Override
				public void onAdUnitEvent(MobileCore.AD_UNITS units, AdUnitEventListener.EVENT_TYPE type) {
					if (MobileCore.AD_UNITS.STICKEEZ == units) {
						if (AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY == type) {
							MobileCore.showStickee(activity);
						}
					}
				}
			});
		}
	}

	public static void showExitAd(final Context context, OnExit onExit) {
		// Guards against stacking exit dialogs.
		if (!exitShowing) {
			ExitAdDialog dialog = new ExitAdDialog(context, AdConfig.exitType, onExit,
					new OnMore() {
						@Override
						public void onMoreClick() {
							// The dialog's more action opens the exit prompt, which itself shows
							// only when ExitPromptDialog.canShow allows.
							showExitPrompt(context);
						}
					}, new OnNo() {

                        @Override
                        public void onCancelEvent() {
                            exitShowing = false;
                        }

                    });
			// Every way the dialog closes (Yes, Cancel, back) clears the flag.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					exitShowing = false;
				}
			});
			dialog.show();

			// Set after show returns; the cancel and dismiss callbacks clear it later on the main
			// thread.
			exitShowing = true;
		}
	}

	public static void showExitPrompt(Context context) {
		if (ExitPromptDialog.canShow()) {
			new ExitPromptDialog(context).show();
		}
	}

	public static void showSplash(final Activity activity) {
		// Blocks the calling thread for up to 1000 ms while waiting for AdConfig.splashReady.
		waitForSplashReady(1000);
		
		// Both values come from the stored activity's launch intent; a non-empty "img" selects the
		// greeting path below.
		String img = AdManager2.activity.getIntent().getStringExtra("img");
		String action = AdManager2.activity.getIntent().getStringExtra("action");
		if (TextUtils.isEmpty(AdManager2.activity.getIntent().getStringExtra("img"))) {
			// 按 selfstyle 的比例决定展示方式
			Map<String, String> paramsMap = ConfigParser.parseConfig(UMGameAgent
					.getConfigParams(AdManager2.activity, "op_ctrl"));
			int selfStyle = 1;
			if (paramsMap != null && paramsMap.size() > 0) {
				selfStyle = parseChanceFlag(paramsMap.get("selfstyle"));
			}

			if (selfStyle == 0) {
				try {
					currentSplash = AppApplication.getInstance().currentSplash();
				} catch (Exception e) {
					//
				}
				if (currentSplash == null) {
					return;
				}

				if (!TextUtils.isEmpty(currentSplash.imageUrl)) {
					SelfAd.showPromptDialog(AdManager2.activity, currentSplash);
					currentSplash = null;
					return;
				}
			}

			// On this path img is empty, and the ad uses AdConfig.selfType and shows itself once
			// loaded.
			final SelfAd selfAd = new SelfAd(activity,
					AdConfig.selfType, new OnMore() {
						@Override
						public void onMoreClick() {
							AGENT.showMoreGames(activity);
						}
					}, img, action);

			selfAd.setAdListener(new AdListener2() {

				@Override
				public void onReceiveAd(AdBase ad) {
					selfAd.showAd();
				}

				@Override
				public void onFailedToReceiveAd(AdBase ad, AdError2 error) {
				}

				@Override
				public void onDismissScreen(AdBase ad) {
				}

			});
			selfAd.loadAd();
		} else {
			// Adds a 50 dp strip across the top of the window with a translucent white background
			// (alpha 0xd5 of 0xff) and the greeting title centred in it.
			LayoutParams greetingParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					(int) (50 * AdSize.getDensity()));
			greetingLayout = new RelativeLayout(activity);
			greetingLayout.setBackgroundColor(0xd5ffffff);
			ImageView greetingImage = new ImageView(activity);
			greetingImage.setBackgroundResource(AdNetworkSwitch.getResourceId(activity,
					"evsavo_greeting_title"));
			LayoutParams greetingImageParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			greetingImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			greetingLayout.addView(greetingImage, greetingImageParams);
			ViewGroup decorView = (ViewGroup) activity.getWindow()
					.getDecorView();
			decorView.addView(greetingLayout, greetingParams);

			// Loaded now but shown only when the greeting animation ends, so load and the 2000 ms
			// wait overlap.
			final SelfAd selfAd = new SelfAd(activity,
					"2", new OnMore() {
						@Override
						public void onMoreClick() {
							AGENT.showMoreGames(activity);
						}
					}, img, action);

			selfAd.setAdListener(new AdListener2() {

				@Override
				public void onReceiveAd(AdBase ad) {
				}

				@Override
				public void onFailedToReceiveAd(AdBase ad, AdError2 error) {
				}

				@Override
				public void onDismissScreen(AdBase ad) {
				}

			});
			selfAd.loadAd();

			greetingAnimation = new GreetingAnimation();
			greetingAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					selfAd.showAd();
				}
			});

			// After 2000 ms on a worker thread, message 109 starts the animation on the Handler's
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(2000);
					} catch (Exception e) {
					}
					handler.sendEmptyMessage(109);
				}
			}).start();
		}
	}

	/**
	 * Spins without sleeping until AdConfig.splashReady turns true or maxTime ms have passed,
	 * whichever comes first.
	 */
	private static void waitForSplashReady(int maxTime) {
		long startTime = System.currentTimeMillis();
		while (!AdConfig.splashReady
				&& System.currentTimeMillis() - startTime <= maxTime)
			;
	}

	public static void openMarketPage() {
		AdManager.openMarketPage(activity);
	}

	public static void hideNativeAd() {
		AdManager.hideNativeAd();
	}

	public static void openProMarketPage() {
		AdManager.openProMarketPage(activity);
	}

	public static void showBanner() {
		if (bannerContainer != null) {
			bannerContainer.setVisibility(RelativeLayout.VISIBLE);

		}
	}

	public static boolean isSmallScreen() {
		return AdSize.isSmallScreen();
	}

	public static boolean isLandscape() {
		return AdSize.isLandscape();
	}

	/** The native ad background colour (AGENT.setNativeBgColor). */
	public static void setNativeBgColor(int color) {
		AdConfig.backgroundColor = color;
	}

	/** A small banner leaves no room for the native ad beside it (see canShowNativeWithBanner). */
	public static void setSmallBanner(boolean smallBanner) {
		AdConfig.smallBanner = smallBanner;
	}

	/**
	 * The count goes up before the lookup, so the first call is position 1. With "vungle_pos"
	 * "1,3" and "unity_pos" "2", calls 1 and 3 try vungle and call 2 tries unity, each falling to
	 * the other platform when not ready, and the network switches are not checked on this path.
	 * Unity entries are parsed last, so a position in both lists goes to unity.
	 */
	public static void showVideoAd(Context context, boolean rewarded) {
		if (rewarded) {
			videoFlag = true;
		}

		videoCount++;

		AdLogger.log("vedio count=" + videoCount, "VEDIO ADS");
		String adName = null;

		// 取得配置
		Map<String, String> configMap = ConfigParser.parseConfig(UMGameAgent.getConfigParams(context, "video_ctrl"));
		if (configMap != null) {
			String vungleVideoPos = configMap.get("vungle_pos");
			if (!TextUtils.isEmpty(vungleVideoPos)) {
				try {
					String[] array = vungleVideoPos.split(",");
					for (String value : array) {
						// A bad value ends parsing for that list, but the positions before it are
						// already stored.
						int position = Integer.parseInt(value);
						videoPlatforms.put(position, "vungle");
					}
				} catch (Exception e) {
				}
			}

			String unityVideoPos = configMap.get("unity_pos");
			if (!TextUtils.isEmpty(unityVideoPos)) {
				try {
					String[] array = unityVideoPos.split(",");
					for (String value : array) {
						int position = Integer.parseInt(value);
						videoPlatforms.put(position, "unity");
					}
				} catch (Exception e) {
				}
			}
			
			if ("vungle".equals(videoPlatforms.get(videoCount))) {
				if (VungleManager.getInstance().isReady()) {
					VungleManager.getInstance().play();
				} else {
					UnityManager.show();
				}
				return;
			} else if ("unity".equals(videoPlatforms.get(videoCount))) {
				if (UnityManager.isReady()) {
					UnityManager.show();
				} else {
					VungleManager.getInstance().play();
				}
				return;
			}
		}

		if (AdNetworkSwitch.isEnabled("vungle")
				&& AdNetworkSwitch.isEnabled("unity")) {
			// With both platforms enabled, the one that alone is ready wins; if both or neither
			// are ready, the config weights decide.
			if (!VungleManager.getInstance().isReady() && UnityManager.isReady()) {
				adName = "unity";
			} else if (VungleManager.getInstance().isReady()&& !UnityManager.isReady()) {
				adName = "vungle";
			} else {
				try {
					int vungle = Integer.parseInt(configMap.get("vungle"));
					int unity = Integer.parseInt(configMap.get("unity"));

					// With vungle 2 and unity 3, rand runs from 0 to 4, and 2, 3 and 4 pick
					// unity.
					int rand = RandomUtil.nextInt(vungle + unity);
					if (rand >= vungle) {
						adName = "unity";
					} else {
						adName = "vungle";
					}
				} catch (Exception e) {
					adName = "unity";
				}
			}
		} else if (AdNetworkSwitch.isEnabled("vungle")) {
			adName = "vungle";
		} else if (AdNetworkSwitch.isEnabled("unity")) {
			adName = "unity";
		}

		if ("unity".equals(adName)) {
			UnityManager.show();
		} else if ("vungle".equals(adName)) {
			VungleManager.getInstance().play();
		}
	}

	/**
	 * 配置中给出比例且对应平台已加载好视频时返回 true
	 */
	public static boolean isVideoReady() {
		// Unity is checked first. If "vungle" parses but "unity" does not, vungle keeps its value
		// and unity becomes -1; if "vungle" fails, both stay -1. A platform counts only when it is
		// enabled, has a weight in the config and reports ready.
		Map<String, String> configMap = ConfigParser.parseConfig(UMGameAgent.getConfigParams(activity, "video_ctrl"));
		int vungle = -1;
		int unity;
		try {
			vungle = Integer.parseInt(configMap.get("vungle"));
			unity = Integer.parseInt(configMap.get("unity"));
		} catch (Exception e) {
			unity = -1;
		}
		return AdNetworkSwitch.isEnabled("unity") && unity > -1 && UnityManager.isReady() ? true
				: AdNetworkSwitch.isEnabled("vungle") && vungle > -1 && VungleManager.getInstance().isReady();
	}

	public static boolean onBackPressed() {
		if (bannerLayout != null) {
			bannerLayout.clearFocus();
			AdLogger.log("foucus", "SDK");
		}

		// Defaults to true when the native back handler throws.
		boolean ready = true;
		try {
			ready = AdManager.handleBackPressed();
		} catch (Exception e) {
		}
		return ready;
	}

	public static boolean isDevAdEnabled() {
		return AdManager.checkDevControl(activity);
	}

	/**
	 * Native beside a banner needs AdManager's support, a large screen, and no small banner set
	 * through setSmallBanner.
	 */
	public static boolean canShowNativeWithBanner() {
		return AdManager.hasNativeWithBanner() && AdSize.isLargeScreen() && (!AdConfig.smallBanner);
	}

	public static boolean isNativeReady() {
		return AdManager.isNativeReady();
	}

	public static boolean hasNativeWithNgs() {
		return AdManager.hasNativeWithNgs();
	}

	public static boolean isProAdEnabled() {
		return AdManager.checkProDevControl(activity);
	}

	/**
	 * True only when the banner params are non-empty and "exe" is "on", "true" or "1" in any case;
	 * "ON" gives true and "yes" gives false.
	 */
	public static boolean isBannerEnabled() {
		Map<String, String> map = MyApplication.getInstance().getBannerParams();
		return !(map == null || map.size() <= 0
				|| TextUtils.isEmpty(map.get("exe")) || !("on"
					.equalsIgnoreCase(map.get("exe")) || "true"
						.equalsIgnoreCase(map.get("exe")) || "1"
							.equalsIgnoreCase(map.get("exe"))));
	}
	
	
	/**
	 * Runs only when the banner config is enabled, and sets initDone so initDelayed will not post
	 * 120 again. The worker polls AdConfig.admobId every 200 ms and gives up after about 2500 ms,
	 * posting message 120 either way.
	 */
	private static void startInitCheck() {
		if (isBannerEnabled()) {
			initDone = true;
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					long startTime = System.currentTimeMillis();
					while (TextUtils.isEmpty(AdConfig.admobId)) {
						try {
							Thread.sleep(200);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if (System.currentTimeMillis() - startTime > 2500) {
							break;
						}
					}
					handler.sendEmptyMessage(120);
				}
			}).start();
		}
	}

	public static void initChartboost(final Activity activity) {
		// Uses the same class lock as the static synchronized refreshInterstitials, which calls
		// here while holding it; the lock is reentrant, and together with the null check it means
		// only one interstitial is created.
		synchronized (AdManager2.class) {
			if (AdNetworkSwitch.isEnabled("chartboost")) {
				if (chartboostInterstitial == null) {
					chartboostPending = true;
					chartboostInterstitial = new ChartboostInterstitial(
							activity);
					chartboostInterstitial.setAdListener(new AdListener2() {

						@Override
						public void onReceiveAd(AdBase ad) {
							AdLogger.log("Chartboost Full Ad Load Success!",
									" Chartboost ");
						}

						@Override
						public void onFailedToReceiveAd(AdBase ad,
								AdError2 error) {
							// Up to 2 reloads after failures in total, through the shared field.
							if (chartboostFailCount++ < 2) {
								if (chartboostInterstitial != null) {
									chartboostInterstitial.loadAd();
								}
							}

						}

						@Override
						public void onDismissScreen(AdBase ad) {
							// Dismissal posts 119, like the other interstitials, so the next ad is
							// requested through the reload pass.
							handler.sendEmptyMessage(119);
						}

					});

					chartboostInterstitial.loadAd();
				}
			}
		}
	}
}
