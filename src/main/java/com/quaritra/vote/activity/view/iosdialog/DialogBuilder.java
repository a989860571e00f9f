/*
 * Collects dialog settings through chained setters and turns them into a SuperDialog in build().
 * build() picks the content in priority order: a layout resource first, then a supplied view, then
 * a generated rounded TextView showing the text. It then applies the window animation and optional
 * full-width sizing, and copies the cancel flags and the four listeners onto the dialog. Setters
 * only store values, so they must be called before build(). The exception is setText, which also
 * updates the generated TextView afterwards, because build() keeps that view in contentView.
 */
package com.quaritra.vote.activity.view.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaritra.vote.R;
import com.quaritra.vote.activity.VoteApplication;
import com.quaritra.vote.util.usu.DensityUtils;

public class DialogBuilder {

	private Context context;
	private int dialogStyle;
	/**
	 * Text for the fallback TextView; the constructor's placeholder shows if setText is never
	 * called.
	 */
	private CharSequence contextStr;

	/**
	 * Layout resource id, where -1 means none is set; any other value wins over contentView in
	 * build().
	 */
	private int layoutId;

	private View contentView;

	private Object tag;

	private boolean canceledOnTouchOutside;

	private boolean fullWindow;

	private int windowAnimations;

	private DialogInterface.OnCancelListener onCancelListener;
	private DialogInterface.OnDismissListener onDismissListener;
	private DialogInterface.OnKeyListener onKeyListener;
	private DialogInterface.OnShowListener onShowListener;

	/**
	 * Optional layout params for contentView; null makes build() use the one-argument
	 * setContentView.
	 */
	private android.view.ViewGroup.LayoutParams params;

	private boolean cancelable;

	/**
	 * Holds the x offset at index 0 and the y offset at index 1; build() applies them only when
	 * fullWindow is true.
	 */
	private int[] showLocation;

	public DialogBuilder(Context context) {
		this.contextStr = "no content set!";
		this.dialogStyle = R.style.CustomDialog;
		this.layoutId = -1;
		this.canceledOnTouchOutside = true;
		this.fullWindow = false;
		this.showLocation = null;
		this.context = context;
		this.cancelable = true;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public CharSequence getContextStr() {
		return contextStr;
	}

	/**
	 * Also pushes the text into an existing TextView content. That includes the TextView build()
	 * created, so a default dialog that is already built updates in place.
	 */
	public DialogBuilder setText(CharSequence text) {
		this.contextStr = text;
		if (this.contentView != null && this.contentView instanceof TextView) {
			((TextView) this.contentView).setText(text);
		}
		return this;
	}

	public int getDialogStyle() {
		return dialogStyle;
	}

	public void setDialogStyle(int dialogStyle) {
		this.dialogStyle = dialogStyle;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public DialogBuilder setContentView(int layoutId) {
		this.layoutId = layoutId;
		return this;
	}

	public View getContentView() {
		return contentView;
	}

	public DialogBuilder setContentView(View contentView) {
		this.contentView = contentView;
		return this;
	}

	public DialogBuilder setContentView(View contentView,
			android.view.ViewGroup.LayoutParams params) {
		this.contentView = contentView;
		this.params = params;
		return this;
	}

	public boolean isCanceledOnTouchOutside() {
		return canceledOnTouchOutside;
	}

	public DialogBuilder setCanceledOnTouchOutside(
			boolean canceledOnTouchOutside) {
		this.canceledOnTouchOutside = canceledOnTouchOutside;
		return this;
	}

	public boolean isFullWindow() {
		return fullWindow;
	}

	public DialogBuilder setFullWindow(boolean fullWindow) {
		this.fullWindow = fullWindow;
		return this;
	}

	public int getWindowAnimations() {
		return windowAnimations;
	}

	public DialogBuilder setWindowAnimations(int windowAnimations) {
		this.windowAnimations = windowAnimations;
		return this;
	}

	public DialogInterface.OnCancelListener getOnCancelListener() {
		return onCancelListener;
	}

	public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
		return this;
	}

	public DialogInterface.OnDismissListener getOnDismissListener() {
		return onDismissListener;
	}

	public DialogBuilder setOnDismissListener(
			DialogInterface.OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
		return this;
	}

	public DialogInterface.OnKeyListener getOnKeyListener() {
		return onKeyListener;
	}

	public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
		this.onKeyListener = onKeyListener;
		return this;
	}

	public DialogInterface.OnShowListener getOnShowListener() {
		return onShowListener;
	}

	public DialogBuilder setOnShowListener(DialogInterface.OnShowListener onShowListener) {
		this.onShowListener = onShowListener;
		return this;
	}

	public Dialog build() {
		SuperDialog dialog = new SuperDialog(context, dialogStyle);
		if (layoutId != -1) {
			dialog.setContentView(layoutId);
		} else if (contentView != null) {
			if (this.params == null) {
				dialog.setContentView(contentView);
			} else {
				dialog.setContentView(contentView, this.params);
			}
		} else {
			// No layout or view was given, so build a TextView sized from the screen width stored
			// in VoteApplication. With a 1080 px width the horizontal padding is 135 and the
			// vertical padding is 54. The text size is 45 px passed through DensityUtils.px2dp.
			// The view is kept in contentView so setText can reach it later.
			contentView = new TextView(context);
			((TextView) contentView).setBackgroundResource(R.drawable.radius_5_white);
			((TextView) contentView).setPadding(VoteApplication.mScreenWidth/8, VoteApplication.mScreenWidth/20,VoteApplication.mScreenWidth/8, VoteApplication.mScreenWidth/20);
			((TextView) contentView).setText(contextStr);
			((TextView) contentView).setTextSize(DensityUtils.px2dp(context, VoteApplication.mScreenWidth/24));
			((TextView) contentView).setGravity(Gravity.CENTER);
			((TextView) contentView).setTextColor(0xff333333);
			dialog.setContentView(contentView);
		}
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		Window window = dialog.getWindow();
		// 0 is the unset default and leaves the theme's animations in place.
		if (windowAnimations != 0) {
			window.setWindowAnimations(windowAnimations);
		}
		if (this.fullWindow) {
			WindowManager.LayoutParams wl = window.getAttributes();
			if (showLocation != null) {
				wl.x = showLocation[0];
				wl.y = showLocation[1];
			}
			// -1 and -2 are the framework's MATCH_PARENT and WRAP_CONTENT, so the window spans the
			// screen width and fits its content's height.
			wl.width = -1;
			wl.height = -2;
			// Hands the edited attributes back to the window so the size and position take effect.
			dialog.onWindowAttributesChanged(wl);
		}

		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(onCancelListener);
		// Replaces the empty dismiss listener that SuperDialog's two-argument constructor
		// installs, and passes null if none was set.
		dialog.setOnDismissListener(onDismissListener);
		dialog.setOnKeyListener(onKeyListener);
		dialog.setOnShowListener(onShowListener);
		return dialog;
	}

	public int[] getShowLocation() {
		return showLocation;
	}

	public DialogBuilder setShowLocation(int[] showLocation) {
		this.showLocation = showLocation;
		return this;
	}

}
