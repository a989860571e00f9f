/*
 * List view that measures its height with an AT_MOST limit of Integer.MAX_VALUE >> 2. It therefore
 * reports the full height of all its rows rather than scrolling within a bounded area. Measure and
 * layout durations are logged at verbose level.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

public class MyListView extends ListView {

	private static final String TAG = "ScrollViewWithListView";

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthSpec, int heightSpec) {
		long start = System.currentTimeMillis();

		// The shift keeps the size within the bits a MeasureSpec reserves for size; its top two
		// bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);

		super.onMeasure(widthSpec, expandSpec);

		long end = System.currentTimeMillis();

		Log.v(TAG, "ListView,onMeasure() 用时: " + (end - start));

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		long start = System.currentTimeMillis();

		super.onLayout(changed, l, t, r, b);

		long end = System.currentTimeMillis();

		Log.v(TAG, "ListView,onLayout() 用时: " + (end - start));
	};

}
