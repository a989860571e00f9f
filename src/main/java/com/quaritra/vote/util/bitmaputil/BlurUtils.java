/*
 * Blurs a bitmap by running a separable box blur three times over a mutable ARGB_8888 copy.
 * applyByAlgorithm copies the pixels into an int array, alternates horizontal passes into a temp
 * array with vertical passes back into the pixel array, and then writes the result into the copy.
 */
package com.quaritra.vote.util.bitmaputil;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 模糊图片（个人主页的背景用）
 */
public class BlurUtils {
	/**
	 * 用三遍横竖方向的盒式模糊近似高斯模糊，返回新图片，原图不变。radius 为像素半径
	 */
	public static Bitmap applyByAlgorithm(Context context, Bitmap source, int radius) {
		if (source == null) {
			return null;
		}
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		// If the copy fails, null is returned; a radius below 1 returns the unblurred copy.
		if (bitmap == null || radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] temp = new int[w * h];
		// 三遍盒式模糊，每遍半径取三分之一
		int r = Math.max(1, radius / 3);
		for (int pass = 0; pass < 3; pass++) {
			// pixels and temp swap roles, so no array is allocated per pass, and after each pair
			// of calls the result is back in pixels.
			boxBlur(pixels, temp, w, h, r, true);
			boxBlur(temp, pixels, w, h, r, false);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 一个方向的盒式模糊，用滑动窗口求和；边缘取最近的像素
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		// step walks along a row (1) or down a column (w), so the same loop serves both
		// directions.
		int step = horizontal ? 1 : w;
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int base = horizontal ? line * w : line;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			// Fills the window sum for output position 0, with out-of-range indices clamped to the
			// edge pixel, e.g. r = 1 sums pixels 0, 0 and 1.
			for (int i = -r; i <= r; i++) {
				int p = in[base + clamp(i, len) * step];
				// The unsigned shift keeps alpha in 0 to 255, where a signed shift would make
				// opaque pixels negative.
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				// Each channel is the window sum divided by 2r + 1, truncated, so every value
				// stays within 0 to 255.
				out[base + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				// Slides the window one step by removing the pixel at i - r and adding the one at
				// i + r + 1, both clamped to the ends, so each line costs time proportional to its
				// length whatever r is.
				int pOut = in[base + clamp(i - r, len) * step];
				int pIn = in[base + clamp(i + r + 1, len) * step];
				sa += (pIn >>> 24) - (pOut >>> 24);
				sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				sb += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
