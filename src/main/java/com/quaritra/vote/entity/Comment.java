/*
 * Holds one comment on a vote, or a reply to one, with its own replies nested in
 * voteChildComments. Several fields (byCommentId, questionId, userUnionid, toUserid, toHeadimage)
 * have setters but no getters and are only written here. itemDescription and isWyMember have
 * getters but no setters, so they are filled only by parsing.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

/**
 * One comment on a vote, or a reply to one: author, reply target, text, time, where it belongs and
 * its replies.
 */
public class Comment {
	private String commentId;
	private String byCommentId;
	private String questionId;
	private String questionIndex;
	private String indexTitle;
	private String itemDescription;
	private String userId;
	private String userUnionid;
	private String nikename;
	private String headimage;
	/**
	 * No setter; a locally built Comment keeps the default 0.
	 */
	private int isWyMember;
	private String toUserid;
	private String toNickname;
	private String toHeadimage;
	private String cotent;
	/**
	 * Milliseconds since 1970.
	 */
	private long addDate;
	/**
	 * Each reply is itself a Comment, so the type forms a tree, and a reply's list may hold
	 * further replies.
	 */
	private ArrayList<Comment> voteChildComments;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setByCommentId(String byCommentId) {
		this.byCommentId = byCommentId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuestionIndex() {
		return questionIndex;
	}

	public void setQuestionIndex(String questionIndex) {
		this.questionIndex = questionIndex;
	}

	public String getIndexTitle() {
		return indexTitle;
	}

	public void setIndexTitle(String indexTitle) {
		this.indexTitle = indexTitle;
	}

	public String getItemDescription() {
		return itemDescription;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserUnionid(String userUnionid) {
		this.userUnionid = userUnionid;
	}

	public String getNikename() {
		return nikename;
	}

	public void setNikename(String nikename) {
		this.nikename = nikename;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public int getIsWyMember() {
		return isWyMember;
	}

	public void setToUserid(String toUserid) {
		this.toUserid = toUserid;
	}

	public String getToNickname() {
		return toNickname;
	}

	public void setToNickname(String toNickname) {
		this.toNickname = toNickname;
	}

	public void setToHeadimage(String toHeadimage) {
		this.toHeadimage = toHeadimage;
	}

	public String getCotent() {
		return cotent;
	}

	public void setCotent(String cotent) {
		this.cotent = cotent;
	}

	public long getAddDate() {
		return addDate;
	}

	/**
	 * Expects milliseconds; a value in seconds, such as 1,500,000,000, would read as a date in
	 * January 1970.
	 */
	public void setAddDate(long addDate) {
		this.addDate = addDate;
	}

	public ArrayList<Comment> getVoteChildComments() {
		return voteChildComments;
	}

	public void setVoteChildComments(ArrayList<Comment> voteChildComments) {
		this.voteChildComments = voteChildComments;
	}
}
