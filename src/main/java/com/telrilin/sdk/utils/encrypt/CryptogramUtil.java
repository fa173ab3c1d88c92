/*
 * Hashes text to an MD5 hex string for the SDK.
 */
package com.telrilin.sdk.utils.encrypt;

import java.math.BigInteger;
import java.security.MessageDigest;

public class CryptogramUtil {

	/**
	 * The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits.
	 */
	public static String encryptMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// Signum 1 keeps the digest positive, and %032x pads with leading zeros, so a digest
			// whose first byte is 0x0a still gives 32 digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// Failures are rethrown unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}
}
