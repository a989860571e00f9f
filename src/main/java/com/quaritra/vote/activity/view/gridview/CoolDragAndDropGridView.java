/*
 * Subclasses GridView without adding behaviour: its three constructors only forward to the
 * matching GridView constructors, so it lays out, scrolls and handles touches exactly as a plain
 * GridView.
 */
package com.quaritra.vote.activity.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可拖动图标的网格(ScrollingStrategy 拖动时据此滚动)。目前只作为 GridView 使用。
 */
public class CoolDragAndDropGridView extends GridView {
	public CoolDragAndDropGridView(Context context) {
		super(context);
	}

	public CoolDragAndDropGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoolDragAndDropGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
