/*
 * Broadcast receiver that forwards two custom actions to a callback: SlidingActionOpen calls
 * slideOpened, and SlidingActionClose calls slideClosed.
 */
package com.quaritra.vote.listencer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IncomingSMSReceiver extends BroadcastReceiver {
	private static final String TAG = "IncomingSMSReceiver";

	public IncomingSMSReceiver(OnSlideBarSlide onSlide) {
		this.onSlide = onSlide;
	}

	private OnSlideBarSlide onSlide;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored; the callback given to the constructor must be non-null for
		// the two handled ones.
		if (intent.getAction().equals("SlidingActionClose")) {
			Log.i(TAG, "关闭侧边栏");
			onSlide.slideClosed();
		} else if (intent.getAction().equals("SlidingActionOpen")) {
			Log.i(TAG, "打开侧边栏");
			onSlide.slideOpened();
		}
	}

	public interface OnSlideBarSlide {
		public void slideOpened();

		public void slideClosed();
	}

}
