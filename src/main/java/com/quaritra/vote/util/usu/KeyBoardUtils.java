/*
 * Shows or hides the soft keyboard for a given EditText through InputMethodManager, and does
 * nothing when either argument is null.
 */
package com.quaritra.vote.util.usu;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 打开、关闭软键盘
 */
public class KeyBoardUtils {
	/**
	 * 让输入框获得焦点并弹出软键盘
	 */
	public static void openKeybord(EditText mEditText, Context mContext) {
		if (mEditText == null || mContext == null) {
			return;
		}
		// Focus is forced first because showSoftInput acts on the view that has input focus.
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_IMPLICIT is a soft request that the system may decline, for example when a
			// hardware keyboard is attached.
			imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 收起输入框的软键盘
	 */
	public static void closeKeybord(EditText mEditText, Context mContext) {
		if (mEditText == null || mContext == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Hiding uses the view's window token, so the view must be attached to a window for
			// the keyboard to close.
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}
}
