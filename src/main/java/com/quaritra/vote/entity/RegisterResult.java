/*
 * Holds the reply to a register call: a success flag, the new user id and the nickname. Every
 * field can be set and read.
 */
package com.quaritra.vote.entity;

/**
 * 注册接口的返回
 */
public class RegisterResult {
	/**
	 * isSuccess is an int, not a boolean, so its meaning rests on numeric codes that are not
	 * defined here.
	 */
	private int isSuccess;
	private String userid;
	private String nickName;

	public int getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
