/*
 * Subclasses WaveView and sets the amplitude ratio to 0.07 in each of its three constructors,
 * right after the WaveView constructor has run, so every way of creating it gets the same wave.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数据分析页用的水波进度(WaveView)：调用方用 setBackgroundColor 设没有水部分的底色，
 * 波峰比 WaveView 高一些
 */
public class WaveView3 extends WaveView {
	public WaveView3(Context context) {
		super(context);
		setAmplitudeRatio(0.07f);
	}

	public WaveView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAmplitudeRatio(0.07f);
	}

	public WaveView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAmplitudeRatio(0.07f);
	}
}
