/*
 * Converts user IDs to and from hex-encoded AES ciphertext. crypt is the shared routine, also used
 * with another key by UserKeyUtils: encryption returns lowercase hex of the ciphertext, and
 * decryption takes that hex and returns the UTF-8 plaintext.
 */
package com.quaritra.vote.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用户 ID 在应用里的加密形式（AES，十六进制），请求里的 userID 都用这种形式
 */
public class UserAppUtils {
	/**
	 * The UTF-8 bytes of this string are the AES key, so the string must stay 16, 24 or 32 bytes
	 * long.
	 */
	private static final String APP_KEY = "quaritra.app.key";

	public static String encryptUserID(String userID) throws Exception {
		return crypt(Cipher.ENCRYPT_MODE, userID, APP_KEY);
	}

	public static String decryptUserID(String userID) throws Exception {
		return crypt(Cipher.DECRYPT_MODE, userID, APP_KEY);
	}

	static String crypt(int mode, String text, String key) throws Exception {
		// With PKCS5 padding the ciphertext is a multiple of 16 bytes, e.g. the 4-byte ID "1024"
		// encrypts to 16 bytes, which is 32 hex characters.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		if (mode == Cipher.ENCRYPT_MODE) {
			StringBuilder hex = new StringBuilder();
			for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
				// b & 0xff removes sign extension so each byte prints as exactly two digits, e.g.
				// -1 becomes "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		// Two hex characters per byte; an odd final character is dropped by the integer division,
		// and non-hex text throws NumberFormatException.
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		// doFinal throws if the bytes are not valid ciphertext for this key, for example when the
		// padding is bad.
		return new String(cipher.doFinal(bytes), "UTF-8");
	}
}
