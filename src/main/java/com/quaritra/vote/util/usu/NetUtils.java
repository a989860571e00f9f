/*
 * Network connectivity check that forwards to ConnectionUtil.isNetworkConnected.
 */
package com.quaritra.vote.util.usu;

import android.content.Context;

import com.quaritra.vote.util.ConnectionUtil;

public class NetUtils {
	public static boolean isConnected(Context context) {
		return ConnectionUtil.isNetworkConnected(context);
	}
}
