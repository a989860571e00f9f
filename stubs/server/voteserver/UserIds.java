// Part of the replacement of the app's server (stubs/server).
package voteserver;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The two encoded forms of a user id, the same as the app's util.UserAppUtils and util.UserKeyUtils:
 * AES/ECB/PKCS5Padding of the decimal id, written as lower-case hex. The app form (its UserAppUtils key) is what the
 * app sends as "userID"; the key form (its UserKeyUtils key) is what the server answers with at login and
 * registration.
 */
public final class UserIds {
	private static final String APP_KEY = "quaritra.app.key";
	private static final String SERVER_KEY = "quaritra.srv.key";

	private UserIds() {
	}

	/** The id as the app sends it (UserAppUtils.encryptUserID). */
	public static String toApp(long id) {
		return encrypt(String.valueOf(id), APP_KEY);
	}

	/** Decodes an app-form id; IllegalArgumentException when it is not one. */
	public static long fromApp(String text) {
		return decrypt(text, APP_KEY);
	}

	/** The id in the server's form, which the app decrypts with UserKeyUtils. */
	public static String toKey(long id) {
		return encrypt(String.valueOf(id), SERVER_KEY);
	}

	/** Decodes a key-form id; IllegalArgumentException when it is not one. */
	public static long fromKey(String text) {
		return decrypt(text, SERVER_KEY);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher;
	}

	private static String encrypt(String text, String key) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static long decrypt(String text, String key) {
		if (text == null || text.isEmpty() || text.length() % 32 != 0 || !text.matches("[0-9a-fA-F]+")) {
			throw new IllegalArgumentException("not an encoded user id: " + text);
		}
		try {
			byte[] bytes = new byte[text.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
			}
			return Long.parseLong(new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalArgumentException("not an encoded user id: " + text);
		}
	}
}
