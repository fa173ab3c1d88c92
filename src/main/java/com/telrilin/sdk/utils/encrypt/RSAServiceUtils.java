/*
 * Encrypts a string with the fixed RSA public key below, so that only the holder of the private
 * key can read it.
 */
package com.telrilin.sdk.utils.encrypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the SDK's public key; the game server holds the private one.
 */
public class RSAServiceUtils {
	/**
	 * A Base64 X.509 SubjectPublicKeyInfo, decoded into a PublicKey on every call.
	 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC5jk2JZ8xsmtDZqSjdWPCGgGDzYQk5jdRKr4YlBewwnJ4awz9OQGsTdNBA1FE7BxFCMCMxk5RNjAqmb7bmC1Y7lvU6gK348FSWuU3pcQFm9PtmPKGf9Rc2v7vYzuBAcWdMYIY4/girnPhMofe+zGtQe1nMt0Sgm16dhHpFgd8pKQIDAQAB";

	/**
	 * Encrypts with RSA/ECB/PKCS1Padding and gives the result in Base64, or null on failure.
	 */
	public static String rsaEncode(String data) {
		try {
			// PKCS#1 v1.5 padding is random, so the same input gives a different output each time;
			// input longer than the key's size in bytes minus 11 makes doFinal throw, and the
			// method then returns null.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP))));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
