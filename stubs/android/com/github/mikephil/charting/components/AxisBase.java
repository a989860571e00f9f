// Stand-in for MPAndroidChart's AxisBase (not served by a registry): the label colour and grid lines an axis of a BarChart draws.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase {
	private int mTextColor = Color.BLACK;
	private boolean mDrawGridLines = true;

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setDrawGridLines(boolean enabled) {
		mDrawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return mDrawGridLines;
	}
}
