// Stand-in for NiftyNotification's Effects (not served by a registry): how a notification enters and leaves.
package com.gitonway.lee.niftynotification.lib;

import android.view.View;

public enum Effects {
	/** Slides down from above the top of its container, and back up. */
	slideOnTop {
		@Override
		void place(View view, float shown) {
			view.setTranslationY(-(1f - shown) * view.getHeight());
		}
	};

	/** Places the notification for this share of its entry (0: out of sight, 1: fully in). */
	abstract void place(View view, float shown);
}
