/*
 * Holds an open id and a nickname as two strings with plain accessors; both stay null until set.
 */
package com.quaritra.vote.entity;

public class WoChatFriend {
	

	private String cyOpenID;
	private String cyNikename;
	

	public String getCyOpenID() {
		return cyOpenID;
	}

	public void setCyOpenID(String cyOpenID) {
		this.cyOpenID = cyOpenID;
	}

	public String getCyNikename() {
		return cyNikename;
	}

	public void setCyNikename(String cyNikename) {
		this.cyNikename = cyNikename;
	}

}
