/*
 * Reads an image file at reduced resolution. A bounds-only decode gives the size,
 * calculateInSampleSize picks a power-of-two sample, and a second decode loads the pixels at that
 * sample.
 */
package com.quaritra.vote.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按尺寸缩小读入图片，避免大图占满内存
 */
public class CompressBitmapUtil {
	private static final int REQ_WIDTH = 480;

	private static final int REQ_HEIGHT = 800;

	/**
	 * 把文件按不超过 480x800 左右的采样率读入；读不出时返回 null
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		if (filePath == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, REQ_WIDTH, REQ_HEIGHT);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 2 的幂的采样率，使宽高都不小于要求的尺寸
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// Keeps doubling while one more halving would leave the height at least 800 and the
			// width at least 480. A 3000x4000 (w x h) image gives 4, so 750x1000; a file that is
			// small or unreadable gives 1.
			while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
