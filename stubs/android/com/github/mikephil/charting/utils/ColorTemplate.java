// Stand-in for MPAndroidChart's ColorTemplate (not served by a registry): the platform's holo blue (#33B5E5).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
	private ColorTemplate() {
	}

	public static int getHoloBlue() {
		return Color.rgb(0x33, 0xB5, 0xE5);
	}
}
