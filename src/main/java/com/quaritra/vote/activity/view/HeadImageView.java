/*
 * Image view whose setImageBitmap shows the bitmap returned by CircleBitmapUtil.getCircleBitmap
 * instead of the one passed in. If that conversion throws OutOfMemoryError, the call is ignored
 * and the current image stays.
 */
package com.quaritra.vote.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quaritra.vote.util.CircleBitmapUtil;

@SuppressLint("DrawAllocation") public class HeadImageView extends ImageView {
	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		Bitmap newBitmap;
		try {
			newBitmap = CircleBitmapUtil.getCircleBitmap(bm);
		} catch (OutOfMemoryError e) {
			return;
		}
		super.setImageBitmap(newBitmap);
	}
}
