/*
 * Builds a three-button IOSDialog from the default ios_dialog_layout. Setters store a title,
 * content, up to three button labels with click listeners, per-button colors and one shared text
 * size. build() writes these into the inflated views and reads them only at that moment. Any title
 * or button left unset is hidden, and unset content is blanked, so the dialog shows only what was
 * given.
 */
package com.quaritra.vote.activity.view.iosdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritra.vote.R;

public class IOSDialogBuidler {
	private int style = R.style.dialog;
	private String btn1Name, btn2Name, btn3Name;
	/**
	 * -1 marks a color or size as unset, so build() keeps the layout's own value.
	 */
	private int btn1Color = -1, btn2Color = -1, btn3Color = -1, btnSize = -1;

	private OnDialogBtnClickListener btnL1, btnL2, btnL3;
	private CharSequence content, title;
	private Context context;

	public IOSDialogBuidler(Context context) {
		this.context = context;
	}

	public IOSDialogBuidler(Context context, int theme) {
		this.context = context;
		this.style = theme;
	}

	public int getBtn1Size() {
		return btnSize;
	}

	public void setBtnSize(int btnSize) {
		this.btnSize = btnSize;
	}

	public int getBtn1Color() {
		return btn1Color;
	}

	public void setBtn1Color(int btn1Color) {
		this.btn1Color = btn1Color;
	}

	public int getBtn2Color() {
		return btn2Color;
	}

	public void setBtn2Color(int btn2Color) {
		this.btn2Color = btn2Color;
	}

	public int getBtn3Color() {
		return btn3Color;
	}

	public void setBtn3Color(int btn3Color) {
		this.btn3Color = btn3Color;
	}

	/**
	 * Fills btn1 in the layout. The listener must be non-null whenever a name is set, because the
	 * click handler calls it directly.
	 */
	public void setPositiveButton(String btnName, OnDialogBtnClickListener l) {
		this.btn1Name = btnName;
		this.btnL1 = l;
	}

	public void setNegativeButton(String btnName, OnDialogBtnClickListener l) {
		this.btn2Name = btnName;
		this.btnL2 = l;
	}

	public void setNeutralButton(String btnName, OnDialogBtnClickListener l) {
		this.btn3Name = btnName;
		this.btnL3 = l;
	}

	public CharSequence getTitle() {
		return title;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public CharSequence getContent() {
		return content;
	}

	public void setContent(CharSequence content) {
		this.content = content;
	}

	public Dialog build() {
		final IOSDialog dialog = new IOSDialog(context, style);
		View rootView = dialog.getRootView();
		TextView titleTV = (TextView) rootView.findViewById(R.id.title);
		TextView contentTV = (TextView) rootView.findViewById(R.id.content);
		LinearLayout title_lineTV = (LinearLayout) rootView.findViewById(R.id.title_line);
		TextView btn1 = (TextView) rootView.findViewById(R.id.btn1);
		TextView btn2 = (TextView) rootView.findViewById(R.id.btn2);
		TextView btn3 = (TextView) rootView.findViewById(R.id.btn3);
		View btn2_line = rootView.findViewById(R.id.btn2_line);
		View btn3_line = rootView.findViewById(R.id.btn3_line);
		// A null title hides both the title text and its divider row.
		if (title != null) {
			titleTV.setText(title);
		} else {
			titleTV.setVisibility(View.GONE);
			title_lineTV.setVisibility(View.GONE);
		}

		if (content != null) {
			contentTV.setText(content);
		} else {
			contentTV.setText("");
		}

		if (btn1Name != null) {
			btn1.setText(btn1Name);
			// Clicks only forward the dialog to the listener and nothing here dismisses it, so the
			// listener has to call dismiss() itself.
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnL1.OnDialogBtnClickListener(dialog);
				}
			});
			if (btn1Color != -1)
				btn1.setTextColor(btn1Color);
			// btnSize applies to every shown button, and the one-argument setTextSize reads it as
			// sp.
			if (btnSize != -1)
				btn1.setTextSize(btnSize);
		} else {
			btn1.setVisibility(View.GONE);
			btn2_line.setVisibility(View.GONE);
		}

		if (btn2Name != null) {
			btn2.setText(btn2Name);
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnL2.OnDialogBtnClickListener(dialog);
				}
			});
			if (btn2Color != -1)
				btn2.setTextColor(btn2Color);
			if (btnSize != -1)
				btn2.setTextSize(btnSize);
		} else {
			btn2.setVisibility(View.GONE);
			// btn2_line is hidden here and also when btn1 is missing, so it is visible only when
			// both btn1 and btn2 are shown.
			btn2_line.setVisibility(View.GONE);
			if (btn2Color != -1)
				btn2.setTextColor(btn2Color);
		}

		if (btn3Name != null) {
			btn3.setText(btn3Name);
			btn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnL3.OnDialogBtnClickListener(dialog);
				}
			});
			if (btn3Color != -1)
				btn3.setTextColor(btn3Color);
			if (btnSize != -1)
				btn3.setTextSize(btnSize);
		} else {
			btn3.setVisibility(View.GONE);
			btn3_line.setVisibility(View.GONE);
		}
		return dialog;
	}

	/**
	 * Callback for all three buttons; it receives the dialog so the handler can dismiss it or read
	 * its views.
	 */
	public interface OnDialogBtnClickListener {
		public abstract void OnDialogBtnClickListener(IOSDialog dialog);
	}
}
