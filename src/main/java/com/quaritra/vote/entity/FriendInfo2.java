package com.quaritra.vote.entity;

/**
 * One friend who chose an option in a data analysis: user id, nickname and head image.
 */
public class FriendInfo2 {
	private String userid;
	private String nickname;
	private String headimgurl;

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
