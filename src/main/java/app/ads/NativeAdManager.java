/*
 * Picks one of up to three native ad providers, AdMob, Facebook and InMobi, by weights read from
 * the remote "native_ctrl" config, and shows it in a full-window overlay. init must run first. It
 * checks the delay since install, the SDK level, the screen size and the config, creates a view
 * for each provider that has a weight and an id, and adds an empty container to the window's decor
 * view. show makes a weighted random pick among the ready providers and lets that view place
 * itself. hide empties the container and notifies each view, and destroy drops the views; weights,
 * views, container and isShowing are static state shared by all these calls.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import us.evsavo.common.AppApplication;
import us.evsavo.common.MyApplication;
import us.evsavo.common.a.AdSize;
import us.evsavo.common.a.NativeClass;

public class NativeAdManager {
	/**
	 * A weight of -1 disables a provider; init sets all three weights, and it is the only method
	 * that changes them.
	 */
	private static int admobWeight;
	private static int facebookWeight;
	private static int inmobiWeight;
	private static boolean isShowing;

	private static RelativeLayout adContainer = null; // 广告显示层
	private static AdMobBannerView admobView = null; // AdMob广告
	private static NativeAdLayout facebookView = null; // FaceBook广告
	private static NativeAdView inmobiView = null; // InMobi广告

	/**
	 * Returns an empty map when the config is missing or blank. Example:
	 * "{exe=on}{admob=2}{facebook=1}" gives exe=on, admob=2 and facebook=1.
	 */
	private static Map<String, String> parseParams(Context context, String key) {
		String params = UMGameAgent.getConfigParams(context, key);
		Map<String, String> map = new HashMap<String, String>();

		if (params == null || "".equals(params.trim())) {
			return map;
		}
		params = params.trim();

		int start, end;
		String item;
		// Each "{key=value}" group is read in turn and the text after its closing brace is kept;
		// groups without "=" are skipped. A later duplicate key overwrites an earlier one. Parsing
		// stops at a '}' that comes before the next '{'.
		while ((start = params.indexOf('{')) >= 0 && (end = params.indexOf('}')) > start) {
			item = params.substring(start + 1, end);
			// indexOf("=") > 0 rejects items that start with "=", and only the first "=" splits,
			// so "{a=b=c}" maps a to "b=c".
			if (!TextUtils.isEmpty(item) && item.indexOf("=") > 0) {
				map.put(item.substring(0, item.indexOf("=")).trim(), item.substring(item.indexOf("=") + 1).trim());
			}
			params = params.substring(end + 1);
		}

		return map;
	}

	/**
	 * True for any text Integer.parseInt accepts, including a sign such as "-1"; values outside
	 * the int range give false.
	 */
	private static boolean isInteger(String string) {
		try {
			Integer.parseInt(string);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// 暂停AD
	public static void pause() {
		if (admobView != null) {
			admobView.pause();
		}

		if (inmobiView != null) {
			inmobiView.pause();
		}

	}

	// 恢复AD
	public static void resume() {
		if (admobView != null) {
			admobView.resume();
		}

		if (inmobiView != null) {
			inmobiView.resume();
		}
	}

	// 结束AD
	public static void destroy(Activity activity) {
		// Exceptions are caught so the fields below are reset even if removal fails.
		try {
			if (admobView != null) {
				admobView.destroy(activity);
			}

			// Removed from the decor view, where init added it.
			ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
			contentView.removeView(adContainer);
		} catch (Exception e) {
			e.printStackTrace();
		}

		isShowing = false;
		admobView = null;
		facebookView = null;
		inmobiView = null;
	}

	// 默认权重为-1，即关闭
	static {
		admobWeight = -1;
		facebookWeight = -1;
		inmobiWeight = -1;

		isShowing = false; // 是否正在显示
	}

	/**
	 * 初始化原生广告
	 * 
	 * Weight == -1 广告被关闭
	 * 
	 * 广告id为空时不创建该广告
	 * */
	public static void init(Activity activity) {
		// Each check returns at the first failure, leaving weights and views from any earlier init
		// as they were.
		if (AdConfig.nativeType == null) { // 检测广告类型
			AdLogger.log("Init Failed: native type is null !!!", "NativeAD");
			return;
		}

		long now = System.currentTimeMillis(); // 防止太快显示广告
		long installTime = AppApplication.getInstance().getConfiguration().getInstallTime();

		// An install time of zero or less blocks init; otherwise the ad waits until more than
		// adDelay milliseconds have passed since install.
		if (installTime <= 0 || (now - installTime) <= AdConfig.adDelay) {
			AdLogger.log("Init Failed: Ad should delay for :" + AdConfig.adDelay + "!!!", "NativeAD");
			return;
		}

		// SDK版本低于11时不允许使用
		if (MyApplication.getInstance().getConfiguration().getSdkVersion() < Build.VERSION_CODES.HONEYCOMB) {
			AdLogger.log("Init Failed: Client Device SDK Version is :"
					+ MyApplication.getInstance().getConfiguration().getSdkVersion() + "!!!", "NativeAD");
			return;
		}

		if (AdSize.getScreenWidth() < 320 || AdSize.getScreenHeight() < 320) {
			// 屏幕宽或高小于320时不显示
			AdLogger.log("Init Failed: Small Screen !!", "NativeAD");
			return;
		}

		// 取出配置项
		Map<String, String> map = parseParams(activity, "native_ctrl");
		String exe, admobWeightStr, facebookWeightStr, inmobiWeightStr;
		int admobWeightW, facebookWeightW, inmobiWeightW;

		if (map.size() == 0 || TextUtils.isEmpty(map.get("exe"))) {
			AdLogger.log("Init Failed: Server lost information about native_ctrl !!", "NativeAD");
			return;
		}

		// 获取命令是否执行
		exe = map.get("exe");
		// Only "true" or "on" in any case, or a positive integer, enable native ads; "0", "off" or
		// any other text closes them.
		if (exe.equalsIgnoreCase("true") || exe.equalsIgnoreCase("on")
				|| (isInteger(exe) && (Integer.parseInt(exe) > 0))) {
		} else {
			AdLogger.log("Init Failed: Server have close the native AD !!", "NativeAD");
			return;
		}

		// withBanner and withNgs fall back to 0 when missing or not an integer.
		AdConfig.withBanner = !TextUtils.isEmpty(map.get("withBanner")) && isInteger(map.get("withBanner")) ? Integer
				.parseInt(map.get("withBanner")) : 0;
		AdConfig.withNgs = !TextUtils.isEmpty(map.get("withNgs")) && isInteger(map.get("withNgs")) ? Integer
				.parseInt(map.get("withNgs")) : 0;
		// A weight that is missing or not an integer becomes -1, so that provider is disabled.
		admobWeightStr = !TextUtils.isEmpty(map.get("admob")) && isInteger(map.get("admob")) ? map.get("admob") : "-1";
		facebookWeightStr = !TextUtils.isEmpty(map.get("facebook")) && isInteger(map.get("facebook")) ? map.get("facebook")
				: "-1";
		inmobiWeightStr = !TextUtils.isEmpty(map.get("inmobi")) && isInteger(map.get("inmobi")) ? map.get("inmobi") : "-1";

		// 获取权重
		admobWeightW = Integer.parseInt(admobWeightStr);
		facebookWeightW = Integer.parseInt(facebookWeightStr);
		inmobiWeightW = Integer.parseInt(inmobiWeightStr);
		admobWeight = admobWeightW;
		facebookWeight = facebookWeightW;
		inmobiWeight = inmobiWeightW;

		if (admobWeightW == -1 && facebookWeightW == -1 && inmobiWeightW == -1) {
			AdLogger.log("Init Failed: Weight is all close !!", "NativeAD");
			return;
		}

		// 取出AD id
		if (admobWeightW != -1 && !TextUtils.isEmpty(AdConfig.admobNId))
			admobView = new AdMobBannerView(activity);

		if (facebookWeightW != -1 && !TextUtils.isEmpty(AdConfig.fbNId) && AdNetworkSwitch.isEnabled("facebook"))
			facebookView = new NativeAdLayout(activity);

		// InMobi is created only when at least four ids are configured.
		if (inmobiWeightW != -1 && AdConfig.inmobiIds.length >= 4 && AdNetworkSwitch.isEnabled("inmobi"))
			inmobiView = new NativeAdView(activity);

		// 广告信息全没有
		if (admobView == null && facebookView == null && inmobiView == null) {
			AdLogger.log("Init Failed: Weight or ID is all close !!", "NativeAD");
			return;
		}

		// 创建广告容置对象
		adContainer = new RelativeLayout(activity); // 广告容置
		ViewGroup.LayoutParams adLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
		contentView.addView(adContainer, adLayoutParams);

		// 日志信息
		AdLogger.log("Init Success!!", "NativeAD");
	}

	// 原生广告当前是否准备好
	public static boolean isReady() {
		// Checking readiness clears bannerAutoHidden, and AdMob's isAdReady may start a new load.
		AdConfig.bannerAutoHidden = false;
		return (adContainer != null && (admobView != null && admobView.isAdReady())
				|| (facebookView != null && facebookView.isAdReady()) || (inmobiView != null && inmobiView.isAdReady()));
	}

	/**
	 * 广告的权重逻辑 比如三个广告平台，权重设为1,1,1 那这三个广告的概率都是1/3 比如两个广告平台，权重设为2,1
	 * 那这两个广告的概率分别为2/3和1/3
	 */
	public static void show(int w, int h, int x, int y) {
		if (adContainer == null) { // 还没有初始化
			AdLogger.log("Show Failed: not Init yet", "NativeAD");
			return;
		}

		// isShowing is set before any ad is picked; a show that finds nothing ready clears it again.
		if (isShowing) {
			AdLogger.log("Show Failed: It's already show now !!!", "NativeAD");
			return;
		}

		isShowing = true; // 广告显示
		adContainer.setVisibility(View.VISIBLE);
		adContainer.removeAllViews();

		// 计算总权重
		int sumW = 0;
		// Only providers that are enabled, created and ready add to the total.
		if (admobWeight != -1 && admobView != null && admobView.isAdReady()) {
			sumW += admobWeight;
		}

		if (facebookWeight != -1 && facebookView != null && facebookView.isAdReady()) {
			sumW += facebookWeight;
		}

		if (inmobiWeight != -1 && inmobiView != null && inmobiView.isAdReady()) {
			sumW += inmobiWeight;
		}

		// Providers are tried in the order Facebook, AdMob, InMobi, and the first whose running
		// total reaches roll wins. Example: ready weights 1, 2 and 1 give sumW=4; with roll=2.5,
		// Facebook reaches 1 and fails, then AdMob reaches 3 and is shown.
		double roll = sumW * (new Random().nextDouble());
		double runningWeight = 0;
		AdConfig.bannerAutoHidden = false;
		RelativeLayout.LayoutParams layoutParams;

		// 选择显示的广告
		if (facebookWeight != -1 && facebookView != null && facebookView.isAdReady()) {
			runningWeight += facebookWeight;
			if (runningWeight >= roll) {
				AdLogger.log("Show: FB", "NativeAD");
				layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				if (AdConfig.nativeType == NativeClass.SQUARE || AdConfig.nativeType == NativeClass.LONG) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}

				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				facebookView.addToLayout(w, h, x, y, adContainer);
				adContainer.addView(facebookView, layoutParams);
				facebookView.transformInLayout(w, h, x, y, adContainer); // 排版
				return;
			}
		}

		if (admobWeight != -1 && admobView != null && admobView.isAdReady()) {
			runningWeight += admobWeight;
			if (runningWeight >= roll) {
				AdLogger.log("Show: AM,auto Hide Banner", "NativeAD");
				// Only an AdMob pick hides the banner and sets bannerAutoHidden.
				AdConfig.bannerAutoHidden = true; // 自动隐藏Banner
				AdManager2.hideBanner();

				layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				if (AdConfig.nativeType == NativeClass.SQUARE || AdConfig.nativeType == NativeClass.LONG) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}

				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// attachTo places the container first; layoutWhenReady runs after addView because
				// it waits for the AdView's measured width.
				admobView.attachTo(w, h, x, y, adContainer);
				adContainer.addView(admobView, layoutParams);
				admobView.layoutWhenReady(w, h, x, y); // 排版
				return;
			}
		}

		if (inmobiWeight != -1 && inmobiView != null && inmobiView.isAdReady()) {
			runningWeight += inmobiWeight;
			if (runningWeight >= roll) {
				AdLogger.log("Show: IM", "NativeAD");

				layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				if (AdConfig.nativeType == NativeClass.SQUARE || AdConfig.nativeType == NativeClass.LONG) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}

				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				inmobiView.placeAdIn(w, h, x, y, adContainer);
				adContainer.addView(inmobiView, layoutParams);
				inmobiView.placeAd(w, h, x, y); // 排版
				return;
			}
		}

		// Reached when no ready provider was picked; clearing the flag lets the next show try
		// again.
		isShowing = false;
		AdLogger.log("Show Failed: No ad available !!", "NativeAD");
	}

	// 隐藏AD
	public static void hide() {
		// Does nothing before init has created the container.
		if (adContainer == null) {
			return;
		}

		isShowing = false;

		// 隐藏广告
		adContainer.setVisibility(View.GONE);
		// Detaches the chosen view; the next show adds it again.
		adContainer.removeAllViews();

		// 通知各广告已被隐藏
		if (admobView != null) {
			// Stops any pending layout poll, so it does not lay out the view after it has been
			// detached.
			admobView.cancelTimer();
		}

		if (facebookView != null) {
			facebookView.refreshIfPending();
		}

		if (inmobiView != null) {
			inmobiView.reloadIfPending();
		}

	}
}
