/*
 * A ViewPager whose two touch handlers catch IllegalArgumentException from the base class and
 * report the event as not handled, instead of letting it propagate.
 */
package com.quaritra.vote.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放 PhotoView 的 ViewPager：多指缩放时 ViewPager 可能抛 IllegalArgumentException
 * (pointerIndex out of range)，这里吞掉它，不让图片浏览页崩溃
 */
public class HackyViewPager extends ViewPager {
	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HackyViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false means the pager does not intercept, so the event goes on to the
			// child view.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// The failing event is dropped as unconsumed, and the events after it are handled by
			// the base class as usual.
			return false;
		}
	}
}
