/*
 * Relays Unity Ads events to AdLogger and, when a video finishes, to UnityManager's reward
 * listener, passing the activity given at construction.
 */
package us.evsavo.common.a.v;

import android.app.Activity;

import app.ads.AdLogger;
import app.ads.AdManager2;
import app.ads.UnityManager;

import com.unity3d.ads.android.IUnityAdsListener;

public class UListener implements IUnityAdsListener {

    private Activity mActivity;

    public UListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onFetchCompleted() {
        AdLogger.log("Unity", " onFetchCompleted ");
    }

    @Override
    public void onFetchFailed() {
        AdLogger.log("Unity", " onFetchFailed ");
    }

    @Override
    public void onShow() {
        AdLogger.log("Unity", " onShow ");
    }

    @Override
    public void onHide() {
        AdLogger.log("Unity", " onHide ");
    }

    @Override
    public void onVideoStarted() {
        AdLogger.log("Unity", " onVideoStarted ");
    }

    @Override
    public void onVideoCompleted(String videoId, boolean skip) {
        // A reward requires a registered listener, the shared videoFlag to be set, and a video
        // that was not skipped.
        if (UnityManager.rewardListener != null && AdManager2.videoFlag && !skip) {
            UnityManager.rewardListener.reward(mActivity);
        }
        // Cleared after every completion, rewarded or not, so each reward needs the flag set
        // again.
        AdManager2.videoFlag = false;
    }
}
