/*
 * Stand-in for the old JDK-internal Base64 encoder that PreferenceUtil names; it hands the work
 * on to java.util.Base64 (MIME form, lines ending in a line break as the old encoder wrote them).
 */
package com.sun.misc;

import java.util.Base64;

public class BASE64Encoder {

	public String encodeBuffer(byte[] data) {
		return Base64.getMimeEncoder().encodeToString(data) + "\n";
	}
}
