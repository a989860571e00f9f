/*
 * Plain mutable holder with a getter and a setter for each of its five fields. isBind and sex are
 * int codes, and the rest are strings.
 */
package com.quaritra.vote.entity;

/**
 * 微信登录后服务器的返回：是否已绑定账号，以及绑定账号的资料
 */
public class RegisterWeiXinResult {
	/**
	 * This class defines no named values for isBind, and nothing here ties the other fields to it.
	 */
	private int isBind;
	private String userID;
	private String filename;
	/**
	 * sex is an int here, as in WeiXinUserInfo, while OtherUserInfo and GroupMemberBean keep it as
	 * a String.
	 */
	private int sex;
	private String nickname;

	public int getIsBind() {
		return isBind;
	}

	public void setIsBind(int isBind) {
		this.isBind = isBind;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
