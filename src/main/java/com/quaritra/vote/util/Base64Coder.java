/*
 * Encodes bytes as standard Base64 split into lines. encodeLines cuts the input into 57-byte
 * blocks, encode turns each block into 76 characters with '=' padding, and every line, the last
 * included, ends with a newline. Empty input gives an empty string.
 */
package com.quaritra.vote.util;

/**
 * Base64 编码，上传图片时用：每 76 个字符一行，行尾 "\n"（服务器按 MIME 方式解码）
 */
public class Base64Coder {
	private static final int LINE_LENGTH = 76;

	private static final String LINE_SEPARATOR = "\n";

	private static final char[] MAP = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * 编码并分行；null 得到空串
	 */
	public static String encodeLines(byte[] in) {
		if (in == null) {
			return "";
		}
		// 每行 57 个字节正好编成 76 个字符
		int blockLen = LINE_LENGTH * 3 / 4;
		StringBuilder sb = new StringBuilder((in.length + 2) / 3 * 4 + in.length / blockLen + 2);
		int off = 0;
		while (off < in.length) {
			int len = Math.min(in.length - off, blockLen);
			sb.append(encode(in, off, len));
			sb.append(LINE_SEPARATOR);
			off += len;
		}
		return sb.toString();
	}

	/**
	 * 不分行的编码
	 */
	private static char[] encode(byte[] in, int off, int len) {
		// oDataLen counts real characters and oLen the padded length. One byte gives 2 and 4, so
		// two '=' are added; two bytes give 3 and 4, so one '=' is added.
		int oDataLen = (len * 4 + 2) / 3;
		int oLen = (len + 2) / 3 * 4;
		char[] out = new char[oLen];
		int ip = off;
		int end = off + len;
		int op = 0;
		while (ip < end) {
			int i0 = in[ip++] & 0xff;
			// A missing byte counts as 0, and the positions it would feed are replaced by '='
			// below.
			int i1 = ip < end ? in[ip++] & 0xff : 0;
			int i2 = ip < end ? in[ip++] & 0xff : 0;
			int o0 = i0 >>> 2;
			int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
			int o3 = i2 & 0x3f;
			out[op++] = MAP[o0];
			out[op++] = MAP[o1];
			out[op] = op < oDataLen ? MAP[o2] : '=';
			op++;
			out[op] = op < oDataLen ? MAP[o3] : '=';
			op++;
		}
		return out;
	}
}
