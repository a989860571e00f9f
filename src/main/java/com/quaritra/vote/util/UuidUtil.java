/*
 * Produces random identifiers as 32 lowercase hex characters taken from a random UUID.
 */
package com.quaritra.vote.util;

import java.util.UUID;

/**
 * 生成唯一标识
 */
public class UuidUtil {
	/**
	 * 32 位十六进制的随机 UUID（去掉了 "-"）
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
