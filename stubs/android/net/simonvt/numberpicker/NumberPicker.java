// Stand-in for android-numberpicker's NumberPicker (the served apklib lacks setForbiddenInput): the platform's NumberPicker plus the members called.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * The nested OnValueChangeListener hides the platform's, so the app's NumberPicker.OnValueChangeListener receives
 * this class in onValueChange.
 */
public class NumberPicker extends android.widget.NumberPicker {
	/** Told when the picker's value changes; the picker is passed as this class. */
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		if (listener == null) {
			super.setOnValueChangedListener((android.widget.NumberPicker.OnValueChangeListener) null);
			return;
		}
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}

	/**
	 * When on, the value can only be chosen by turning the wheel: the text field inside cannot take focus, so
	 * nothing can be typed into it.
	 */
	public void setForbiddenInput(boolean forbidden) {
		setDescendantFocusability(forbidden ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_AFTER_DESCENDANTS);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof EditText) {
				if (forbidden) {
					child.clearFocus();
				}
				child.setFocusable(!forbidden);
				child.setFocusableInTouchMode(!forbidden);
				((EditText) child).setCursorVisible(!forbidden);
			}
		}
	}
}
