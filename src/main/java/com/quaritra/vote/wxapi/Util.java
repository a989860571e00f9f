/*
 * Converts a bitmap into PNG bytes for a share thumbnail.
 */
package com.quaritra.vote.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 微信分享用的小工具
 */
public class Util {
	/**
	 * 图片转成 PNG 字节（分享的缩略图）；needRecycle 为 true 时之后回收图片
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG ignores the quality of 100; the encode must come before recycle, because a recycled
		// bitmap cannot be compressed.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
