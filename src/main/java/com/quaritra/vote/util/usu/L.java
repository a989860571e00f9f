/*
 * Logs error messages, writing the text "null" when the message is null.
 */
package com.quaritra.vote.util.usu;

import android.util.Log;

/**
 * 日志
 */
public class L {
	public static void e(String tag, String msg) {
		Log.e(tag, msg == null ? "null" : msg);
	}
}
