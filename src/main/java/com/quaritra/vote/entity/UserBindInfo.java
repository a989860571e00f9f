/*
 * Holds what the account is bound to, together with a success flag. The phone, nickname, head
 * image and WeChat flag can be changed locally through setters, while isSuccess and unionID are
 * read-only.
 */
package com.quaritra.vote.entity;

/**
 * What the account is bound to: WeChat (isBindWeixin, unionID), phone number, nickname and head
 * image.
 */
public class UserBindInfo {
	/**
	 * isSuccess has no setter, so it keeps the value it was filled with.
	 */
	private int isSuccess;
	private int isBindWeixin;
	private String phoneNumber;
	private String nickname;
	private String headImage;
	/**
	 * unionID has only a getter, so changes made through the setters never touch it.
	 */
	private String unionID;

	public int getIsSuccess() {
		return isSuccess;
	}

	public int getIsBindWeixin() {
		return isBindWeixin;
	}

	public void setIsBindWeixin(int isBindWeixin) {
		this.isBindWeixin = isBindWeixin;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getUnionID() {
		return unionID;
	}
}
