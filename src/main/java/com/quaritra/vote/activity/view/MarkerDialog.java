package com.quaritra.vote.activity.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 以给定布局为内容的对话框
 */
public class MarkerDialog extends Dialog
{
	public MarkerDialog(Context context, int theme, int layout)
	{
		super(context, theme);
		setContentView(layout);
	}
}
