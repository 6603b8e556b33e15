package com.zf.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base64Test {

	@Test
	public void encodesAndDecodesWithPadding() {
		String[] plain = { "", "M", "Ma", "Man", "user:secret" };
		String[] encoded = { "", "TQ==", "TWE=", "TWFu", "dXNlcjpzZWNyZXQ=" };
		for (int i = 0; i < plain.length; i++) {
			assertEquals(encoded[i], Base64.encodeString(plain[i]));
			assertEquals(plain[i], Base64.decodeString(encoded[i]));
		}
		byte[] all = new byte[256];
		for (int i = 0; i < all.length; i++) {
			all[i] = (byte) i;
		}
		String wrapped = Base64.encodeWrapped(all);
		String[] lines = wrapped.split(System.getProperty("line.separator"));
		assertEquals(5, lines.length);
		assertEquals(76, lines[0].length());
		assertEquals(new String(Base64.encodeToChars(all)), String.join("", lines));
		assertEquals(java.util.Arrays.toString(all),
				java.util.Arrays.toString(Base64.decodeIgnoreWhitespace(" " + wrapped.replace("A", "A\t") + "\r\n")));
	}

	@Test
	public void rejectsWhatIsNotBase64() {
		for (String bad : new String[] { "TWF", "TW u", "TW\u00e9u", "TW=u" }) {
			try {
				Base64.decodeToBytes(bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
