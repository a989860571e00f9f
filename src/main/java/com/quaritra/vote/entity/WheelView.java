/*
 * Draws adapter items centred on currentItem and shifted by scrollingOffset, between two lines
 * that mark the selection band. A drag feeds doScroll, which turns whole row heights of offset
 * into a new currentItem. A fast lift starts a Scroller fling that is played frame by frame by the
 * animation Runnable. When motion ends, justify snaps the nearest row into the band. Changing
 * listeners hear each change of currentItem, and scrolling listeners hear one start and one finish
 * per scroll.
 */
package com.quaritra.vote.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.quaritra.vote.activity.adapter.WheelAdapter;
import com.quaritra.vote.listencer.OnWheelChangedListener;
import com.quaritra.vote.listencer.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: shows the items of a WheelAdapter, the current one in the middle, and
 * lets the user drag or fling it; it always comes to rest on an item.
 */
public class WheelView extends View {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int SNAP_DURATION = 200;
	private static final int TEXT_COLOR = 0xFF999999;
	private static final int CURRENT_TEXT_COLOR = 0xFF333333;
	private static final int LINE_COLOR = 0xFFDDDDDD;

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean cyclic;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * Height of one row in pixels, fixed in init from the text size; every offset and step is
	 * measured in it.
	 */
	private int itemHeight;

	/**
	 * How far, in pixels, the items are drawn below their resting place (negative: above).
	 */
	private int scrollingOffset;
	private boolean scrolling;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	/**
	 * The scroller Y that has already been applied, so each frame adds only the difference through
	 * doScroll.
	 */
	private int lastScrollY;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/**
	 * Runs once per frame during a fling or a snap. When the scroller is done it calls justify,
	 * and it ends the scroll only when no snap is needed. Example: a fling stops at offset 30 with
	 * 50-pixel rows, so justify snaps 20 pixels; that snap ends at offset 0, justify returns false
	 * and finishScrolling runs.
	 */
	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			if (!scroller.computeScrollOffset()) {
				if (!justify()) {
					finishScrolling();
				}
				return;
			}
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				if (!justify()) {
					finishScrolling();
				}
			} else {
				postOnAnimation(this);
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Text is 18sp and a row is 2.2 times that, rounded, so 18-pixel text gives a 40-pixel
		// row. The band line is a sixteenth of the text size, but at least 1 pixel.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, textSize / 16));
		itemHeight = Math.round(textSize * 2.2f);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Shows the items of adapter and moves back to its first item.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// currentItem is reset directly, not through changeCurrentItem, so no changing listener
		// hears it. WheelMain.updateDays calls setCurrentItem right after this to restore the day.
		currentItem = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to item index without animation and tells the changing listeners. An index outside
	 * the adapter wraps round on a cyclic wheel and is ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	/**
	 * A cyclic wheel follows its last item with its first one.
	 */
	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		// Setting the same index again fires nothing, so listeners hear only real changes, in the
		// order they were added.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	/**
	 * Returns the text of item index, wrapping round on a cyclic wheel; null where there is none.
	 */
	private String itemText(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return null;
			}
			// The double modulo keeps negative indexes in range: with 12 items, -1 gives ((-1 %
			// 12) + 12) % 12 = 11, the last item.
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		if (maxLength <= 0) {
			maxLength = 4;
		}
		// Width is the width of "0" times the longest item plus two characters. Height is
		// visibleItems rows; for example, 5 rows of 40 pixels give 200 plus padding.
		int width = (int) Math.ceil(textPaint.measureText("0") * (maxLength + 2))
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int top = getPaddingTop();
		int contentHeight = getHeight() - top - getPaddingBottom();
		float centerY = top + contentHeight / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float half = itemHeight / 2f;
		canvas.drawLine(getPaddingLeft(), centerY - half, getWidth() - getPaddingRight(), centerY - half, linePaint);
		canvas.drawLine(getPaddingLeft(), centerY + half, getWidth() - getPaddingRight(), centerY + half, linePaint);
		if (getItemsCount() == 0) {
			return;
		}
		canvas.save();
		canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + contentHeight);
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		// ascent is negative, so this shift moves the baseline down just far enough to centre the
		// glyphs on y.
		float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
		// Two rows beyond half the visible count are drawn on each side, so rows sliding in during
		// a scroll are drawn before they reach the edge. With 5 visible rows this draws 9.
		int range = visibleItems / 2 + 2;
		for (int i = -range; i <= range; i++) {
			String text = itemText(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			// Only the row within half a row of the middle gets the current colour, so past half
			// an offset this is the neighbouring row.
			boolean current = Math.abs(y - centerY) < half;
			textPaint.setColor(current ? CURRENT_TEXT_COLOR : TEXT_COLOR);
			canvas.drawText(text, centerX, y + baselineShift, textPaint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops any fling or snap where it is, keeping the offset, and stops the
			// parent from taking over the drag.
			removeCallbacks(animation);
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only whole pixels are applied, and lastTouchY moves by the applied amount rather
			// than to the touch point, so the fractions carry into the next move.
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				startScrolling();
				doScroll(delta);
				lastTouchY += delta;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A cancel never flings, it only snaps. The fling bounds are half the int range, so
			// friction stops it, while doScroll holds a non-cyclic wheel at its ends. With no snap
			// needed, the scroll ends only if one had started.
			if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
				startScrolling();
				lastScrollY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postOnAnimation(animation);
			} else if (!justify() && scrolling) {
				finishScrolling();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels; every whole item passed changes the current item. A
	 * wheel that is not cyclic stops half an item beyond its first and last items.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		// Whole rows in the offset become steps of currentItem, dividing toward zero. Example:
		// 50-pixel rows, item 3, delta +120 gives offset 120, 2 rows passed, item 1, 20 left. A
		// non-cyclic wheel at item 1 stops at item 0 after 1 row, leaving 70, which is cut to 25.
		scrollingOffset += delta;
		int passed = scrollingOffset / itemHeight;
		int position = currentItem - passed;
		if (cyclic) {
			position = ((position % count) + count) % count;
		} else if (position < 0) {
			passed = currentItem;
			position = 0;
		} else if (position >= count) {
			passed = currentItem - count + 1;
			position = count - 1;
		}
		scrollingOffset -= passed * itemHeight;
		changeCurrentItem(position);
		if (!cyclic) {
			int limit = itemHeight / 2;
			if (currentItem == 0 && scrollingOffset > limit) {
				scrollingOffset = limit;
			}
			if (currentItem == count - 1 && scrollingOffset < -limit) {
				scrollingOffset = -limit;
			}
		}
		invalidate();
	}

	/**
	 * Starts the animation that brings the nearest item to the middle; false when one is there.
	 */
	private boolean justify() {
		if (scrollingOffset == 0) {
			return false;
		}
		int target = 0;
		// Past half a row, the snap goes on to the next row in the offset's direction, unless a
		// non-cyclic wheel has none there. Example: with 50-pixel rows, offset 30 snaps 20 to 50,
		// which doScroll turns into the previous item; offset 20 snaps back by -20.
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			target = scrollingOffset > 0 ? itemHeight : -itemHeight;
			int next = currentItem + (scrollingOffset > 0 ? -1 : 1);
			if (!cyclic && (next < 0 || next >= getItemsCount())) {
				target = 0;
			}
		}
		startScrolling();
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, target - scrollingOffset, SNAP_DURATION);
		postOnAnimation(animation);
		return true;
	}

	/**
	 * Listeners hear onScrollingStarted only when the wheel was at rest, so a drag that turns into
	 * a fling and then a snap counts as one scroll.
	 */
	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
