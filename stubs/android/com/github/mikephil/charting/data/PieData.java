// Stand-in for MPAndroidChart's PieData (not served by a registry): the slice labels and the one data set of a pie.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {
	public PieData(List<String> xVals, PieDataSet dataSet) {
		super(xVals, single(dataSet));
	}

	private static List<PieDataSet> single(PieDataSet dataSet) {
		List<PieDataSet> sets = new ArrayList<PieDataSet>();
		if (dataSet != null) {
			sets.add(dataSet);
		}
		return sets;
	}

	/** The pie's data set, or null when it was built without one. */
	public PieDataSet getDataSet() {
		return getDataSetCount() == 0 ? null : getDataSetByIndex(0);
	}
}
