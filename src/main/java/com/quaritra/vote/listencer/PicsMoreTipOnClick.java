/*
 * Click handler that shows a one-button dialog saying this single-image template needs images cut
 * down to one, with that requirement in red; 确定 dismisses it.
 */
package com.quaritra.vote.listencer;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.quaritra.vote.activity.view.iosdialog.IOSDialog;
import com.quaritra.vote.activity.view.iosdialog.IOSDialogBuidler;

public class PicsMoreTipOnClick implements View.OnClickListener {
	private Context context;

	public PicsMoreTipOnClick(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		String contentStr = "此模版为单图投票模版,如需使用此模版," + "\n" + "请删减图片至一张即可使用。";
		SpannableString content;
		content = new SpannableString(contentStr);
		// Red runs from just after the first 请 up to but not including 即, covering 删减图片至一张; both
		// characters must stay in the text in that order, or the span range becomes invalid.
		content.setSpan(new ForegroundColorSpan(Color.RED),
				contentStr.indexOf("请") + 1, contentStr.indexOf("即"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		IOSDialogBuidler buidler = new IOSDialogBuidler(context);
		buidler.setContent(content);
		buidler.setPositiveButton("确定",
				new IOSDialogBuidler.OnDialogBtnClickListener() {
					@Override
					public void OnDialogBtnClickListener(
							IOSDialog dialog) {
						dialog.dismiss();
					}
				});
		buidler.build().show();

	}
}
