package app.ads;

import android.app.Activity;

import com.unity3d.ads.android.UnityAds;

import us.evsavo.common.RewardListener;
import us.evsavo.common.a.v.UListener;

/**
 * Unity Ads reward video. init starts Unity Ads with AdConfig.unityId and registers a UListener,
 * which rewards through rewardListener when a video completes.
 */
public class UnityManager {
	/** The game's listener; UListener calls it when a video completes. */
	public static RewardListener rewardListener = null;

	private static boolean initialized = false;

	/**
	 * Runs once per process.
	 */
	public static void init(Activity activity) {
		if (!initialized) {
			// The flag is set whatever this call does, so a later init never calls UnityAds.init
			// again.
			UnityAds.init(activity, AdConfig.unityId, new UListener(activity));
			initialized = true;
			AdLogger.log("Unity init", "Video Unity");
		}
	}

	public static boolean isReady() {
		// Before init this is false without touching Unity Ads.
		return initialized && UnityAds.canShow();
	}

	public static void show() {
		if (initialized) {
			AdLogger.log("Unity show", "Video Unity");
			UnityAds.show();
		}
	}

	/**
	 * Called from AdManager2.onResume (through AdManager.resumeAds): Unity Ads follows the resumed
	 * activity, and the listener rewards with it.
	 */
	public static void onResume(Activity activity) {
		if (initialized) {
			UnityAds.changeActivity(activity);
			// A new listener bound to the resumed activity replaces the one from init.
			UnityAds.setListener(new UListener(activity));
		}
	}

	public static void setRewardListener(RewardListener listener) {
		rewardListener = listener;
	}
}
