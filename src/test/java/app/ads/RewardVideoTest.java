package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static us.evsavo.common.TestSupport.waitFor;
import static us.evsavo.common.TestSupport.activity;
import static us.evsavo.common.TestSupport.idle;
import static us.evsavo.common.TestSupport.onlineParams;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.evsavo.common.AGENT;
import us.evsavo.common.a.v.UListener;

/** Job 12: video_ctrl picks Vungle or Unity; a finished video rewards the game once. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
	@Test
	public void finishedVideoRewardsOnceAcrossPauseAndResume() throws Exception {
		String ids = "{admob=app-1}{vungle=v-1}{unity=u-1}";
		onlineParams("ad_ids", ids, "banner_ctrl", "{exe=on}", "video_ctrl", "{vungle=1}{unity=1}{vungle_pos=1}{unity_pos=2}");
		Activity a = activity();
		AGENT.onCreate(a);
		AGENT.onResume(a);
		final List<Context> rewards = new ArrayList<Context>();
		// The listener records the context each reward is paid with, so the checks below can tell
		// which activity was rewarded.
		AGENT.setRewardListener(c -> rewards.add(c));
		waitFor(AGENT::canPlayVideo);
		assertTrue(AGENT.isVideoAdAvailable());
		assertEquals(0, AGENT.testGame(true)); // the readiness check's result is not handed on

		AGENT.playVideo(a); // the 1st video is Vungle's (vungle_pos)
		idle();
		assertEquals(1, rewards.size());
		assertSame(a, rewards.get(0));

		// the game goes to the background and comes back on another activity
		AGENT.onPause(a);
		AGENT.onStop(a);
		Activity b = activity();
		AGENT.onStart(b);
		AGENT.onResume(b);
		AGENT.playVideo(b); // the 2nd is Unity's (unity_pos); Unity follows the resumed activity
		idle();
		assertEquals(2, rewards.size());
		assertSame(b, rewards.get(1));

		// a video not asked for through playVideo grants nothing
		AGENT.showVideoAd();
		idle();
		assertEquals(2, rewards.size());
		// nor does a skipped one
		AdManager2.videoFlag = true;
		new UListener(b).onVideoCompleted("video", true);
		assertEquals(2, rewards.size());

		// no slot: the weights decide (Unity rewards b, Vungle the activity it started on)
		onlineParams("ad_ids", ids, "banner_ctrl", "{exe=on}", "video_ctrl", "{vungle=0}{unity=1}");
		AGENT.playVideo(b);
		idle();
		assertSame(b, rewards.get(2));
		onlineParams("ad_ids", ids, "banner_ctrl", "{exe=on}", "video_ctrl", "{vungle=1}{unity=0}");
		AGENT.playVideo(b);
		idle();
		// Both weighted plays reward: 2 earlier + 2 = 4. Index 3 is Vungle's and goes to a, not to
		// the resumed b.
		assertEquals(4, rewards.size());
		assertSame(a, rewards.get(3));
	}
}
