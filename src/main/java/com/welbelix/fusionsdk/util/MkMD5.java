/*
 * Hashes text to a hex MD5 string in one static call.
 */
package com.welbelix.fusionsdk.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MkMD5 {

	/**
	 * MD5 of the UTF-8 bytes, as 32 lowercase hex digits.
	 */
	public static String stringToMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 makes the digest read as positive, and %032x pads leading zeros back, so a
			// digest whose first byte is 0x0a still gives 32 digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// Any failure is rethrown unchecked, including a null text.
			throw new IllegalStateException(e);
		}
	}
}
