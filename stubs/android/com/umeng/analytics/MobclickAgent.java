// Stand-in for the Umeng analytics SDK (not served by any registry): the calls this app makes, recording and
// sending nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	private MobclickAgent() {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
