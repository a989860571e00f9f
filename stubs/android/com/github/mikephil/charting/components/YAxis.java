// Stand-in for MPAndroidChart's YAxis (not served by a registry): whether a side axis of a BarChart draws its line and labels, and how it writes them.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

public class YAxis extends AxisBase {
	private final DecimalFormat mDefaultFormat = new DecimalFormat("###,###,##0.#");
	private ValueFormatter mValueFormatter;
	private boolean mDrawAxisLine = true;
	private boolean mDrawLabels = true;

	public void setValueFormatter(ValueFormatter formatter) {
		mValueFormatter = formatter;
	}

	/** The label of a value: the formatter's text, or the value with at most one decimal when none is set. */
	public String getFormattedLabel(float value) {
		if (mValueFormatter != null) {
			return mValueFormatter.getFormattedValue(value);
		}
		return mDefaultFormat.format(value);
	}

	public void setDrawAxisLine(boolean enabled) {
		mDrawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return mDrawAxisLine;
	}

	public void setDrawLabels(boolean enabled) {
		mDrawLabels = enabled;
	}

	public boolean isDrawLabelsEnabled() {
		return mDrawLabels;
	}
}
