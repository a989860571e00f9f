// Stand-in for the Umeng analytics SDK (not served by any registry): its configuration call, which has nothing to
// configure since nothing is sent.
package com.umeng.analytics;

public class AnalyticsConfig {
	private AnalyticsConfig() {
	}

	public static void enableEncrypt(boolean enable) {
	}
}
