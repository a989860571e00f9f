/*
 * Styles a TextView as a small rounded badge in code, so no drawable resource is needed, and moves
 * it inside its parent by rewriting the layout params it already has. init runs from every
 * constructor, so inflated and code-built badges look the same. setBadgePosition maps the
 * POSITION_* codes to gravity for FrameLayout and LinearLayout parents, and to alignment rules for
 * RelativeLayout parents. It only works once the view has layout params, which it gets from
 * inflation or addView.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 布局里声明的红色数字角标(圆角红底白字)。setBadgePosition 按
 * 1 左上、2 右上、3 左下、4 右下、5 居中 把自己放到父布局里的相应位置。
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	/**
	 * ARGB with alpha CC, so the red is slightly see-through.
	 */
	private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

	public BadgeView(Context context) {
		super(context);
		init();
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Sizes scale with screen density. At density 2 the corner radius is 16 px, padding is 10 px
	 * by 2 px and the minimum width is 32 px, so a one-digit count is never squeezed narrower than
	 * 16 dp.
	 */
	private void init() {
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(DEFAULT_BADGE_COLOR);
		bg.setCornerRadius(8 * density);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setGravity(Gravity.CENTER);
		int h = (int) (5 * density);
		int v = (int) (1 * density);
		setPadding(h, v, h, v);
		setMinWidth((int) (16 * density));
	}

	/**
	 * 角标在父布局里的位置，取值见 POSITION_*
	 */
	public void setBadgePosition(int position) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Without layout params the view has no parent yet, so there is nothing to adjust and the
		// call does nothing.
		if (lp == null) {
			return;
		}
		int gravity = toGravity(position);
		if (lp instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lp).gravity = gravity;
		} else if (lp instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) lp).gravity = gravity;
		} else if (lp instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
			// addRule with 0 removes a rule. All five are cleared first so an earlier position
			// does not combine with the new one, for example LEFT left over from top-left plus
			// RIGHT from top-right.
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			switch (position) {
			case POSITION_TOP_LEFT:
				rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				break;
			case POSITION_TOP_RIGHT:
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				break;
			case POSITION_BOTTOM_LEFT:
				rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
			case POSITION_BOTTOM_RIGHT:
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				break;
			default:
				rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				break;
			}
		}
		// Reassigning the params requests a new layout; params of any other parent type pass
		// through unchanged.
		setLayoutParams(lp);
	}

	/**
	 * Any value outside 1 to 4, including 5, gives CENTER, which matches the default branch of the
	 * RelativeLayout switch.
	 */
	private static int toGravity(int position) {
		switch (position) {
		case POSITION_TOP_LEFT:
			return Gravity.LEFT | Gravity.TOP;
		case POSITION_TOP_RIGHT:
			return Gravity.RIGHT | Gravity.TOP;
		case POSITION_BOTTOM_LEFT:
			return Gravity.LEFT | Gravity.BOTTOM;
		case POSITION_BOTTOM_RIGHT:
			return Gravity.RIGHT | Gravity.BOTTOM;
		default:
			return Gravity.CENTER;
		}
	}
}
