package com.quaritra.vote.entity;

/**
 * The vote hub header: how many votes I have created, how many I may still create (isHasVote), my
 * nickname and head image.
 */
public class VoterUerInfo {
	private String voteCreateCount;
	private int isHasVote;
	private String nickname;
	private String headimage;

	public String getVoteCreateCount() {
		return voteCreateCount;
	}

	public int getIsHasVote() {
		return isHasVote;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimage() {
		return headimage;
	}
}
