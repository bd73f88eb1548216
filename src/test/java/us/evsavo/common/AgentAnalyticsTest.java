/*
 * Checks that each AGENT analytics call is forwarded with its arguments, read back in order
 * through TestSupport.events as tab-separated entries, and that after useUmengGame(true) the SDK
 * start in onCreate initialises the agent.
 */
package us.evsavo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static us.evsavo.common.TestSupport.activity;
import static us.evsavo.common.TestSupport.events;
import static us.evsavo.common.TestSupport.idle;
import static us.evsavo.common.TestSupport.onlineParams;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: the analytics calls of AGENT reach UMGameAgent (the replacement logs them). */
@RunWith(RobolectricTestRunner.class)
public class AgentAnalyticsTest {

	@Test
	public void eachCallReachesTheAgentWithItsValues() throws Exception {
		onlineParams();
		AGENT.pay(12.5, 100, 1);
		AGENT.pay(6, "sword", 2, 3, 5);
		AGENT.buy("sword", 2, 3);
		AGENT.use("potion", 1, 5);
		AGENT.bonus(50, 2);
		AGENT.startLevel("L1");
		AGENT.finishLevel("L1");
		AGENT.failLevel("L2");
		AGENT.setTraceSleepTimeEnable();
		// Arguments the agent takes as doubles come back with a decimal point, so 100 is logged as
		// 100.0 and 3 as 3.0, while counts stay whole.
		assertEquals(List.of("pay\t12.5\t100.0\t1", "pay\t6.0\tsword\t2\t3.0\t5", "buy\tsword\t2\t3.0",
				"use\tpotion\t1\t5.0", "bonus\t50.0\t2", "startLevel\tL1", "finishLevel\tL1", "failLevel\tL2",
				"setTraceSleepTime\ttrue"), events());

		// useUmengGame(true): the SDK start initialises the agent
		AGENT.useUmengGame(true);
		AGENT.onCreate(activity());
		// Lets the start finish on the main looper before the events are read.
		idle();
		List<String> events = events();
		assertTrue(events.toString(), events.contains("init"));
		assertTrue(events.toString(), events.contains("setSessionContinueMillis\t60000"));
	}
}
