package com.quaritra.vote.entity;

/**
 * Reply to sending a code to a phone: isExist (0 = not bound yet), isSuccess and a message.
 */
public class SendPhoneNoResult {
	private int isExist;
	private int isSuccess;
	private String msg;

	public int getIsExist() {
		return isExist;
	}

	public int getIsSuccess() {
		return isSuccess;
	}

	public String getMsg() {
		return msg;
	}
}
