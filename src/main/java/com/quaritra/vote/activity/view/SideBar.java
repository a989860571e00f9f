/*
 * Draws 27 index labels stacked in equal slots down the view's height and maps a touch's Y
 * position to one of those slots. The touch handler keeps the highlighted slot in `choose`. It
 * calls the listener and updates the optional dialog TextView only when the finger enters a
 * different slot. On up or cancel it clears the highlight and hides the dialog.
 */
package com.quaritra.vote.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 通讯录右侧的字母索引条(A-Z 和 #)。手指按下或滑过某个字母时回调
 * onTouchingLetterChanged，并在 setTextView 给的 TextView 上放大显示该字母。
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 当前选中的字母下标，-1 为没有 */
	private int choose = -1;
	private final Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 按下时放大显示当前字母的 TextView
	 */
	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (height == 0) {
			return;
		}
		// Each label gets an equal slice of the height. For example, a 540px bar gives 20px per
		// label. The text size is 80% of the slice, capped at 12dp.
		float singleHeight = (float) height / LETTERS.length;
		float textSize = Math.min(singleHeight * 0.8f,
				getResources().getDisplayMetrics().density * 12);
		for (int i = 0; i < LETTERS.length; i++) {
			// The paint is reset on every pass so the bold typeface and highlight color of the
			// chosen label don't leak into the labels after it.
			paint.reset();
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);
			if (i == choose) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				paint.setColor(Color.rgb(0x66, 0x66, 0x66));
			}
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The y value is the text baseline: the middle of the slot plus half the text size,
			// which roughly centres the glyph vertically in its slot.
			float y = singleHeight * i + singleHeight / 2f + textSize / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// Converts Y to a slot index. For example, y=300 on a 540px bar gives 300/540*27 = 15,
		// which is "P". A touch below the bottom gives 27 or more and is rejected by the range
		// check below.
		int c = getHeight() == 0 ? -1 : (int) (y / getHeight() * LETTERS.length);

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			// While the finger is down, the bar shows a translucent dark background; up or cancel
			// sets it back to transparent.
			setBackgroundColor(0x22000000);
			// The callback fires only when the slot changes, so sliding within one label doesn't
			// repeat it.
			if (oldChoose != c && c >= 0 && c < LETTERS.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// The event is always consumed, so the bar keeps receiving the move and up events of the
		// gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 触摸字母变化的回调
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
