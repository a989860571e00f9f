/*
 * Image view whose setImageBitmap shows the bitmap returned by
 * CircleBitmapUtil.getCircleNarrowBitmap in place of the given one. An OutOfMemoryError during
 * that conversion leaves the current image unchanged.
 */
package com.quaritra.vote.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quaritra.vote.util.CircleBitmapUtil;

@SuppressLint("DrawAllocation") public class HeadNImageView extends ImageView {

	public HeadNImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		Bitmap newBitmap;
		try {
			newBitmap = CircleBitmapUtil.getCircleNarrowBitmap(bm);
		} catch (OutOfMemoryError e) {
			return;
		}
		super.setImageBitmap(newBitmap);
	}
}
