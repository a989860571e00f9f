// Stand-in for MPAndroidChart's PercentFormatter (not served by a registry): writes a value with one decimal and a percent sign, e.g. 37.5 as "37.5 %".
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class PercentFormatter implements ValueFormatter {
	private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

	@Override
	public String getFormattedValue(float value) {
		return mFormat.format(value) + " %";
	}
}
