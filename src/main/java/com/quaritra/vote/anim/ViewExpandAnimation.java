/*
 * Animates a view's bottom margin inside a LinearLayout between minus its height and its open
 * value. The constructor fixes the direction and the start and end margins, applies the start
 * margin and makes the view visible. applyTransformation interpolates the margin on each frame; on
 * the last frame it snaps to the end value and hides the view when closing.
 */
package com.quaritra.vote.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * 展开/收起一个放在 LinearLayout 里的 View：收起状态是 GONE 且 bottomMargin 为负的自身高度。
 * 构造时根据当前状态决定方向：收起着就展开，展开着就收起；isOpen() 表示动画结束后是否展开。
 */
public class ViewExpandAnimation extends Animation {
	private static final int DURATION = 300;

	private final View mAnimatedView;
	private final LinearLayout.LayoutParams mViewLayoutParams;
	private final int mMarginStart;
	private final int mMarginEnd;
	/** 动画结束后是否是展开状态 */
	private final boolean mIsOpen;
	private boolean mWasEndedAlready = false;

	public ViewExpandAnimation(View view) {
		setDuration(DURATION);
		mAnimatedView = view;
		// The cast needs the view to sit in a LinearLayout; any other parent's layout params throw
		// a ClassCastException here.
		mViewLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

		// 当前不可见或者被负 margin 藏起来，就是收起状态
		boolean collapsed = view.getVisibility() != View.VISIBLE
				|| mViewLayoutParams.bottomMargin < 0;
		mIsOpen = collapsed;

		int height = view.getHeight();
		if (height <= 0) {
			// 还没布局过，量一下
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height = view.getMeasuredHeight();
		}
		if (collapsed) {
			// A negative margin already in place is kept as the start. Example: a GONE view of
			// height 120 with margin 0 starts at -120 and ends at 0.
			mMarginStart = mViewLayoutParams.bottomMargin < 0 ? mViewLayoutParams.bottomMargin : -height;
			mMarginEnd = 0;
		} else {
			mMarginStart = mViewLayoutParams.bottomMargin;
			mMarginEnd = -height;
		}
		// The start margin is applied before the view is made visible, so a collapsed view does
		// not show at full height before the first frame.
		mViewLayoutParams.bottomMargin = mMarginStart;
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 动画结束后 View 是否展开
	 */
	public boolean isOpen() {
		return mIsOpen;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			mViewLayoutParams.bottomMargin = mMarginStart
					+ (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
			mAnimatedView.requestLayout();
		} else if (!mWasEndedAlready) {
			mViewLayoutParams.bottomMargin = mMarginEnd;
			mAnimatedView.requestLayout();
			if (!mIsOpen) {
				mAnimatedView.setVisibility(View.GONE);
			}
			mWasEndedAlready = true;
		}
	}
}
