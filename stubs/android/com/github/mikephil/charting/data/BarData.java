// Stand-in for MPAndroidChart's BarData (not served by a registry): the x labels and the bar data sets of a bar chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
	public BarData(List<String> xVals, List<BarDataSet> dataSets) {
		super(xVals, dataSets);
	}
}
