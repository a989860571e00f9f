package com.quaritra.vote.entity;

/**
 * Reply to binding a WeChat login to an existing account: isSuccess (1 = bound), user id, nickname
 * and head image.
 */
public class BindResult {
	private int isSuccess;
	private String userID;
	private String nickname;
	private String headimage;

	public int getIsSuccess() {
		return isSuccess;
	}

	public String getUserID() {
		return userID;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimage() {
		return headimage;
	}
}
