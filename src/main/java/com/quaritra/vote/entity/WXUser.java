package com.quaritra.vote.entity;

/**
 * One WeChat friend in a vote analysis grid: nickname and head image.
 */
public class WXUser {
	private String nickname;
	private String headimgurl;

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
