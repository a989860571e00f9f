package com.quaritra.vote.entity;

/**
 * One @name in a comment being edited: its text, the user id it stands for and its start and end
 * offsets.
 */
public class AtString {
	private String cotent;
	private String userid;
	public int start;
	public int end;

	public String getCotent() {
		return cotent;
	}

	public void setCotent(String cotent) {
		this.cotent = cotent;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setEnd(int end) {
		this.end = end;
	}
}
