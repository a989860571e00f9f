/*
 * Supplies a TimeoutException carrying the fixed MSG to simulate a failure.
 */
package com.quaritra.vote.util;

import java.util.concurrent.TimeoutException;

/**
 * 用于测试的辅助方法
 * 
 */
public class TestUtils {

	public static final String MSG = "测试";

	public static Exception makeError() {
		return new TimeoutException(MSG);
	}
}
