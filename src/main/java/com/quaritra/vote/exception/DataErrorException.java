/*
 * Checked exception that reports code DATA_ERROR; built without a message, getErrorMsg falls back
 * to the text 数据错误.
 */
package com.quaritra.vote.exception;

public class DataErrorException extends SuperCustomException {
	private static final long serialVersionUID = 1L;
	public DataErrorException() {
		super();
	}

	public DataErrorException(String errorMsg) {
		super(errorMsg);
	}

	@Override
	public int getErrorCode() {
		return DATA_ERROR;
	}

	@Override
	public String getDefErrorMsg() {
		return "数据错误";
	}
}
