// Stand-in for MPAndroidChart's DataSet (not served by a registry): the entries of one series with their colours and how their values are written.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
	private static final int DEFAULT_COLOR = Color.rgb(140, 234, 255);

	private final List<T> mEntries;
	private final String mLabel;
	private final List<Integer> mColors = new ArrayList<Integer>();
	private ValueFormatter mValueFormatter;
	private int mValueTextColor = Color.BLACK;
	private float mValueTextSize = 9f;
	private boolean mDrawValues = true;

	public DataSet(List<T> entries, String label) {
		mEntries = entries == null ? new ArrayList<T>() : entries;
		mLabel = label;
	}

	public List<T> getEntries() {
		return mEntries;
	}

	public int getEntryCount() {
		return mEntries.size();
	}

	public String getLabel() {
		return mLabel;
	}

	public void setColors(List<Integer> colors) {
		mColors.clear();
		if (colors != null) {
			mColors.addAll(colors);
		}
	}

	public void setColors(int[] colors) {
		mColors.clear();
		if (colors != null) {
			for (int c : colors) {
				mColors.add(c);
			}
		}
	}

	/** The colour of the entry at this index; the colours repeat when there are fewer than entries. */
	public int getColor(int index) {
		if (mColors.isEmpty()) {
			return DEFAULT_COLOR;
		}
		return mColors.get(index % mColors.size());
	}

	public void setValueFormatter(ValueFormatter formatter) {
		mValueFormatter = formatter;
	}

	public ValueFormatter getValueFormatter() {
		return mValueFormatter;
	}

	public void setValueTextColor(int color) {
		mValueTextColor = color;
	}

	public int getValueTextColor() {
		return mValueTextColor;
	}

	/** Size in dp. */
	public void setValueTextSize(float size) {
		mValueTextSize = size;
	}

	public float getValueTextSize() {
		return mValueTextSize;
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public boolean isDrawValues() {
		return mDrawValues;
	}

	public T getEntryForXIndex(int xIndex) {
		for (T e : mEntries) {
			if (e.getXIndex() == xIndex) {
				return e;
			}
		}
		return null;
	}
}
