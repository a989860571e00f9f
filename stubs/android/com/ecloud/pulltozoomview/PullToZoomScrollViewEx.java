// Stand-in for PullZoomView's PullToZoomScrollViewEx (the served 1.0.0 lacks the scroll observers called): a ScrollView with a stretchable header.
package com.ecloud.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * getPullRootView() is a ScrollView holding the header (the zoom view with the header view over it) above the
 * content. Pulling down at the top stretches the header, which springs back on release. Every scroll change of
 * the ScrollView is told to the observers.
 */
public class PullToZoomScrollViewEx extends FrameLayout {
	/** Told the new vertical scroll position of the content each time it changes. */
	public interface OnScrollViewChangedObserver {
		void onScrollChanged(float scrollY);
	}

	private static final float PULL_RESISTANCE = 0.5f;
	private static final long SPRING_BACK_DURATION = 200L;

	private final List<OnScrollViewChangedObserver> mObservers = new ArrayList<OnScrollViewChangedObserver>();
	private InnerScrollView mRootView;
	private LinearLayout mColumn;
	private FrameLayout mHeaderContainer;
	private View mZoomView;
	private View mHeaderView;
	private View mContentView;
	private boolean mHideHeader;
	private int mHeaderHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	private ValueAnimator mSpringBack;

	public PullToZoomScrollViewEx(Context context) {
		super(context);
		init(context);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mRootView = new InnerScrollView(context);
		mColumn = new LinearLayout(context);
		mColumn.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new FrameLayout(context);
		mColumn.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mRootView.addView(mColumn, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mRootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The ScrollView that scrolls the header and the content. */
	public View getPullRootView() {
		return mRootView;
	}

	/** The view laid over the zoom view in the header. */
	public void setHeaderView(View headerView) {
		if (mHeaderView != null) {
			mHeaderContainer.removeView(mHeaderView);
		}
		mHeaderView = headerView;
		if (headerView != null) {
			mHeaderContainer.addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** The view filling the header, stretched when the header is pulled. */
	public void setZoomView(View zoomView) {
		if (mZoomView != null) {
			mHeaderContainer.removeView(mZoomView);
		}
		mZoomView = zoomView;
		if (zoomView != null) {
			mHeaderContainer.addView(zoomView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** The view scrolled below the header. */
	public void setScrollContentView(View contentView) {
		if (mContentView != null) {
			mColumn.removeView(mContentView);
		}
		mContentView = contentView;
		if (contentView != null) {
			mColumn.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/** The size of the header at rest. */
	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		endSpringBack();
		mHeaderHeight = params.height;
		mHeaderContainer.setLayoutParams(params);
	}

	/** When on, the header is taken out and the content starts at the top. */
	public void setHideHeader(boolean hideHeader) {
		mHideHeader = hideHeader;
		mHeaderContainer.setVisibility(hideHeader ? GONE : VISIBLE);
	}

	public boolean isHideHeader() {
		return mHideHeader;
	}

	public void addOnScrollViewChangedObservers(OnScrollViewChangedObserver observer) {
		if (observer != null) {
			mObservers.add(observer);
		}
	}

	private void notifyScroll(int scrollY) {
		OnScrollViewChangedObserver[] observers =
				mObservers.toArray(new OnScrollViewChangedObserver[mObservers.size()]);
		for (OnScrollViewChangedObserver observer : observers) {
			observer.onScrollChanged(scrollY);
		}
	}

	private boolean canZoom() {
		return !mHideHeader && mHeaderHeight > 0 && mRootView.getScrollY() == 0;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
		params.height = height;
		mHeaderContainer.setLayoutParams(params);
	}

	private void endSpringBack() {
		if (mSpringBack != null) {
			mSpringBack.cancel();
			mSpringBack = null;
		}
	}

	private void springBack() {
		int from = mHeaderContainer.getLayoutParams().height;
		if (from == mHeaderHeight) {
			return;
		}
		mSpringBack = ValueAnimator.ofInt(from, mHeaderHeight);
		mSpringBack.setDuration(SPRING_BACK_DURATION);
		mSpringBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		mSpringBack.start();
	}

	/** The scroll view inside: reports its scrolling and turns a pull down at the top into a taller header. */
	private class InnerScrollView extends ScrollView {
		private float mLastY;
		private boolean mPulling;

		InnerScrollView(Context context) {
			super(context);
			setOverScrollMode(OVER_SCROLL_NEVER);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			notifyScroll(t);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				endSpringBack();
				mLastY = event.getY();
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - mLastY;
				mLastY = event.getY();
				int height = mHeaderContainer.getLayoutParams().height;
				if (canZoom() && (dy > 0f || height > mHeaderHeight)) {
					mPulling = true;
					setHeaderHeight(Math.max(mHeaderHeight, height + (int) (dy * PULL_RESISTANCE)));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling) {
					mPulling = false;
					springBack();
					return true;
				}
				break;
			default:
				break;
			}
			return super.onTouchEvent(event);
		}
	}
}
