// Stand-in for ViewBadger's BadgeView (not served by a registry): a small TextView badge drawn over the top right corner of its target view.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * The badge lives in the overlay of the target's parent, so the target keeps its place in its parent (a RadioGroup
 * keeps its RadioButtons). It is hidden until show() and follows the target's layout.
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_RIGHT = 2;

	private static final float MARGIN_DP = 2f;

	private View mTarget;
	private ViewGroup mHost;
	private final View.OnLayoutChangeListener mFollowTarget = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
				int oldRight, int oldBottom) {
			place();
		}
	};

	public BadgeView(Context context) {
		this(context, null, android.R.attr.textViewStyle, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle, null);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null);
	}

	public BadgeView(Context context, View target) {
		this(context, null, android.R.attr.textViewStyle, target);
	}

	private BadgeView(Context context, AttributeSet attrs, int defStyle, View target) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.rgb(0xE0, 0x20, 0x20));
		background.setCornerRadius(8f * density);
		setBackground(background);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		int h = (int) (5f * density);
		int v = (int) (1f * density);
		setPadding(h, v, h, v);
		setMinWidth((int) (8f * density));
		setMinHeight((int) (8f * density));
		setVisibility(GONE);
		mTarget = target;
		if (target != null) {
			target.addOnLayoutChangeListener(mFollowTarget);
		}
	}

	/** The corner of the target the badge sits on; the top right one is the only one there is. */
	public void setBadgePosition(int position) {
		if (position != POSITION_TOP_RIGHT) {
			throw new IllegalArgumentException("unknown badge position " + position);
		}
		place();
	}

	/** Puts the badge over its target's corner and makes it visible. */
	public void show() {
		if (mTarget == null) {
			return;
		}
		ViewParent parent = mTarget.getParent();
		if (parent instanceof ViewGroup && parent != mHost) {
			if (mHost != null) {
				mHost.getOverlay().remove(this);
			}
			mHost = (ViewGroup) parent;
			mHost.getOverlay().add(this);
		}
		setVisibility(VISIBLE);
		place();
	}

	public void hide() {
		setVisibility(GONE);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (mHost != null) {
			// the overlay does not lay out its views, so the badge sizes itself again for the new text
			post(new Runnable() {
				@Override
				public void run() {
					place();
				}
			});
		}
	}

	/** Measures the badge and lays it out at the top right corner of the target, in the host's coordinates. */
	private void place() {
		if (mHost == null || mTarget == null || mTarget.getParent() != mHost) {
			return;
		}
		measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int margin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
		int left = mTarget.getRight() - width - margin;
		int top = mTarget.getTop() + margin;
		layout(left, top, left + width, top + height);
		invalidate();
	}
}
