// Stand-in for PullToNextLayout's PullToNextView (not served by a registry): the frame of one page, holding the view inflated from its model's layout.
package com.mingle.pulltonextlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class PullToNextView extends FrameLayout {
	private View mContentView;

	public PullToNextView(Context context) {
		super(context);
	}

	public PullToNextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToNextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Puts this view in the frame in place of the previous content. */
	public void setContentView(View contentView) {
		removeAllViews();
		mContentView = contentView;
		if (contentView != null) {
			addView(contentView);
		}
	}

	public View getContentView() {
		return mContentView;
	}
}
