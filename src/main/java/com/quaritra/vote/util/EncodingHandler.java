/*
 * Turns text into a square QR code bitmap with ZXing. The text is encoded into a BitMatrix, each
 * cell is mapped to an opaque black or white ARGB pixel, and the pixel array is copied into a new
 * bitmap.
 */
package com.quaritra.vote.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片（ZXing）
 */
public class EncodingHandler {
	/**
	 * Opaque ARGB colours used for set and unset matrix cells.
	 */
	private static final int BLACK = 0xff000000;

	private static final int WHITE = 0xffffffff;

	/**
	 * 把文字编成 widthAndHeight 见方的黑白二维码
	 */
	public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
		// Null or empty text is rejected with WriterException, the same checked type the encoder
		// throws, so callers handle a single exception type.
		if (str == null || str.length() == 0) {
			throw new WriterException("二维码内容为空");
		}
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// UTF-8 lets non-ASCII text such as Chinese be encoded, and a margin of 1 module keeps a
		// thin blank border around the code.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
		// The bitmap size is read back from the matrix instead of reusing widthAndHeight, because
		// the matrix size may differ from the size requested.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index: pixel (x, y) lands at y * width + x, the layout setPixels
				// expects with a stride of width.
				pixels[y * width + x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
