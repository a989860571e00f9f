/*
 * Checked exception that reports code CONNTCTION_UNAVAILABLE (3), with 网络连接不可用 as the message
 * getErrorMsg returns when none was supplied.
 */
package com.quaritra.vote.exception;

public class NetUnavailableException extends SuperCustomException {
	private static final long serialVersionUID = 1L;
	public NetUnavailableException() {
		super();
	}

	public NetUnavailableException(String errorMsg) {
		super(errorMsg);
	}

	@Override
	public int getErrorCode() {
		return CONNTCTION_UNAVAILABLE;
	}

	@Override
	public String getDefErrorMsg() {
		return "网络连接不可用";
	}
}
