package com.quaritra.vote.entity;

import java.io.Serializable;

/**
 * One new-friend request: the user, where it came from and its status ("0" added, "2" invite, "3"
 * add, "4" agree).
 */
public class NewFriendsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userID;
	private String nikename;
	private String headimage;
	private String remark;
	private String status;

	public String getUserID() {
		return userID;
	}

	public String getNikename() {
		return nikename;
	}

	public String getHeadimage() {
		return headimage;
	}

	public String getRemark() {
		return remark;
	}

	public String getStatus() {
		return status;
	}
}
