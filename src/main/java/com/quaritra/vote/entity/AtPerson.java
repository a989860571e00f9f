/*
 * Pairs a mentioned user's nickname with that user's ID; both are plain strings and are null until
 * set.
 */
package com.quaritra.vote.entity;

public class AtPerson {
	public String getAtNickname() {
		return atNickname;
	}
	public void setAtNickname(String atNickname) {
		this.atNickname = atNickname;
	}
	public String getAtUserID() {
		return atUserID;
	}
	public void setAtUserID(String atUserID) {
		this.atUserID = atUserID;
	}
	private String atNickname;
	private String atUserID;
}
