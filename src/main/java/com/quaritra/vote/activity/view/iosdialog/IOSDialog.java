/*
 * Dialog that inflates its layout in the constructor but attaches it only in onCreate. Callers can
 * therefore find and fill views through getRootView() before the dialog is first shown.
 */
package com.quaritra.vote.activity.view.iosdialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.quaritra.vote.R;

public class IOSDialog extends SuperDialog {
	private int style = R.style.dialog;
	private View rootView;

	public IOSDialog(int resouceId, int theme,Context context) {
		super(context,theme);
		// Inflated with a null parent, so the root element's own layout_ attributes are not
		// applied.
		rootView = LayoutInflater.from(context).inflate(resouceId, null);
	}

	public IOSDialog(int resouceId, Context context) {
		super(context);
		rootView = LayoutInflater.from(context).inflate(resouceId, null);
	}

	public IOSDialog(Context context) {
		super(context);
		rootView = LayoutInflater.from(context).inflate(R.layout.ios_dialog_layout, null);
	}
	public IOSDialog(Context context,int theme) {
		super(context,theme);
		rootView = LayoutInflater.from(context).inflate(R.layout.ios_dialog_layout, null);
	}

	public View getRootView() {
		return rootView;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(rootView);
		// An empty BitmapDrawable draws nothing, so the theme's window background is replaced and
		// only the layout's own background shows.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
	}
}
