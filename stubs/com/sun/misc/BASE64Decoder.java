/*
 * Stand-in for the old JDK-internal Base64 decoder that PreferenceUtil names; it hands the work
 * on to java.util.Base64. Line breaks and spaces are skipped, as the old decoder did; any other
 * character outside Base64 is reported as an IOException.
 */
package com.sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

	public byte[] decodeBuffer(String text) throws IOException {
		try {
			return Base64.getDecoder().decode(text.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
