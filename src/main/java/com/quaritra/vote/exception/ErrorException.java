/*
 * Checked exception that reports code SOME_ERROR; its default message is empty text, which
 * getErrorMsg returns as is because it only replaces null.
 */
package com.quaritra.vote.exception;

public class ErrorException extends SuperCustomException {
	private static final long serialVersionUID = 1L;
	public ErrorException() {
		super();
	}

	public ErrorException(String errorMsg) {
		super(errorMsg);
	}

	@Override
	public int getErrorCode() {
		return SOME_ERROR;
	}

	@Override
	public String getDefErrorMsg() {
		return "";
	}
}
