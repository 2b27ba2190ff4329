/*
 * Stand-in for the old JDK-internal Base64 decoder that PreferenceUtil names; it hands the work
 * on to java.util.Base64, and reports text that is not Base64 as an IOException.
 */
package com.sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

	public byte[] decodeBuffer(String text) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
