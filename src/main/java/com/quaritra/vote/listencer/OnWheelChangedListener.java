/*
 * Callback interface that reports a WheelView's old and new value.
 */
package com.quaritra.vote.listencer;

import com.quaritra.vote.entity.WheelView;

public interface OnWheelChangedListener {
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
