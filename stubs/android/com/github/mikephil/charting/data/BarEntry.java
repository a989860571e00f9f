// Stand-in for MPAndroidChart's BarEntry (not served by a registry): the value of one bar at one x index.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}
}
