/*
 * Holds the progress bar and two text views of one row in the single-choice analysis; each is a
 * public field with a getter and setter that only read or assign it.
 */
package com.quaritra.vote_detail.dataanalysize;

import android.widget.TextView;

import com.quaritra.vote.activity.view.GrouProgressBar;

/**
 * 数据分析单项选择 进度条，title ，内容的ViewHolder
 */
class ViewHodler {
	// 进度条
	public GrouProgressBar progressbar;
	public TextView itemtitle;
	public TextView cpText;

	public GrouProgressBar getProgressbar() {
		return progressbar;
	}

	public void setProgressbar(GrouProgressBar progressbar) {
		this.progressbar = progressbar;
	}

	public TextView getItemtitle() {
		return itemtitle;
	}

	public void setItemtitle(TextView itemtitle) {
		this.itemtitle = itemtitle;
	}

	public TextView getCpText() {
		return cpText;
	}

	public void setCpText(TextView cpText) {
		this.cpText = cpText;
	}

}
