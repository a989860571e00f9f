package com.quaritra.vote.entity;

/**
 * One public account of the app, with my friend status towards it.
 */
public class QuariTraPublicFriend {
	private String frinenduserid;
	private String nickname;
	private String headimgurl;
	private int status;

	public String getFrinenduserid() {
		return frinenduserid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public int getStatus() {
		return status;
	}
}
