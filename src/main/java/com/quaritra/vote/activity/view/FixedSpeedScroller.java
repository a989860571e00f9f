/*
 * Both startScroll overloads pass mDuration, so every scroll takes 500 ms whether it covers one
 * pixel or several pages. The easing still comes from any interpolator given to the constructor.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的 Scroller：每次滚动都用同一个时长，不随距离变化
 */
public class FixedSpeedScroller extends Scroller {
	/** 默认滚动时长(毫秒) */
	private static final int DEFAULT_DURATION = 500;

	private int mDuration = DEFAULT_DURATION;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	public FixedSpeedScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// 忽略调用方给的时长
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
