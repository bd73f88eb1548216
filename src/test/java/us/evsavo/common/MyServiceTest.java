/*
 * Checks the static action-link predicates on MyService. Matching is by case-sensitive prefix at
 * the start of the string, null gives false for each predicate, and MyService.more itself counts
 * as an open-more link.
 */
package us.evsavo.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 21: the action:// checks. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

	@Test
	public void actionLinksMatchByPrefix() {
		assertTrue(MyService.isAd("action://ad?pkg=com.example"));
		assertTrue(MyService.isOpenMore(MyService.more));
		assertTrue(MyService.isOpen("action://open/com.example"));
		assertTrue(MyService.isSplash("action://splash"));
		assertFalse(MyService.isAd(null) || MyService.isOpenMore(null) || MyService.isOpen(null) || MyService.isSplash(null));
		assertFalse(MyService.isOpen("http://example.com/action://open"));
		assertFalse(MyService.isOpenMore("action://open"));
		assertFalse(MyService.isAd("ACTION://AD"));
	}
}
