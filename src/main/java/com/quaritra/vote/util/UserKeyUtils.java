package com.quaritra.vote.util;

import javax.crypto.Cipher;

/**
 * 服务器返回的用户 ID 的加密形式
 */
public class UserKeyUtils
{
	private static final String SERVER_KEY = "quaritra.srv.key";

	public static String decryptUserID(String userID) throws Exception
	{
		return UserAppUtils.crypt(Cipher.DECRYPT_MODE, userID, SERVER_KEY);
	}
}
