/*
 * Shows the clean_cache_dialog layout and looks up its cancel and confirm views. The listener
 * fields and views are stored on the instance.
 */
package com.quaritra.vote.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.quaritra.vote.R;

public class CleanCacheDialog extends Dialog {
	private DialogInterface.OnClickListener onClickListener;
	private DialogInterface.OnCancelListener cancelListener;
	
	private View canclebtn;
	private View certifybtn;

	public CleanCacheDialog(Context context, int theme) {
		super(context, theme);
	}

	public CleanCacheDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content must be set first, because the findViewById calls in setUpView search the
		// inflated layout.
		setContentView(R.layout.clean_cache_dialog);
		setUpView();
	}

	private void setUpView() {
		canclebtn=findViewById(R.id.textView2_dialog_cancle);
		certifybtn=findViewById(R.id.textView3_dialog_certify);
	}
}
