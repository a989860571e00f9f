/*
 * Validates phone number input against a precompiled pattern that requires a second digit from 3
 * to 9; null input returns false.
 */
package com.quaritra.vote.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidatorImpl {
	/** 大陆手机号：1 开头的 11 位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
