/*
 * Turns off touch paging by refusing both to intercept touches and to handle them, so page changes
 * come only from code.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指滑动翻页的 ViewPager，只能通过 setCurrentItem 切换
 */
public class NoScrollViewPager extends ViewPager {
	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs, int defStyle) {
		// ViewPager 没有带样式的构造方法
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 不拦截，事件交给页面里的子 View
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 不响应滑动
		return false;
	}
}
