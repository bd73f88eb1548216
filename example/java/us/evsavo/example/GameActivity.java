/*
 * Hands each lifecycle callback to AGENT, calling it after super when starting and resuming and
 * before super when pausing, stopping and destroying. It also offers three actions that ExampleRun
 * calls in turn. Results come back through the public fields: reward callbacks raise rewards, and
 * the exit callback sets exited and finishes the activity.
 */
package us.evsavo.example;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import us.evsavo.common.AGENT;
import us.evsavo.common.RewardListener;
import us.evsavo.common.a.BannerClass;
import us.evsavo.common.a.NativeClass;
import us.evsavo.common.a.d.act.OnExit;

/** The game's part: an Activity that hands its lifecycle to the SDK and asks for ads. */
public class GameActivity extends Activity {
	public int rewards = 0;
	public boolean exited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AGENT.onCreate(this);
		// This is registered on every create, and each reward the SDK grants adds one to rewards.
		AGENT.setRewardListener(new RewardListener() {
			@Override
			public void reward(Context c) {
				rewards++;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		AGENT.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AGENT.onResume(this);
	}

	@Override
	protected void onPause() {
		AGENT.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		AGENT.onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		AGENT.onDestroy(this);
		super.onDestroy();
	}

	/** What a level of the game does with the SDK. */
	public void playLevel() {
		AGENT.startLevel("level-1");
		AGENT.adRequestBanner(this, BannerClass.CENTER_BOTTOM);
		AGENT.setNativeAdType(NativeClass.LONG);
		AGENT.nativeAdShow(0, 0, 320, 100);
		AGENT.addOptIcon(this);
		AGENT.finishLevel("level-1");
		AGENT.pay(1.99, 20, 1);
		AGENT.showGameAd(this);
	}

	public void watchVideo() {
		// Checking canPlayVideo first means no video starts unless the SDK reports one ready.
		if (AGENT.canPlayVideo()) {
			AGENT.playVideo(this);
		}
	}

	public void quit() {
		// exited stays false until the SDK calls onExitEvent.
		AGENT.exit(this, new OnExit() {
			@Override
			public void onExitEvent() {
				exited = true;
				finish();
			}
		});
	}
}
