/*
 * Decrypts user IDs with the shared AES routine in UserAppUtils, either under a separate server
 * key or, for the session form, under the app key followed by integer parsing.
 */
package com.quaritra.vote.util;

import javax.crypto.Cipher;

/**
 * 服务器返回的用户 ID 的加密形式
 */
public class UserKeyUtils {
	private static final String SERVER_KEY = "quaritra.srv.key";

	public static String decryptUserID(String userID) throws Exception {
		return UserAppUtils.crypt(Cipher.DECRYPT_MODE, userID, SERVER_KEY);
	}

	/**
	 * 会话里保存的用户 ID（UserAppUtils 加密的形式）还原成数字 ID 的文字，例如 "1024"；不是数字时抛出异常
	 */
	public static String decryptUserIDToInt(String userID) throws Exception {
		// Trimmed and parsed as an int, so " 1024 " and "01024" both give "1024"; non-numeric or
		// out-of-range text throws NumberFormatException.
		return String.valueOf(Integer.parseInt(UserAppUtils.decryptUserID(userID).trim()));
	}
}
