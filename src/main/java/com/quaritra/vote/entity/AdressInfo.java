package com.quaritra.vote.entity;

/**
 * One phone contact matched against the server: name, user id and friend status ("0" to "4").
 */
public class AdressInfo {
	private String name;
	private String userID;
	private String status;

	public String getName() {
		return name;
	}

	public String getUserID() {
		return userID;
	}

	public String getStatus() {
		return status;
	}
}
