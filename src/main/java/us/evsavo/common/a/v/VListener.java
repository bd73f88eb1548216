/*
 * Logs Vungle ad events and, when an ad ends, grants the reward through VungleManager's singleton,
 * using the activity that manager holds.
 */
package us.evsavo.common.a.v;

import app.ads.AdLogger;
import app.ads.AdManager2;
import app.ads.VungleManager;

import com.vungle.publisher.EventListener;

public class VListener implements EventListener {

    public void onAdEnd(boolean wasCallToActionClicked) {
        AdLogger.log(" onAdEnd ", "Video Vungle");
        // Unlike the Unity path there is no skip check, and wasCallToActionClicked is ignored, so
        // only the listener and videoFlag decide.
        if (VungleManager.getInstance().rewardListener != null && AdManager2.videoFlag) {
            AdLogger.log(" onAdEnd ", "Vungle Start reward ... ");
            VungleManager.getInstance().rewardListener.reward(VungleManager.getInstance().activity);
        }
        // Reset after every ad end, so a later ad needs videoFlag set again.
        AdManager2.videoFlag = false;
    }

    public void onAdPlayableChanged(boolean isAdPlayable) {
        AdLogger.log(" onAdEnd ", "Vungle onAdPlayableChanged");

    }

    public void onAdStart() {
        AdLogger.log("Vungle", " onAdStart ");
    }

    public void onAdUnavailable(String reason) {
        AdLogger.log(" onAdEnd ", "Vungle onAdUnavailable");

    }

    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        AdLogger.log("Vungle", " onVideoView ");
    }
}
