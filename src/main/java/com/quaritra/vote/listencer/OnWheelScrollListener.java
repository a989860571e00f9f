/*
 * Callback pair that signals when a WheelView starts and stops scrolling.
 */
package com.quaritra.vote.listencer;

import com.quaritra.vote.entity.WheelView;

public interface OnWheelScrollListener {
	public void onScrollingStarted(WheelView wheel);
	public void onScrollingFinished(WheelView wheel);
}
