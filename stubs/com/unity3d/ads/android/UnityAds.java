// Stand-in for the Unity Ads SDK's static UnityAds entry point: a video is ready once started with
// a game id, and showing one reports a completed view to the listener; not the real SDK.
package com.unity3d.ads.android;

import android.app.Activity;

import standin.StandIn;

public final class UnityAds {
	private static IUnityAdsListener listener = null;
	private static boolean fetched = false;

	/** Posts onFetchCompleted for a non-empty game id, otherwise onFetchFailed. */
	public static void init(Activity activity, String gameId, IUnityAdsListener l) {
		listener = l;
		boolean ok = StandIn.hasId(gameId);
		StandIn.post(() -> {
			fetched = ok;
			if (listener == null) {
				return;
			}
			if (ok) {
				listener.onFetchCompleted();
			} else {
				listener.onFetchFailed();
			}
		});
	}

	public static void setListener(IUnityAdsListener l) {
		listener = l;
	}

	public static void changeActivity(Activity activity) {
	}

	public static boolean canShow() {
		return fetched;
	}

	/** Posts onShow, onVideoStarted, onVideoCompleted("video", false) and onHide. */
	public static boolean show() {
		if (!fetched) {
			return false;
		}
		// Plays no video, unlike Unity Ads; the listener only hears one full, unskipped view.
		StandIn.post(() -> {
			if (listener == null) {
				return;
			}
			listener.onShow();
			listener.onVideoStarted();
			listener.onVideoCompleted("video", false);
			listener.onHide();
		});
		return true;
	}
}
