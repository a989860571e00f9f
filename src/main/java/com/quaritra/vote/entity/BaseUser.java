/*
 * Serializable user record holding WeChat union and open IDs, an app user ID, a name, an image URL
 * and sex. Only getUserImageUrlString has logic: it passes the stored value through
 * StringUtil.getImageUrl on every read. The getter can therefore return something different from
 * what the setter stored.
 */
package com.quaritra.vote.entity;

import com.quaritra.vote.util.StringUtil;

import java.io.Serializable;

public class BaseUser implements Serializable {
	public String getUnioID() {
		return unioID;
	}

	public void setUnioID(String unioID) {
		this.unioID = unioID;
	}

	// 联合id,微信userInfo API里的unionid
	private String unioID;
	private String userId;

	public String getOpenID() {
		return openID;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	private String openID;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImageUrlString() {
		return StringUtil.getImageUrl(userImageUrlString);
	}

	public void setUserImageUrlString(String userImageUrlString) {
		this.userImageUrlString = userImageUrlString;
	}

	private String userName;
	private String userImageUrlString;
	/**
	 * Kept as an int, with no check on its value.
	 */
	private int sex;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
