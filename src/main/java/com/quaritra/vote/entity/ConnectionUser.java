package com.quaritra.vote.entity;

/**
 * One user in my follow, fan or mutual-follow list, with the follow status and the number of shared
 * views.
 */
public class ConnectionUser {
	private String user_id;
	private String nickname;
	private String headimage;
	private int sex;
	private int status;
	private int sameViewCount;

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimage() {
		return headimage;
	}

	public int getSex() {
		return sex;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSameViewCount() {
		return sameViewCount;
	}
}
