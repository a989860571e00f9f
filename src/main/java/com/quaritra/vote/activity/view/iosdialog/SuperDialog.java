/*
 * Base Dialog that keeps its Context and skips showing when that Context is an Activity that is
 * already finishing. The theme constructor also installs an empty dismiss listener, which any
 * later setOnDismissListener call replaces.
 */
package com.quaritra.vote.activity.view.iosdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class SuperDialog extends Dialog {
	public Context context;
	private DialogInterface.OnShowListener onShowListener;
	private DialogInterface.OnDismissListener dismissListener;

	public SuperDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	private void init() {
		OnDismissListener listener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		};
		setOnDismissListener(listener);
	}

	protected SuperDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public SuperDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void show() {
		// For a finishing Activity the call is dropped silently, so callers must check isShowing()
		// to know whether the dialog appeared.
		if (context instanceof Activity) {
			boolean isFinishing = ((Activity) context).isFinishing();
			if (!isFinishing) {
				super.show();
			}
		} else {
			super.show();
		}

	}

	@Override
	public void setOnDismissListener(OnDismissListener listener) {
		super.setOnDismissListener(listener);
	}

	@Override
	public void setOnShowListener(OnShowListener listener) {
		super.setOnShowListener(listener);
	}
}
