/*
 * Checked exception that reports code PW_ERROR; without a supplied message, getErrorMsg returns
 * the default text 输入密码错误.
 */
package com.quaritra.vote.exception;

public class InputPasswordErrorException extends SuperCustomException {
	private static final long serialVersionUID = 1L;
	public InputPasswordErrorException() {
		super();
	}

	public InputPasswordErrorException(String errorMsg) {
		super(errorMsg);
	}

	@Override
	public int getErrorCode() {
		return PW_ERROR;
	}

	@Override
	public String getDefErrorMsg() {
		return "输入密码错误";
	}
}
