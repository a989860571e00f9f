/*
 * Reads the default display's metrics into static fields on VoteApplication and returns the
 * device's ANDROID_ID as an identifier string.
 */
package com.quaritra.vote.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.quaritra.vote.activity.VoteApplication;

public class DeviceUtil {
	/**
	 * 把屏幕尺寸和密度存到 VoteApplication
	 */
	public static void getScreenInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Metrics come from the activity's default display at the time of the call and are copied
		// into the four static fields.
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		VoteApplication.mScreenWidth = metrics.widthPixels;
		VoteApplication.mScreenHeight = metrics.heightPixels;
		VoteApplication.mScreenDensity = metrics.density;
		VoteApplication.mScreenDensityDpi = metrics.densityDpi;
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null or empty ANDROID_ID falls back to the text "unknown", so the result is never
		// null.
		return StringUtil.isEmpty(id) ? "unknown" : id;
	}
}
