/*
 * Static factories for stock IOSDialogs, each returned unshown. One is a loading dialog the user
 * can cancel, and another is a loading dialog that ignores outside touches and Back. The third is
 * a reload prompt that shows an error and routes its two text buttons to caller listeners.
 */
package com.quaritra.vote.activity.view.iosdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quaritra.vote.R;

public class IOSDialogUtil {
	public static IOSDialog getLoadingDialog(Context context,
			DialogInterface.OnCancelListener Listener) {
		IOSDialog dialog = new IOSDialog(R.layout.loadding_dialog_layout,
				R.style.dialog, context);
		// Touching outside or pressing Back cancels the dialog and reaches Listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(Listener);
		return dialog;
	}

	public static IOSDialog getLoadingDialogNotCancel(Context context,
			DialogInterface.OnCancelListener Listener) {
		IOSDialog dialog = new IOSDialog(R.layout.loadding_dialog_layout,
				R.style.dialog, context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(Listener);
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Returning true for Back with a zero repeat count consumes both the press and the
				// release of a single tap. Dialog never sees them and does not cancel, so Listener
				// fires only through an explicit cancel().
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getRepeatCount() == 0)) {
					return true;
				}

				return false;
			}

		};
		dialog.setOnKeyListener(keylistener);
		return dialog;
	}

	/**
	 * leftListener serves left_tv and rightListener serves right_tv, and both must be non-null. The which argument they
	 * receive is the view id, not a DialogInterface.BUTTON_* constant.
	 */
	public static IOSDialog getReloadDialog(Context context, String error,
			DialogInterface.OnClickListener leftListener,
			DialogInterface.OnClickListener rightListener) {
		IOSDialog dialog = new IOSDialog(R.layout.reloadding_dialog_layout,
				R.style.dialog, context);
		getLoaddingDialog(error, leftListener, rightListener, dialog);
		return dialog;
	}

	private static void getLoaddingDialog(String error,
			final android.content.DialogInterface.OnClickListener leftListener,
			final android.content.DialogInterface.OnClickListener rightListener,
			final IOSDialog dialog) {
		View rootView = dialog.getRootView();
		TextView errortv = (TextView) rootView.findViewById(R.id.error_tv);
		errortv.setText(error);
		final TextView lefttv = (TextView) rootView.findViewById(R.id.left_tv);
		final TextView righttv = (TextView) rootView
				.findViewById(R.id.right_tv);
		lefttv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the view id as which; the dialog stays open unless the listener dismisses
				// it.
				leftListener.onClick(dialog, lefttv.getId());
			}
		});
		righttv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightListener.onClick(dialog, righttv.getId());
			}
		});
		// Only outside touches are blocked; Back can still cancel this dialog.
		dialog.setCanceledOnTouchOutside(false);

	}
}
