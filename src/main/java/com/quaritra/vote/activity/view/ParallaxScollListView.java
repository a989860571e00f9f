/*
 * Stretches a header image through the list's over-scroll callback and shrinks it back with a
 * custom Animation. setViewsBounds records the image's natural height once, and every other step
 * checks mImageViewHeight > 0, so nothing stretches until it has run after layout. overScrollBy
 * grows the image while a touch pulls past the top, and onTouchEvent starts ResetAnimation when
 * the finger lifts.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 头部带大图的 ListView：列表在顶部继续下拉时头图跟着变高(最多到原高度乘以
 * setViewsBounds 给的倍数)，松手后头图动画缩回原高度。
 */
public class ParallaxScollListView extends ListView {
	private ImageView mImageView;
	/** 头图原高度，-1 表示还没确定 */
	private int mImageViewHeight = -1;
	/** 头图最大高度 */
	private int mDrawableMaxHeight = -1;

	public ParallaxScollListView(Context context) {
		super(context);
		init();
	}

	public ParallaxScollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ParallaxScollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 要收到顶部的 overScrollBy
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	/**
	 * 随下拉变高的头图(在 header 里)
	 */
	public void setParallaxImageView(ImageView imageView) {
		mImageView = imageView;
		// CENTER_CROP keeps the image filling the view as its height grows, cropping it rather
		// than distorting it.
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * 在头图量好尺寸后调用，记下原高度，最大高度 = 原高度 * zoomRatio。
	 * 已经记下后再调用不会改变(调用方会在每次绘制前调用)。
	 */
	public void setViewsBounds(double zoomRatio) {
		// Once recorded, the height and the zoom ratio stay fixed for the life of the view.
		if (mImageView == null || mImageViewHeight != -1) {
			return;
		}
		int height = mImageView.getHeight();
		if (height <= 0) {
			// 还没布局好，下次再取
			return;
		}
		mImageViewHeight = height;
		// Example: an image 400 px tall with ratio 1.5 gives a 600 px maximum.
		mDrawableMaxHeight = (int) (height * zoomRatio);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// 顶部继续下拉(deltaY < 0)时把头图拉高
		if (mImageView != null && mImageViewHeight > 0 && isTouchEvent && deltaY < 0) {
			ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
			if (lp != null && mImageView.getHeight() <= mDrawableMaxHeight) {
				// Half of the over-scroll distance is added. Height 400 and deltaY -30 give 415,
				// and the result is capped at mDrawableMaxHeight.
				int newHeight = mImageView.getHeight() - deltaY / 2;
				if (newHeight > mDrawableMaxHeight) {
					newHeight = mDrawableMaxHeight;
				}
				lp.height = newHeight;
				mImageView.requestLayout();
			}
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
				isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& mImageView != null && mImageViewHeight > 0
				&& mImageView.getHeight() > mImageViewHeight) {
			// 松手缩回原高度
			ResetAnimation animation = new ResetAnimation(mImageView, mImageViewHeight);
			animation.setDuration(300);
			mImageView.startAnimation(animation);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 把头图高度从当前值过渡到目标高度
	 */
	private static class ResetAnimation extends Animation {
		private final ImageView mView;
		private final int mTargetHeight;
		private final int mStartHeight;

		ResetAnimation(ImageView view, int targetHeight) {
			mView = view;
			mTargetHeight = targetHeight;
			// The start height is taken when the animation is built on the lift, not when it first
			// runs.
			mStartHeight = view.getHeight();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			ViewGroup.LayoutParams lp = mView.getLayoutParams();
			if (lp == null) {
				return;
			}
			// Linear in interpolatedTime from the start height to the target: 600 to 400 gives 500
			// halfway. requestLayout applies the new height on each frame.
			lp.height = (int) (mStartHeight - (mStartHeight - mTargetHeight) * interpolatedTime);
			mView.requestLayout();
		}
	}
}
