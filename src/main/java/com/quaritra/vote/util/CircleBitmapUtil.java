/*
 * Makes round images from the centred square of a bitmap. Each public method picks an output side
 * and a border width and passes them to circle. circle draws a filled circle, paints the bitmap
 * into it with SRC_IN so that only pixels inside the circle stay, and may then stroke a white
 * ring. Null input returns null.
 */
package com.quaritra.vote.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 把图片裁成圆形（头像用）
 */
public class CircleBitmapUtil {
	/** 小圆头像（通知栏）的边长 */
	private static final int SMALL_SIZE = 96;

	/**
	 * 取图片中间的正方形裁成圆
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return circle(bitmap, size, 0);
	}

	/**
	 * 圆形头像外加一圈细白边
	 */
	public static Bitmap getCircleNarrowBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The ring is 1/40 of the side and at least 1px; a 200px side gives 5.
		int border = Math.max(1, size / 40);
		return circle(bitmap, size, border);
	}

	/**
	 * 缩小到 96px 的圆形头像
	 */
	public static Bitmap getCircleSBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Never scales up: a 60x80 source keeps side 60, while a 400x300 source becomes 96.
		int size = Math.min(SMALL_SIZE, Math.min(bitmap.getWidth(), bitmap.getHeight()));
		return circle(bitmap, size, 0);
	}

	/**
	 * 把 bitmap 中间的正方形缩放到 size，裁成圆；border 大于 0 时外圈画白边
	 */
	private static Bitmap circle(Bitmap bitmap, int size, int border) {
		if (size <= 0) {
			// A source with zero width or height is returned unchanged.
			return bitmap;
		}
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int square = Math.min(w, h);
		// Centre crop: a 300x200 source gives square 200 and src from x 50 to 250.
		Rect src = new Rect((w - square) / 2, (h - square) / 2, (w - square) / 2 + square, (h - square) / 2 + square);
		RectF dst = new RectF(border, border, size - border, size - border);

		float radius = size / 2f;
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(radius, radius, radius - border, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		paint.setXfermode(null);

		if (border > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(border);
			paint.setColor(Color.WHITE);
			// The ring is centred half a border in, so the stroke covers radius minus border out
			// to the edge, just around the inset image.
			canvas.drawCircle(radius, radius, radius - border / 2f, paint);
		}
		return output;
	}
}
