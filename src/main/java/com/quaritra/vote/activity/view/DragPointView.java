/*
 * Handles the whole drag in onTouchEvent. DOWN records the raw start point and claims the gesture,
 * MOVE offsets the view by translation, and UP or CANCEL snaps it back and decides whether to hide
 * it. Translation only moves the drawing, so the view's layout position and size stay the same
 * during a drag.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 可拖动的红点数字：按住拖动跟随手指，拖远(超过自身大小的 3 倍)松手就消失(GONE)，
 * 没拖远松手弹回原位。
 */
public class DragPointView extends TextView {
	private float mDownX;
	private float mDownY;
	private boolean mDragging = false;

	public DragPointView(Context context) {
		super(context);
		init();
	}

	public DragPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragPointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(9 * density);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		int pad = (int) (4 * density);
		setPadding(pad, 0, pad, 0);
		setMinWidth((int) (18 * density));
		setMinHeight((int) (18 * density));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used because getX/getY are relative to the view, which
			// itself moves as it is translated.
			mDownX = event.getRawX();
			mDownY = event.getRawY();
			mDragging = true;
			// 拖动时不让父布局抢走事件
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				setTranslationX(event.getRawX() - mDownX);
				setTranslationY(event.getRawY() - mDownY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				float dx = event.getRawX() - mDownX;
				float dy = event.getRawY() - mDownY;
				// Squared distances are compared to avoid a square root. A 36x36 px dot gives a
				// limit of 108, and a drag of (90, 70) gives 8100+4900 = 13000 > 11664, so the dot
				// is hidden.
				float limit = 3 * Math.max(getWidth(), getHeight());
				// A CANCEL never dismisses the dot; only a real UP can.
				boolean farAway = event.getAction() == MotionEvent.ACTION_UP
						&& dx * dx + dy * dy > limit * limit;
				// Reset before hiding so the dot is back in its place if it is made visible again.
				setTranslationX(0);
				setTranslationY(0);
				if (farAway) {
					setVisibility(GONE);
				}
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
