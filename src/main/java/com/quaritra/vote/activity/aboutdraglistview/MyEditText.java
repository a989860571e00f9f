/*
 * An EditText that keeps its own list of every TextWatcher added through addTextChangedListener.
 * The no-argument removeTextChangedListener can then drop all of them at once. Adding and removing
 * update that list and the view's own watchers together.
 */
package com.quaritra.vote.activity.aboutdraglistview;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * 记住通过 addTextChangedListener 加上的 TextWatcher 的输入框，
 * removeTextChangedListener() 不带参数时把它们全部移除(列表条目复用时先清掉旧的监听)。
 */
public class MyEditText extends EditText {
	/**
	 * Watchers are kept in the order they were added. A watcher added twice is stored twice, and
	 * remove(watcher) drops only its first occurrence.
	 */
	private final ArrayList<TextWatcher> mWatchers = new ArrayList<TextWatcher>();

	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		// EditText 的构造过程中也可能调用，此时字段还没初始化
		if (mWatchers != null) {
			mWatchers.add(watcher);
		}
		super.addTextChangedListener(watcher);
	}

	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		if (mWatchers != null) {
			mWatchers.remove(watcher);
		}
		super.removeTextChangedListener(watcher);
	}

	/**
	 * 移除通过 addTextChangedListener 加上的所有 TextWatcher
	 */
	public void removeTextChangedListener() {
		// Iterates a copy and calls super directly, so mWatchers is not changed during the loop;
		// it is emptied once at the end, and an empty list does nothing.
		for (TextWatcher watcher : new ArrayList<TextWatcher>(mWatchers)) {
			super.removeTextChangedListener(watcher);
		}
		mWatchers.clear();
	}
}
