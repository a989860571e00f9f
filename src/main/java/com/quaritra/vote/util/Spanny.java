/*
 * Extends SpannableStringBuilder so that text and its styling spans can be appended in one chained
 * call. Every append variant returns this typed as Spanny, and a null CharSequence is skipped
 * instead of appended.
 */
package com.quaritra.vote.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * SpannableStringBuilder 的简便写法：append 时可直接带上若干样式，并可链式调用
 */
public class Spanny extends SpannableStringBuilder {
	public Spanny() {
		super("");
	}

	public Spanny(CharSequence text) {
		// Null text gives an empty builder instead of being passed to the superclass.
		super(text == null ? "" : text);
	}

	/**
	 * 文字带上一个样式
	 */
	public Spanny(CharSequence text, Object span) {
		super("");
		append(text, span);
	}

	/**
	 * 追加文字，并把给出的样式都加在这段文字上；null 文字不追加
	 */
	public Spanny append(CharSequence text, Object... spans) {
		if (text == null) {
			return this;
		}
		// start is taken before appending so the spans cover exactly the new text, e.g. appending
		// "abc" after 5 characters spans 5 to 8.
		int start = length();
		super.append(text);
		if (spans != null) {
			for (Object span : spans) {
				if (span != null) {
					// EXCLUSIVE_EXCLUSIVE keeps text appended later from taking on these spans;
					// passing a span object that is already attached moves it to this range.
					setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return this;
	}

	/**
	 * Overridden so chaining keeps the Spanny type and a null argument is ignored.
	 */
	@Override
	public Spanny append(CharSequence text) {
		if (text != null) {
			super.append(text);
		}
		return this;
	}

	@Override
	public Spanny append(char text) {
		super.append(text);
		return this;
	}
}
