/*
 * Checks Base64 round trips, padding, whitespace skipping and the rejection of malformed input.
 */
package com.zf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base64Test {

	@Test
	public void encodesAndDecodesWithPaddingIgnoringWhitespaceWhereAsked() {
		String[] plain = { "", "M", "Ma", "Man" };
		// One input byte gives two characters plus ==, two give three plus =, three give four with
		// no padding; empty stays empty.
		String[] encoded = { "", "TQ==", "TWE=", "TWFu" };
		for (int i = 0; i < plain.length; i++) {
			assertEquals(encoded[i], Base64.encodeString(plain[i]));
			assertEquals(plain[i], Base64.decodeString(encoded[i]));
		}
		// The bytes 0xFF and 0xFE encode using the / character, and decoding gives back signed
		// Java bytes, so the second is -2.
		assertEquals("//4=", new String(Base64.encodeToChars(new byte[] { -1, -2 })));
		assertEquals(-2, Base64.decodeToBytes("//4=")[1]);
		// Spaces, tabs, CR and LF are skipped, so the groups TWFu and TQ== decode to Man followed
		// by M.
		assertEquals("ManM", new String(Base64.decodeIgnoreWhitespace(" TW\tFu\r\nTQ==\n")));
	}

	@Test
	public void rejectsWhatIsNotBase64() {
		// Rejected in turn: a length that is not a multiple of four, a space, a non-ASCII
		// character, and padding before data.
		for (String bad : new String[] { "TWF", "TW u", "TW\u00e9u", "TW=u" }) {
			try {
				Base64.decodeToBytes(bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
