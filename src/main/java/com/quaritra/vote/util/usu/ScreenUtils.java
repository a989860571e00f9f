/*
 * Reads the display height in pixels from the context's resource metrics.
 */
package com.quaritra.vote.util.usu;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {
	/**
	 * 屏幕高度（像素）
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
