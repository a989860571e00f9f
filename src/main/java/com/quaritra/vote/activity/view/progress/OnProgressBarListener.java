/*
 * Callback interface reporting a new progress value together with its total.
 */
package com.quaritra.vote.activity.view.progress;

public interface OnProgressBarListener {
	/**
	 * 
	 * @param progress 已完成进度值
	 */
	public void onProgressChange(int progress, int total);
}
