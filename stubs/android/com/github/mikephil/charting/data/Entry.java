// Stand-in for MPAndroidChart's Entry (not served by a registry): one value at one x index.
package com.github.mikephil.charting.data;

public class Entry {
	private final float mVal;
	private final int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}
}
