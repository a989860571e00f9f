// Stand-in for MPAndroidChart's Legend (not served by a registry): whether and how a chart lists its colours with their labels below the chart.
package com.github.mikephil.charting.components;

public class Legend {
	public enum LegendPosition {
		BELOW_CHART_LEFT
	}

	public enum LegendForm {
		SQUARE
	}

	private boolean mEnabled = true;
	private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
	private LegendForm mForm = LegendForm.SQUARE;
	private float mXEntrySpace = 6f;
	private float mYEntrySpace = 0f;
	private float mYOffset = 5f;
	private boolean mWordWrapEnabled = false;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setPosition(LegendPosition position) {
		mPosition = position;
	}

	public LegendPosition getPosition() {
		return mPosition;
	}

	public void setForm(LegendForm form) {
		mForm = form;
	}

	public LegendForm getForm() {
		return mForm;
	}

	/** Space between two entries of a row, in dp. */
	public void setXEntrySpace(float space) {
		mXEntrySpace = space;
	}

	public float getXEntrySpace() {
		return mXEntrySpace;
	}

	/** Space between two rows, in dp. */
	public void setYEntrySpace(float space) {
		mYEntrySpace = space;
	}

	public float getYEntrySpace() {
		return mYEntrySpace;
	}

	/** Space between the legend and the bottom of the chart view, in dp. */
	public void setYOffset(float offset) {
		mYOffset = offset;
	}

	public float getYOffset() {
		return mYOffset;
	}

	/** When on, entries that do not fit a row go to the next row; when off, one row is drawn and cut at the edge. */
	public void setWordWrapEnabled(boolean enabled) {
		mWordWrapEnabled = enabled;
	}

	public boolean isWordWrapEnabled() {
		return mWordWrapEnabled;
	}
}
