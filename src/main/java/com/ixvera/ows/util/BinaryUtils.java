/*
 * Encodes bytes as standard Base64 text, padded and without line breaks.
 */
package com.ixvera.ows.util;

import java.util.Base64;

public class BinaryUtils {
	public static String toBase64String(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
