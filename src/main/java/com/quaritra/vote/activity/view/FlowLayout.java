/*
 * Measures and places children in two passes that share one wrapping rule. A child starts a new
 * line when single-line mode is on, or when it would push the line past the available width, but
 * never while the line is still empty. onMeasure sums line heights and keeps the widest line;
 * onLayout repeats the same walk to position each child. The layout-param overrides make every
 * child carry MarginLayoutParams, which both passes cast to.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子 View 从左到右排，一行放不下就换行（关键词、选项标签等）。
 * setSingleLine(true) 时每个子 View 独占一行，从上往下排。
 * 子 View 的 margin 生效（LinearLayout.LayoutParams 等 MarginLayoutParams 都可以直接用）。
 */
public class FlowLayout extends ViewGroup {
	private boolean mSingleLine = false;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * true：每个子 View 一行；false：放不下才换行
	 */
	public void setSingleLine(boolean singleLine) {
		if (mSingleLine != singleLine) {
			mSingleLine = singleLine;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// 可用宽度，UNSPECIFIED 时不换行
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int usedHeight = 0;
		boolean lineEmpty = true;
		// 有 MATCH_PARENT 的子 View（整行宽的选项按钮）时占满可用宽度
		boolean fill = false;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			fill |= child.getLayoutParams().width == LayoutParams.MATCH_PARENT;
			// Nothing is passed as used space, so each child is measured against the whole width
			// minus padding and its own margins.
			measureChildWithMargins(child, widthMeasureSpec, 0,
					heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			// lineEmpty lets a child wider than the limit still sit on a line of its own instead
			// of first producing an empty line. Example: limit 300 and widths 120, 120, 120 give
			// lines of 240 and 120, so usedWidth is 240 and usedHeight is the sum of both line
			// heights.
			if (!lineEmpty && (mSingleLine || lineWidth + childWidth > maxLineWidth)) {
				// 换行
				usedWidth = Math.max(usedWidth, lineWidth);
				usedHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			lineEmpty = false;
		}
		// Closes the last line, since the loop only closes a line when the next child breaks it.
		usedWidth = Math.max(usedWidth, lineWidth);
		usedHeight += lineHeight;

		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		int height = usedHeight + getPaddingTop() + getPaddingBottom();
		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());

		// EXACTLY takes the spec size. AT_MOST takes the content size capped by the spec, or the
		// whole spec when some child is MATCH_PARENT. UNSPECIFIED takes the content size.
		setMeasuredDimension(
				widthMode == MeasureSpec.EXACTLY ? widthSize
						: (widthMode == MeasureSpec.AT_MOST ? (fill ? widthSize : Math.min(width, widthSize)) : width),
				heightMode == MeasureSpec.EXACTLY ? heightSize
						: (heightMode == MeasureSpec.AT_MOST ? Math.min(height, heightSize) : height));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// With x starting at the left padding, x + fullWidth > maxRight is the same test as
		// lineWidth + childWidth > maxLineWidth when the final width equals the measured spec
		// width.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		boolean lineEmpty = true;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			int fullWidth = childWidth + lp.leftMargin + lp.rightMargin;

			if (!lineEmpty && (mSingleLine || x + fullWidth > maxRight)) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + childWidth, top + childHeight);
			x += fullWidth;
			lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
			lineEmpty = false;
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Rejecting other params makes the framework convert them through generateLayoutParams(p),
		// so the MarginLayoutParams casts in both passes hold.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof MarginLayoutParams) {
			return new MarginLayoutParams((MarginLayoutParams) p);
		}
		// Plain params keep only width and height, and their margins start at zero.
		return new MarginLayoutParams(p);
	}
}
