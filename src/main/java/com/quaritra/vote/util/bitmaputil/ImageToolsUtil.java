/*
 * Rotates bitmaps with a Matrix and returns a new bitmap unless no rotation is needed.
 */
package com.quaritra.vote.util.bitmaputil;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片变换
 */
public class ImageToolsUtil {
	/**
	 * 顺时针旋转 degrees 度，返回新图片；null 原样返回
	 */
	public static Bitmap rotateImage(Bitmap bitmap, int degrees) {
		// Multiples of 360, including 0 and -360, return the input object itself rather than a
		// copy.
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// filter true smooths the rotated pixels; at angles that are not multiples of 90 the new
		// bitmap is larger, to hold the rotated bounds.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
