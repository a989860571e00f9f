/*
 * Keeps the clear icon in step through two listeners it registers on itself. Focus changes and
 * text changes both call setClearIconVisible, so the icon shows only while the field is focused
 * and not empty. A tap counts as hitting the icon by its x position inside the right
 * compound-drawable area, and that area exists only while the icon is shown.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 右侧带清除图标的输入框：有内容且获得焦点时显示图标，点图标清空内容。
 * 图标取布局里的 drawableRight，没有时用系统的清除图标。
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
	private Drawable mClearDrawable;
	private boolean hasFocus;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// 用 EditText 的默认样式
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 of getCompoundDrawables is the right-hand drawable.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(
					android.R.drawable.ic_menu_close_clear_cancel);
		}
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		// The bounds are needed because setCompoundDrawables, unlike the WithIntrinsicBounds
		// variant, draws with the drawable's own bounds; here the icon is 20 dp square, 40 px at
		// density 2.
		mClearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon area runs from where the total right padding (which includes the drawable)
		// starts up to the plain right padding. setText("") then fires onTextChanged, which hides
		// the icon again.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在图标所在的右侧区域就清空
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
