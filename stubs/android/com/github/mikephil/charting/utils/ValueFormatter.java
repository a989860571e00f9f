// Stand-in for MPAndroidChart's ValueFormatter (not served by a registry): turns a chart value into the text drawn.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
	String getFormattedValue(float value);
}
