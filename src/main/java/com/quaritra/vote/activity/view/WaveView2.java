/*
 * Subclasses WaveView without changing it: each of its three constructors only forwards its
 * arguments to the matching WaveView constructor, so it draws exactly as WaveView does.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 水波进度(WaveView)的另一种尺寸，用于 BaseHolder3 的条目
 */
public class WaveView2 extends WaveView {
	public WaveView2(Context context) {
		super(context);
	}

	public WaveView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WaveView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
