/*
 * ListView that measures itself at the full height of all its rows, so it can sit inside a
 * scrolling parent; it logs how long measure and layout take.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

public class ScrollViewWithListView extends ListView
{
	private static final String TAG = "ScrollViewWithListView";
	
	public ScrollViewWithListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		long startTime = System.currentTimeMillis();
		// AT_MOST with Integer.MAX_VALUE >> 2 gives a practically unlimited height that still fits
		// in the size bits of a MeasureSpec, whose top two bits hold the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
		long endTime = System.currentTimeMillis();
		Log.v(TAG, "ListView,onMeasure() 用时: " + (endTime - startTime));
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		long startTime = System.currentTimeMillis();
		super.onLayout(changed, l, t, r, b);
		long endTime = System.currentTimeMillis();
		Log.v(TAG, "ListView,onLayout() 用时: " + (endTime - startTime));
	}
}
