/*
 * Checks ZAdInterstitial's default answers and how CycleSwitcher spreads calls over its children.
 * Child logs every call in log and answers from available, treating kind as a bit mask. drain
 * returns the log and clears it, so each assert sees only the calls since the last one.
 */
package com.zf.ads.interstitial;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CycleSwitcherTest.ShadowZAdInterstitial.class)
public class CycleSwitcherTest {
	/**
	 * A plain list, since every call here runs on the test thread.
	 */
	static final List<String> log = new ArrayList<>();
	private final Map<String, String> campaigns = new HashMap<>();

	@Implements(ZAdInterstitial.class)
	public static class ShadowZAdInterstitial {
		@Implementation protected void nativeResumeGameAfterShow(int kind) { log.add("resume " + kind); }
	}

	static class Child extends ZAdInterstitial {
		final String id;
		boolean available;

		Child(String id, int kind, boolean available) {
			this.id = id;
			// kind is a field inherited from ZAdInterstitial.
			this.kind = kind;
			this.available = available;
		}

		public boolean isAvailable() { return available; }
		/**
		 * Bitwise: a child of kind 2 matches a request for 3 (binary 11) but not one for 1.
		 */
		public boolean isAvailable(int kind) { return available && (this.kind & kind) != 0; }
		public String name() { return id; }
		public void requestNewAd() { log.add("request " + id); }
		public void setup() { log.add("setup " + id); }
		public boolean show(int kind, boolean skipGift) { log.add("show " + id); return available; }
		public boolean show(int kind, Map<String, String> campaigns) { log.add("show " + id + " " + kind); return available; }
		public boolean showSpecific(String name, boolean skipGift) { log.add(id + "?" + name); return available && id.equals(name); }
	}

	private List<String> drain() {
		List<String> copy = new ArrayList<>(log);
		log.clear();
		return copy;
	}

	@Test
	public void baseAnswersAndSwitcherDelegatesToChildren() {
		log.clear();
		ZAdInterstitial base = new ZAdInterstitial();
		assertTrue(base.isAvailable() && base.isAvailable(2));
		// The base class answers true to every show.
		assertTrue(base.show(1, true) && base.show(1, campaigns) && base.showSpecific("x", true) && base.showSpecific("x", campaigns));
		assertFalse(base.removeInterstitial("x"));
		assertEquals("", base.name());
		Child child = new Child("a", 4, true);
		child.setup(campaigns);
		// The child's kind, 4, is passed on to the native resume.
		child.doResumeAfterShow();
		assertEquals(asList("setup a", "resume 4"), drain());

		CycleSwitcher switcher = new CycleSwitcher();
		assertFalse(switcher.isAvailable() || switcher.show(1, true) || switcher.show(1, campaigns));
		Child a = new Child("a", 1, false);
		Child b = new Child("b", 2, true);
		Child c = new Child("c", 2, true);
		switcher.addInterstitial(a);
		switcher.addInterstitial(b);
		switcher.addInterstitial(c);
		assertTrue(switcher.isAvailable() && switcher.isAvailable(2));
		assertFalse(switcher.isAvailable(1));

		// The first show skips unavailable a and shows b. With campaigns, the switcher starts
		// again at a on its first call, then restarts from the child that last succeeded. A
		// failure moves on to the next child, wrapping around: b succeeds twice, then c, then a.
		assertTrue(switcher.show(3, true));
		assertTrue(switcher.show(3, campaigns));
		assertTrue(switcher.show(3, campaigns));
		b.available = false;
		assertTrue(switcher.show(3, campaigns));
		c.available = false;
		a.available = true;
		assertTrue(switcher.show(3, campaigns));
		assertEquals(asList("show a", "show b", "show a 3", "show b 3", "show b 3", "show b 3", "show c 3",
				"show c 3", "show a 3"), drain());

		// Names are split at commas with spaces trimmed. Each name is offered to the children in
		// order, and the search stops at the first success, a for "a".
		assertTrue(switcher.showSpecific("x, a", true));
		assertEquals(asList("a?x", "b?x", "c?x", "a?a"), drain());
		a.available = false;
		// Names match ignoring case, so "C" finds c. Both c and a are now unavailable, so the
		// result is false.
		assertFalse(switcher.showSpecific("C,a", campaigns));
		assertEquals(asList("show c 3", "show a 3"), drain());

		// Only b and c have kind bit 2.
		switcher.requestNewAdsForKind(2);
		switcher.setup(campaigns);
		assertEquals(asList("request b", "request c", "setup a", "setup b", "setup c"), drain());
		// Removal ignores case. The second call fails because b is already gone, leaving 2
		// children.
		assertTrue(switcher.removeInterstitial("B"));
		assertFalse(switcher.removeInterstitial("b"));
		assertEquals(2, switcher.count());
	}
}
