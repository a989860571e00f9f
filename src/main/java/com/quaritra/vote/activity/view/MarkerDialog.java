/*
 * Dialog whose theme and content layout are fixed at construction; the two-argument form always
 * uses marker_dialog_layout.
 */
package com.quaritra.vote.activity.view;

import android.app.Dialog;
import android.content.Context;

import com.quaritra.vote.R;

/**
 * 以给定布局为内容的对话框
 */
public class MarkerDialog extends Dialog {
	public MarkerDialog(Context context, int theme, int layout) {
		super(context, theme);
		setContentView(layout);
	}

	/**
	 * 带确定(textView2)、取消(textView3)按钮的对话框(消息页“全部已读”的确认)
	 */
	public MarkerDialog(Context context, int theme) {
		this(context, theme, R.layout.marker_dialog_layout);
	}
}
