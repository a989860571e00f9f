// Stand-in for MPAndroidChart's PieDataSet (not served by a registry): the slices' entries, the gap between slices and the selected slice's shift.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
	private float mSliceSpace = 0f;
	private float mSelectionShift = 12f;

	public PieDataSet(List<Entry> entries, String label) {
		super(entries, label);
	}

	/** Gap between slices in dp. */
	public void setSliceSpace(float space) {
		mSliceSpace = Math.max(0f, space);
	}

	public float getSliceSpace() {
		return mSliceSpace;
	}

	/** Distance in dp by which a selected slice moves out of the pie. */
	public void setSelectionShift(float shift) {
		mSelectionShift = Math.max(0f, shift);
	}

	public float getSelectionShift() {
		return mSelectionShift;
	}
}
