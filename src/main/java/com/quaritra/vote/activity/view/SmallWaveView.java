/*
 * A WaveView whose wave crest is 3% of the view height instead of 5%. Each constructor sets this
 * after WaveView's own setup.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表条目里的小号水波进度(WaveView)，波峰更低
 */
public class SmallWaveView extends WaveView {
	public SmallWaveView(Context context) {
		super(context);
		setAmplitudeRatio(0.03f);
	}

	public SmallWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAmplitudeRatio(0.03f);
	}

	public SmallWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setAmplitudeRatio(0.03f);
	}
}
