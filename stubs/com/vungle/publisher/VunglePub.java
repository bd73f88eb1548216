// Stand-in for the Vungle SDK's VunglePub entry point: an ad is playable once started with an app
// id, and playing one reports a full view to the listeners; not the real SDK.
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIn;

public class VunglePub {
	private static final VunglePub instance = new VunglePub();
	/** Length of the stand-in's video, in milliseconds. */
	private static final int VIDEO_MILLIS = 15000;

	private final List<EventListener> listeners = new ArrayList<EventListener>();
	private boolean playable = false;

	public static VunglePub getInstance() {
		return instance;
	}

	/** True (and playable) for a non-empty app id. */
	public boolean init(Context context, String appId) {
		playable = StandIn.hasId(appId);
		return playable;
	}

	public void setEventListeners(EventListener... eventListeners) {
		listeners.clear();
		listeners.addAll(Arrays.asList(eventListeners));
	}

	public boolean isAdPlayable() {
		return playable;
	}

	/** Posts onAdStart, a completed onVideoView and onAdEnd(true) to each listener. */
	public void playAd() {
		if (!playable) {
			return;
		}
		// Plays no video, unlike Vungle; listeners only hear one completed 15-second view.
		StandIn.post(() -> {
			for (EventListener l : new ArrayList<EventListener>(listeners)) {
				l.onAdStart();
				l.onVideoView(true, VIDEO_MILLIS, VIDEO_MILLIS);
				l.onAdEnd(true);
			}
		});
	}

	public void onResume() {
	}
}
