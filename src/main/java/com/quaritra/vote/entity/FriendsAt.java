/*
 * Holds one mentioned user: at_user_id and at_unionid as two separate identifiers, plus a
 * nickname. Each is set and read through plain accessors with no checks.
 */
package com.quaritra.vote.entity;

public class FriendsAt {
	private String at_user_id;
	private String at_unionid;
	private String nickname;

	public String getAt_unionid() {
		return at_unionid;
	}

	public void setAt_unionid(String at_unionid) {
		this.at_unionid = at_unionid;
	}

	public String getAt_user_id() {
		return at_user_id;
	}

	public void setAt_user_id(String at_user_id) {
		this.at_user_id = at_user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
