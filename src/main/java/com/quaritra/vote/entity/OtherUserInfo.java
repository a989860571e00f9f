/*
 * Holds another user's profile as shown on their homepage, along with follow counts and two status
 * codes. Most fields are read-only. otherUserID and status also have setters, so the holder can
 * record which user was looked up and change the status locally.
 */
package com.quaritra.vote.entity;

/**
 * Another user's homepage: profile, follow counts, follow status and friend status; otherUserID is
 * set by the app, not sent.
 */
public class OtherUserInfo {
	private String otherUserID;
	private String nikename;
	private String headimage;
	private String backgroundimage;
	private String user_description;
	private String birthday;
	private String provincename;
	private String sex;
	/**
	 * attention_count and attentioned_count are ints, but attend_eachother_count is a String, so
	 * the three counts come back as different types.
	 */
	private int attention_count;
	private int attentioned_count;
	private String attend_eachother_count;
	/**
	 * status and isFirendStatus are separate codes. Only status has a setter, so isFirendStatus
	 * keeps whatever it was filled with.
	 */
	private int status;
	private int isFirendStatus;

	public String getOtherUserID() {
		return otherUserID;
	}

	public void setOtherUserID(String otherUserID) {
		this.otherUserID = otherUserID;
	}

	public String getNikename() {
		return nikename;
	}

	public String getHeadimage() {
		return headimage;
	}

	public String getBackgroundimage() {
		return backgroundimage;
	}

	public String getUser_description() {
		return user_description;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getProvincename() {
		return provincename;
	}

	public String getSex() {
		return sex;
	}

	public int getAttention_count() {
		return attention_count;
	}

	public int getAttentioned_count() {
		return attentioned_count;
	}

	public String getAttend_eachother_count() {
		return attend_eachother_count;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsFirendStatus() {
		return isFirendStatus;
	}
}
