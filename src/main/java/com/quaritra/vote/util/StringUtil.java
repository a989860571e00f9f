/*
 * Null-tolerant string checks, plus conversion of server image paths into full URLs.
 */
package com.quaritra.vote.util;

import com.quaritra.vote.entity.Consts;

public class StringUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isBlank(String str) {
		// Unlike isEmpty, text made only of whitespace, such as "  ", counts as blank.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isUrl(String str) {
		// Only the scheme prefix is checked, and the check is case-sensitive.
		return str != null && (str.startsWith("http://") || str.startsWith("https://"));
	}

	/**
	 * 服务器给的相对路径补成完整地址
	 */
	public static String getImageUrl(String path) {
		if (isEmpty(path) || isUrl(path)) {
			return path;
		}
		// One leading slash is dropped before the path is appended directly after Consts.HOST, so
		// "/a.png" and "a.png" give the same URL.
		return Consts.HOST + (path.startsWith("/") ? path.substring(1) : path);
	}
}
