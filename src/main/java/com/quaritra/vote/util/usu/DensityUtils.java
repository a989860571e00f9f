/*
 * Converts between dp, sp and pixels using the display metrics of the context's resources.
 */
package com.quaritra.vote.util.usu;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp、sp 与 px 换算
 */
public class DensityUtils {
	public static int dp2px(Context context, float dpVal) {
		// applyDimension scales by density, e.g. 10dp at density 2.0 gives 20.0, and the int cast
		// truncates, so 20.7 becomes 20.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
				context.getResources().getDisplayMetrics());
	}

	public static int sp2px(Context context, float spVal) {
		// Like dp2px, but sp also applies the user's font scale.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal,
				context.getResources().getDisplayMetrics());
	}

	public static float px2dp(Context context, float pxVal) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The float result is not rounded, e.g. 30px at density 2.0 gives 15.0.
		return pxVal / scale;
	}
}
