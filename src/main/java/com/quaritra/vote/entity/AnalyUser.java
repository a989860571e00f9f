package com.quaritra.vote.entity;

/**
 * One address-book friend in a vote analysis grid; only the head image is read.
 */
public class AnalyUser {
	private String headimage;

	public String getHeadimage() {
		return headimage;
	}
}
