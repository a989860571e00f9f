/*
 * Read-only holder for one favourite vote as the server sends it. No field has a setter, so values
 * reach it only through reflection-based parsing. isclose and publishdate are kept as the strings
 * that were sent.
 */
package com.quaritra.vote.entity;

/**
 * One vote in my favourites list as the server sends it.
 */
public class CollectionItem {
	private String voteType;
	private String title;
	private String contentimg;
	private String user;
	private int questionId;
	private int optionCount;
	private String isclose;
	private String publishdate;
	private int count;

	public String getVoteType() {
		return voteType;
	}

	public String getTitle() {
		return title;
	}

	public String getContentimg() {
		return contentimg;
	}

	public String getUser() {
		return user;
	}

	public int getQuestionId() {
		return questionId;
	}

	public int getOptionCount() {
		return optionCount;
	}

	public String getIsclose() {
		return isclose;
	}

	public String getPublishdate() {
		return publishdate;
	}

	public int getCount() {
		return count;
	}
}
