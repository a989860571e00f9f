/*
 * Checked exception that reports code SYSTEM_BUSY (5); without an explicit message, getErrorMsg
 * returns the default text 系统错误.
 */
package com.quaritra.vote.exception;

public class SystemBusyException extends SuperCustomException {
	private static final long serialVersionUID = 1L;
	public SystemBusyException() {
		super();
	}

	public SystemBusyException(String errorMsg) {
		super(errorMsg);
	}

	@Override
	public int getErrorCode() {
		return SYSTEM_BUSY;
	}

	@Override
	public String getDefErrorMsg() {
		return "系统错误";
	}
}
