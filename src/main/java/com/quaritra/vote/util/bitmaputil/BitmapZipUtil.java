/*
 * Shrinks a bitmap's JPEG-encoded size by lowering the quality step by step, then decodes the
 * result back into a new bitmap.
 */
package com.quaritra.vote.util.bitmaputil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 压缩图片的数据量
 */
public class BitmapZipUtil {
	/** 压缩后的上限，100KB */
	private static final int MAX_BYTES = 100 * 1024;

	/**
	 * 按 JPEG 逐步降低质量（每次 10）直到不超过 100KB，再读回成图片；null 原样返回
	 */
	public static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality goes 100, 90, ... down to 10 at most, so a large image can still be over the
		// limit after ten encodes.
		while (baos.size() > MAX_BYTES && quality > 10) {
			quality -= 10;
			// reset discards the previous attempt so size() measures only the latest encode.
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
		// If decoding fails, the original bitmap is returned; the decoded copy has no alpha, since
		// JPEG stores none.
		return result != null ? result : image;
	}
}
