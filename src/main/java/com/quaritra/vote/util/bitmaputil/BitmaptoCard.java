/*
 * Reads whole files into memory and writes bitmaps to files. readFileToBuffer copies a file
 * through a buffer into a byte array, while the two saveBmpToSd methods choose PNG or JPEG from
 * the file name and compress the bitmap into a file stream. Both kinds of method close their
 * stream through close() and report failure as null or false instead of throwing IOException.
 */
package com.quaritra.vote.util.bitmaputil;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片与存储卡上文件之间的读写
 */
public class BitmaptoCard {
	/**
	 * 读出整个文件；读不到时返回 null
	 */
	public static byte[] readFileToBuffer(String path) {
		// A null path, a missing file and a directory all return null without opening anything.
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The file length only presizes the buffer; the loop reads to the end of the stream,
			// so the array holds whatever the stream returns.
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 把图片存为 dir 目录下的 name 文件，quality 为压缩质量
	 */
	public static boolean saveBmpToSd(String dir, Bitmap bitmap, String name, int quality) {
		// dir and name are joined with File, so a separator is added between them as needed.
		return saveBmpToSd(new File(dir, name).getPath(), bitmap, quality);
	}

	/**
	 * 把图片存到 fullPath（目录不存在时建立）；名字以 .png 结尾时存 PNG，否则存 JPEG。成功返回 true
	 */
	public static boolean saveBmpToSd(String fullPath, Bitmap bitmap, int quality) {
		if (fullPath == null || bitmap == null) {
			return false;
		}
		File file = new File(fullPath);
		File parent = file.getParentFile();
		// A missing parent directory is created first; if mkdirs fails, nothing is written and
		// false is returned.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			return false;
		}
		// Only the extension chooses the format, checked case-insensitively; PNG is lossless and
		// ignores quality.
		Bitmap.CompressFormat format = fullPath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The result of compress is returned, so false can mean the encoder failed even though
			// the file was created.
			boolean ok = bitmap.compress(format, quality, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * Close errors are ignored because the result of the read or write has already been decided.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// 忽略
			}
		}
	}
}
