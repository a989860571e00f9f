/*
 * Watches onScrollChanged and fires the listener once when a downward scroll comes within 5 px of
 * the end of its first child. loading then blocks further calls until refuse() clears it.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚到底部时回调 onScrollButtom() 用来加载下一页。
 * 回调一次后不再回调，直到调用方加载完成后调用 refuse() 重新允许。
 */
public class LazyScrollView extends ScrollView {
	/** 离底部多少像素以内算到底 */
	private static final int BOTTOM_SLOP = 5;

	private ScrollViewListener scrollViewListener;
	/** 正在等待加载结果 */
	private boolean loading = false;

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	/**
	 * 一页加载结束(成功或失败)，允许下一次到底回调
	 */
	public void refuse() {
		loading = false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t <= oldt || getChildCount() == 0) {
			// 只在往下滚时判断
			return;
		}
		View content = getChildAt(0);
		// Largest scroll offset. Content of 2000 px in an 800 px view with no bottom padding gives
		// 1200, so the callback fires once t reaches 1195.
		int bottom = content.getMeasuredHeight() - getHeight() - getPaddingBottom();
		if (t >= bottom - BOTTOM_SLOP && !loading && scrollViewListener != null) {
			// Set before the call so a listener that scrolls again does not start a second load.
			loading = true;
			scrollViewListener.onScrollButtom();
		}
	}

	/**
	 * 滚到底部监听
	 */
	public interface ScrollViewListener {
		void onScrollButtom();
	}
}
