/*
 * Tracks one gesture at a time in fields from DOWN to UP or CANCEL. DOWN finds the touched row and
 * starts a VelocityTracker only if canDismiss allows it. MOVE turns into a swipe once horizontal
 * travel passes the touch slop and outweighs vertical travel, then slides and fades the row. UP
 * decides between dismissing and snapping back, using distance or fling speed. A dismissed row
 * slides out, then performDismiss collapses its height. Rows are queued and reported in one
 * onDismiss call once every running dismiss animation has ended.
 */
package com.quaritra.vote.activity.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 横向滑动删除 ListView 的条目：把它设为 ListView 的 OnTouchListener，并把
 * makeScrollListener() 设为 ListView 的 OnScrollListener(列表滚动时不响应滑动)。
 * 条目被滑出一半宽度或快速甩出后，条目收起，然后回调 DismissCallbacks.onDismiss，
 * 由调用方从 Adapter 里删掉这些位置。
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {
	private final int mSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private final long mAnimationTime;

	private final ListView mListView;
	private final DismissCallbacks mCallbacks;
	/**
	 * Starts at 1 and is re-read from the list on each touch until the list reports a width of at
	 * least 2px.
	 */
	private int mViewWidth = 1;

	// 正在收起的条目
	private final List<PendingDismissData> mPendingDismisses = new ArrayList<PendingDismissData>();
	/**
	 * Counts dismisses from the start of the slide-out until their height collapse ends. Increment
	 * on UP, decrement at the end of each collapse.
	 */
	private int mDismissAnimationRefCount = 0;

	// 当前手势
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	private VelocityTracker mVelocityTracker;
	private int mDownPosition;
	private View mDownView;
	private boolean mPaused;

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		// The fling threshold is 16 times the system minimum. For example, a system minimum of 50
		// px/s becomes 800 px/s, so gentle flicks don't dismiss.
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mAnimationTime = listView.getContext().getResources()
				.getInteger(android.R.integer.config_shortAnimTime);
		mListView = listView;
		mCallbacks = callbacks;
	}

	/**
	 * 给 ListView 用的滚动监听：列表被拖着滚动时暂停滑动删除
	 */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Paused only while the finger drags the list; a free fling or idle state clears
				// it.
				mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (mViewWidth < 2) {
			mViewWidth = mListView.getWidth();
		}

		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			// A DOWN while paused creates no tracker, so the rest of that gesture is ignored here.
			if (mPaused) {
				return false;
			}
			// 找到按下的条目
			mDownView = findChildAt((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
			if (mDownView != null) {
				mDownX = motionEvent.getRawX();
				mDownY = motionEvent.getRawY();
				mDownPosition = mListView.getPositionForView(mDownView);
				// Rows that can't be dismissed get no tracker, and the gesture is left entirely to
				// the list.
				if (mDownPosition != AbsListView.INVALID_POSITION
						&& mCallbacks.canDismiss(mDownPosition)) {
					mVelocityTracker = VelocityTracker.obtain();
					mVelocityTracker.addMovement(motionEvent);
				} else {
					mDownView = null;
				}
			}
			// 不消费 DOWN，列表照常处理点击和滚动
			return false;
		}

		case MotionEvent.ACTION_CANCEL: {
			if (mVelocityTracker == null) {
				break;
			}
			if (mDownView != null && mSwiping) {
				// 弹回原位
				mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime)
						.setListener(null);
			}
			resetGesture();
			break;
		}

		case MotionEvent.ACTION_UP: {
			// A null tracker means this gesture was never tracked.
			if (mVelocityTracker == null) {
				break;
			}
			float deltaX = motionEvent.getRawX() - mDownX;
			mVelocityTracker.addMovement(motionEvent);
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			float absVelocityX = Math.abs(velocityX);
			float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
			boolean dismiss = false;
			boolean dismissRight = false;
			// A swipe past half the width dismisses in the drag's direction. For example, on a
			// 720px list a 400px drag passes the 360px mark. Otherwise a fling within the speed
			// range, faster horizontally than vertically, can dismiss. Both rules apply only once
			// swiping has started.
			if (Math.abs(deltaX) > mViewWidth / 2 && mSwiping) {
				dismiss = true;
				dismissRight = deltaX > 0;
			} else if (mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity
					&& absVelocityY < absVelocityX && mSwiping) {
				// 甩的方向要和拖动方向一致
				dismiss = (velocityX < 0) == (deltaX < 0);
				dismissRight = mVelocityTracker.getXVelocity() > 0;
			}
			// The row and position are copied to finals because resetGesture clears the fields
			// long before the slide-out ends.
			if (dismiss && mDownPosition != ListView.INVALID_POSITION) {
				final View downView = mDownView;
				final int downPosition = mDownPosition;
				// The count is raised before the animation starts, so a collapse that finishes
				// earlier waits for this one.
				++mDismissAnimationRefCount;
				mDownView.animate().translationX(dismissRight ? mViewWidth : -mViewWidth)
						.alpha(0).setDuration(mAnimationTime)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								performDismiss(downView, downPosition);
							}
						});
			} else if (mDownView != null) {
				// The row slides back into place and regains full opacity.
				mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime)
						.setListener(null);
			}
			resetGesture();
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (mVelocityTracker == null || mPaused) {
				break;
			}
			mVelocityTracker.addMovement(motionEvent);
			float deltaX = motionEvent.getRawX() - mDownX;
			float deltaY = motionEvent.getRawY() - mDownY;
			// A swipe begins when horizontal travel passes the slop and vertical travel is under
			// half of it. For example, with slop 16, dx 30 and dy 10 starts a swipe, but dx 30 and
			// dy 20 doesn't.
			if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
				mSwiping = true;
				// Stops the list and its parents from taking over the gesture, for example by
				// scrolling.
				mListView.requestDisallowInterceptTouchEvent(true);
				// 让列表取消按下状态，不再当作点击或滚动
				MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
				// The cancel keeps the pointer index bits of the original event.
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL
						| (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
				mListView.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}
			if (mSwiping) {
				mDownView.setTranslationX(deltaX);
				// Opacity falls linearly and reaches 0 at half the width. For example, with a
				// 720px width and dx 180, alpha is 1 - 2*180/720 = 0.5.
				mDownView.setAlpha(Math.max(0f, Math.min(1f,
						1f - 2f * Math.abs(deltaX) / mViewWidth)));
				// Moves are consumed only while swiping; otherwise the list receives them.
				return true;
			}
			break;
		}
		default:
			break;
		}
		// Returning false lets the ListView handle taps and scrolls normally.
		return false;
	}

	/**
	 * Converts screen coordinates into the list's coordinates by subtracting the list's on-screen
	 * origin, then hit-tests the visible children. Returns null when no child is under the point.
	 */
	private View findChildAt(int rawX, int rawY) {
		Rect rect = new Rect();
		int[] listViewCoords = new int[2];
		mListView.getLocationOnScreen(listViewCoords);
		int x = rawX - listViewCoords[0];
		int y = rawY - listViewCoords[1];
		int childCount = mListView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mListView.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, y)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Recycles the tracker. A null tracker is what marks "no gesture in progress" for the other
	 * cases.
	 */
	private void resetGesture() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
		}
		mVelocityTracker = null;
		mDownX = 0;
		mDownY = 0;
		mDownView = null;
		mDownPosition = ListView.INVALID_POSITION;
		mSwiping = false;
	}

	/** 收起条目高度；所有正在收起的条目都结束后一起回调 onDismiss */
	private void performDismiss(final View dismissView, final int dismissPosition) {
		final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
		final int originalHeight = dismissView.getHeight();

		// The row's height shrinks from its measured height down to 1px over the short animation
		// time.
		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(mAnimationTime);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				--mDismissAnimationRefCount;
				// Only the last collapse to finish goes on to report and restore.
				if (mDismissAnimationRefCount > 0) {
					return;
				}
				// 位置从大到小，调用方按顺序删除不会错位
				Collections.sort(mPendingDismisses);
				// Sorted ascending, then copied backwards, so positions 5, 2 and 8 become the
				// array [8, 5, 2].
				int[] dismissPositions = new int[mPendingDismisses.size()];
				for (int i = mPendingDismisses.size() - 1; i >= 0; i--) {
					dismissPositions[mPendingDismisses.size() - 1 - i] = mPendingDismisses.get(i).position;
				}
				mCallbacks.onDismiss(mListView, dismissPositions);

				// 复原条目 View(会被列表复用)
				mDownPosition = ListView.INVALID_POSITION;
				// Restoration runs after onDismiss. Each view gets back its alpha, its translation
				// and the layout height it had before collapsing, since the list may reuse it.
				for (PendingDismissData pending : mPendingDismisses) {
					pending.view.setAlpha(1f);
					pending.view.setTranslationX(0);
					ViewGroup.LayoutParams plp = pending.view.getLayoutParams();
					plp.height = pending.originalHeight;
					pending.view.setLayoutParams(plp);
				}
				mPendingDismisses.clear();
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				lp.height = (Integer) valueAnimator.getAnimatedValue();
				dismissView.setLayoutParams(lp);
			}
		});
		// The saved value is the layout-param height, which may be a sizing constant, not the
		// measured pixels the animation starts from.
		mPendingDismisses.add(new PendingDismissData(dismissPosition, dismissView, lp.height));
		animator.start();
	}

	private static class PendingDismissData implements Comparable<PendingDismissData> {
		final int position;
		final View view;
		final int originalHeight;

		PendingDismissData(int position, View view, int originalHeight) {
			this.position = position;
			this.view = view;
			this.originalHeight = originalHeight;
		}

		@Override
		public int compareTo(PendingDismissData other) {
			// Orders by position in ascending order.
			return other.position < position ? 1 : (other.position == position ? 0 : -1);
		}
	}

	/**
	 * 滑动删除的回调
	 */
	public interface DismissCallbacks {
		/** 该位置的条目能否滑动删除 */
		boolean canDismiss(int position);

		/** 这些位置(从大到小)的条目已被滑走，调用方从 Adapter 删除它们 */
		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}
}
