/*
 * Switches one TextView between two line limits. Collapsed uses mCollapsedLines with an ellipsis
 * at the end; expanded removes both the limit and the ellipsis. mCollapsed starts true, so a new
 * view shows collapsed until toggle is called.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可收起/展开的文本：默认只显示几行，调用 toggle() 在收起和全部展开之间切换。
 * 收起时的行数取布局里的 android:maxLines，没有设置时为 3 行。
 */
public class ExpandableTextView extends TextView {
	private static final int DEFAULT_COLLAPSED_LINES = 3;

	private int mCollapsedLines = DEFAULT_COLLAPSED_LINES;
	private boolean mCollapsed = true;

	public ExpandableTextView(Context context) {
		super(context);
		init();
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		int lines = getMaxLines();
		// Only a positive maxLines other than Integer.MAX_VALUE, which stands for no limit,
		// replaces the default of 3.
		if (lines > 0 && lines != Integer.MAX_VALUE) {
			mCollapsedLines = lines;
		}
		applyState();
	}

	/**
	 * 收起 <-> 展开
	 */
	public void toggle() {
		mCollapsed = !mCollapsed;
		applyState();
	}

	private void applyState() {
		if (mCollapsed) {
			setMaxLines(mCollapsedLines);
			setEllipsize(TextUtils.TruncateAt.END);
		} else {
			setMaxLines(Integer.MAX_VALUE);
			setEllipsize(null);
		}
	}
}
