/*
 * Grid view that measures to the full height of all its items and handles no touches itself.
 * onTouchEvent returns false, so the grid neither scrolls nor reports item clicks.
 * onInterceptTouchEvent returns false, so child views still receive their events. Measure and
 * layout durations are logged at error level.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyNoScrollGridView extends GridView {

	private static final String TAG = "NoScrollGridView";

	public MyNoScrollGridView(Context context) {
		super(context);
	}

	public MyNoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		long start = System.currentTimeMillis();

		// Integer.MAX_VALUE >> 2 is the largest size that fits beside a MeasureSpec's two mode
		// bits, so AT_MOST with it lets the grid take the height of every row.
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

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
