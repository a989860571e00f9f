package com.quaritra.vote.activity.view.itemwindow;

import android.graphics.drawable.Drawable;

/**
 * ItemListWindow 里的一项：编号、文字和可选图标
 */
public class WindowItem {
	private final int actionId;
	private final String title;
	private final Drawable icon;

	/**
	 * @param actionId 点击时回调给监听的编号
	 * @param title 显示的文字
	 * @param icon 文字左边的图标，可为 null
	 */
	public WindowItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
