package app.ads;

import android.app.Activity;

import com.vungle.publisher.VunglePub;

import us.evsavo.common.RewardListener;
import us.evsavo.common.a.v.VListener;

/**
 * Vungle reward video. init starts Vungle with AdConfig.vungleId and registers a VListener, which
 * rewards through rewardListener when a video ends.
 */
public class VungleManager {
	private static VungleManager instance = null;

	/** The game's listener; VListener calls it when a video ends. */
	public RewardListener rewardListener = null;
	/** The activity given to init; VListener hands it to the reward. */
	public Activity activity = null;

	private VunglePub vunglePub = null;
	private boolean initialized = false;

	/**
	 * Synchronized, so callers on different threads get the same instance.
	 */
	public static synchronized VungleManager getInstance() {
		if (instance == null) {
			instance = new VungleManager();
		}
		return instance;
	}

	/**
	 * Runs once; later calls only replace the activity.
	 */
	public void init(Activity activity) {
		// Replaced on every call, also once Vungle is running, so the reward goes to the latest
		// activity.
		this.activity = activity;
		if (!initialized) {
			vunglePub = VunglePub.getInstance();
			// The flag takes init's result; when init fails, the next call tries again and sets
			// the listeners again.
			initialized = vunglePub.init(activity, AdConfig.vungleId);
			vunglePub.setEventListeners(new VListener());
			AdLogger.log("Vungle init=" + initialized, "Video Vungle");
		}
	}

	public boolean isReady() {
		// The short-circuit keeps vunglePub from being used before a successful init.
		return initialized && vunglePub.isAdPlayable();
	}

	public void play() {
		if (initialized) {
			AdLogger.log("Vungle play", "Video Vungle");
			vunglePub.playAd();
		}
	}

	/**
	 * Called from AdManager2.onResume (through AdManager.resumeAds): hands the resume to Vungle.
	 */
	public void onResume() {
		if (initialized) {
			// A resume before a successful init is dropped.
			vunglePub.onResume();
		}
	}

	public void setRewardListener(RewardListener listener) {
		rewardListener = listener;
	}
}
