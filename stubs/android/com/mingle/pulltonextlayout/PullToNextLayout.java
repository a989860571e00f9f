// Stand-in for PullToNextLayout (not served by a registry): a vertical pager of models, moved by next()/previous() or a drag, telling its listener.
package com.mingle.pulltonextlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mingle.pulltonextlayout.adapter.PullToNextModelAdapter;
import com.mingle.pulltonextlayout.model.PullToNextModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current model's page. next()/previous(), or a vertical drag of more than a quarter of the height where
 * the page itself cannot scroll further, moves to the neighbouring page. The current page and its neighbours are
 * kept bound; the listener is told the page shown after each move, and once (posted) after setAdapter.
 */
public class PullToNextLayout extends FrameLayout {
	private static final long MOVE_DURATION = 300L;
	private static final float DRAG_RESISTANCE = 0.5f;
	private static final float MOVE_THRESHOLD = 0.25f;

	private final SparseArray<PullToNextView> mPages = new SparseArray<PullToNextView>();
	private PullToNextModelAdapter mAdapter;
	private OnItemSelectListener mOnItemSelectListener;
	private int mCurrent = -1;
	private AnimatorSet mRunning;

	private float mDownX;
	private float mDownY;
	private boolean mDragging;
	private float mDragOffset;

	private final Runnable mNotifyCurrent = new Runnable() {
		@Override
		public void run() {
			notifySelected();
		}
	};

	public PullToNextLayout(Context context) {
		super(context);
	}

	public PullToNextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToNextLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Drops the pages of the previous adapter and shows the first model of this one. */
	public void setAdapter(PullToNextModelAdapter adapter) {
		endRunning();
		if (mAdapter != null) {
			if (mCurrent >= 0) {
				hidePage(mCurrent);
			}
			for (int i = mPages.size() - 1; i >= 0; i--) {
				unbindPage(mPages.keyAt(i));
			}
		}
		mAdapter = adapter;
		mCurrent = -1;
		if (adapter != null && adapter.getCount() > 0) {
			select(0);
			// the listener is usually set right after the adapter
			removeCallbacks(mNotifyCurrent);
			post(mNotifyCurrent);
		}
	}

	public void setOnItemSelectListener(OnItemSelectListener listener) {
		mOnItemSelectListener = listener;
	}

	/** Moves to the next model's page; false when the last page is shown. */
	public boolean next() {
		return move(1);
	}

	/** Moves to the previous model's page; false when the first page is shown. */
	public boolean previous() {
		return move(-1);
	}

	private boolean hasPage(int position) {
		return mAdapter != null && position >= 0 && position < mAdapter.getCount();
	}

	private boolean move(int step) {
		endRunning();
		int target = mCurrent + step;
		if (!hasPage(target)) {
			return false;
		}
		int old = mCurrent;
		select(target);
		animatePages(old, target, step, 0f);
		notifySelected();
		return true;
	}

	/** Pauses the shown page, binds the target and its neighbours, unbinds the rest and resumes the target. */
	private void select(int target) {
		if (mCurrent >= 0) {
			hidePage(mCurrent);
		}
		mCurrent = target;
		List<Integer> far = new ArrayList<Integer>();
		for (int i = 0; i < mPages.size(); i++) {
			if (Math.abs(mPages.keyAt(i) - target) > 1) {
				far.add(mPages.keyAt(i));
			}
		}
		for (int position : far) {
			unbindPage(position);
		}
		for (int position = target - 1; position <= target + 1; position++) {
			if (hasPage(position) && mPages.get(position) == null) {
				PullToNextView page = new PullToNextView(getContext());
				page.setVisibility(INVISIBLE);
				addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				mPages.put(position, page);
				mAdapter.bindPage(position, page);
			}
		}
		PullToNextView page = mPages.get(target);
		page.setVisibility(VISIBLE);
		page.setTranslationY(0f);
		page.bringToFront();
		PullToNextModel model = mAdapter.getItem(target);
		model.setUserVisibleHint(true);
		model.onResumeView(target, page.getContentView(), page);
	}

	private void hidePage(int position) {
		PullToNextView page = mPages.get(position);
		if (page != null) {
			PullToNextModel model = mAdapter.getItem(position);
			model.onPauseView(position, page.getContentView(), page);
			model.setUserVisibleHint(false);
		}
	}

	private void unbindPage(int position) {
		PullToNextView page = mPages.get(position);
		mPages.remove(position);
		removeView(page);
		mAdapter.unbindPage(position, page);
	}

	private void notifySelected() {
		removeCallbacks(mNotifyCurrent);
		if (mOnItemSelectListener != null && mCurrent >= 0 && mPages.get(mCurrent) != null) {
			mOnItemSelectListener.onSelectItem(mCurrent, mPages.get(mCurrent).getContentView());
		}
	}

	/**
	 * Slides the old page out and the new one in (step 1: upwards, step -1: downwards), both starting from the
	 * drag offset; the old page is hidden at the end.
	 */
	private void animatePages(int old, int target, int step, float fromOffset) {
		final PullToNextView oldPage = mPages.get(old);
		final PullToNextView newPage = mPages.get(target);
		float height = getHeight();
		newPage.setTranslationY(fromOffset + step * height);
		if (oldPage == null || height <= 0f) {
			newPage.setTranslationY(0f);
			if (oldPage != null) {
				oldPage.setVisibility(INVISIBLE);
			}
			return;
		}
		oldPage.setVisibility(VISIBLE);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(oldPage, View.TRANSLATION_Y, fromOffset, -step * height),
				ObjectAnimator.ofFloat(newPage, View.TRANSLATION_Y, fromOffset + step * height, 0f));
		set.setDuration(MOVE_DURATION);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (oldPage != mPages.get(mCurrent)) {
					oldPage.setVisibility(INVISIBLE);
				}
				oldPage.setTranslationY(0f);
				if (mRunning == animation) {
					mRunning = null;
				}
			}
		});
		mRunning = set;
		set.start();
	}

	/** Slides the dragged page (and the neighbour that showed) back into place. */
	private void animateBack(float fromOffset) {
		final PullToNextView page = mPages.get(mCurrent);
		final PullToNextView neighbour = mPages.get(mCurrent + (fromOffset < 0f ? 1 : -1));
		AnimatorSet set = new AnimatorSet();
		float height = getHeight();
		if (neighbour != null) {
			float neighbourFrom = fromOffset + (fromOffset < 0f ? height : -height);
			set.playTogether(ObjectAnimator.ofFloat(page, View.TRANSLATION_Y, fromOffset, 0f),
					ObjectAnimator.ofFloat(neighbour, View.TRANSLATION_Y, neighbourFrom, neighbourFrom - fromOffset));
		} else {
			set.play(ObjectAnimator.ofFloat(page, View.TRANSLATION_Y, fromOffset, 0f));
		}
		set.setDuration(MOVE_DURATION);
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (neighbour != null && neighbour != mPages.get(mCurrent)) {
					neighbour.setVisibility(INVISIBLE);
					neighbour.setTranslationY(0f);
				}
				if (mRunning == animation) {
					mRunning = null;
				}
			}
		});
		mRunning = set;
		set.start();
	}

	private void endRunning() {
		if (mRunning != null) {
			mRunning.end();
			mRunning = null;
		}
	}

	/** Whether some view under (x, y) inside v can still scroll in this direction (-1: up, 1: down). */
	private static boolean canScroll(View v, int direction, float x, float y) {
		if (v.canScrollVertically(direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				float cx = x + v.getScrollX() - child.getLeft();
				float cy = y + v.getScrollY() - child.getTop();
				if (child.getVisibility() == VISIBLE && cx >= 0f && cy >= 0f && cx < child.getWidth()
						&& cy < child.getHeight() && canScroll(child, direction, cx, cy)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean startDrag(MotionEvent event) {
		float dx = event.getX() - mDownX;
		float dy = event.getY() - mDownY;
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if (mCurrent < 0 || Math.abs(dy) <= slop || Math.abs(dy) <= Math.abs(dx)) {
			return false;
		}
		PullToNextView page = mPages.get(mCurrent);
		if (canScroll(page, dy > 0f ? -1 : 1, mDownX - page.getLeft(), mDownY - page.getTop())) {
			return false;
		}
		endRunning();
		mDragging = true;
		mDownY = event.getY();
		getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mDragging = false;
			mDragOffset = 0f;
			return false;
		case MotionEvent.ACTION_MOVE:
			return mDragging || startDrag(event);
		default:
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCurrent < 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mDragging = false;
			mDragOffset = 0f;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && !startDrag(event)) {
				return true;
			}
			drag((event.getY() - mDownY) * DRAG_RESISTANCE);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				release(event.getActionMasked() == MotionEvent.ACTION_UP);
			}
			return true;
		default:
			return true;
		}
	}

	/** Moves the current page by offset and shows the neighbour that comes into view behind it. */
	private void drag(float offset) {
		mDragOffset = offset;
		float height = getHeight();
		mPages.get(mCurrent).setTranslationY(offset);
		PullToNextView below = mPages.get(mCurrent + 1);
		PullToNextView above = mPages.get(mCurrent - 1);
		if (below != null) {
			below.setVisibility(offset < 0f ? VISIBLE : INVISIBLE);
			below.setTranslationY(offset + height);
		}
		if (above != null) {
			above.setVisibility(offset > 0f ? VISIBLE : INVISIBLE);
			above.setTranslationY(offset - height);
		}
	}

	/** A drag of more than a quarter of the height towards an existing neighbour moves to it; else it snaps back. */
	private void release(boolean up) {
		int step = mDragOffset < 0f ? 1 : -1;
		int target = mCurrent + step;
		if (up && hasPage(target) && Math.abs(mDragOffset) > getHeight() * MOVE_THRESHOLD) {
			int old = mCurrent;
			select(target);
			animatePages(old, target, step, mDragOffset);
			notifySelected();
		} else if (mDragOffset != 0f) {
			animateBack(mDragOffset);
		}
	}
}
