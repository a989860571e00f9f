/*
 * Grid view that expands to the height of all its rows when measured. Through setItemCanTouchable
 * it can be told to ignore touches on itself. Measure and layout durations are logged at error
 * level.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	private static final String TAG = "NoScrollGridView";
	/**
	 * Starts true; when false, onTouchEvent returns false without calling the superclass, so the
	 * grid neither scrolls nor reports item clicks.
	 */
	private boolean isItemCanTouchable = true;

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isItemCanTouchable() {
		return isItemCanTouchable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isItemCanTouchable) {
			return isItemCanTouchable;
		}
		return super.onTouchEvent(ev);
	}

	public void setItemCanTouchable(boolean isItemCanTouchable) {
		this.isItemCanTouchable = isItemCanTouchable;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		long start = System.currentTimeMillis();

		// AT_MOST with Integer.MAX_VALUE >> 2, the largest size that fits beside the two mode
		// bits, makes the grid report the full height of all rows rather than a scrolling window.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthSpec, expandSpec);
		long end = System.currentTimeMillis();

		Log.e(TAG, "GridViewm,onMeasure() 用时: " + (end - start));

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		long start = System.currentTimeMillis();

		super.onLayout(changed, l, t, r, b);

		long end = System.currentTimeMillis();

		Log.e(TAG, "ListView,onLayout() 用时: " + (end - start));
	};

}
