/*
 * Describes one row of a question's answer or comment thread. It holds author data, a timestamp,
 * permission and visibility flags, and nested data: child comments, an AnswerCommentInfo and a
 * list of Item. getVoteChildComments creates an empty list when none is set, while getItems and
 * getAnswerComments return their fields as stored and may be null.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class AnswerAndComments {
	/**
	 * The int fields are flags or type codes stored without any range check.
	 */
	private int isme;
	private int rowtype;
	private int answerPermission;
	private int isOpenAnswer;
	private int userType;
	private String nickname;
	private String userUnionid;
	private long addDate;
	private String logid;
	private String byComment;
	private String headimage;
	public String getByComment() {
		return byComment;
	}

	public void setByComment(String byComment) {
		this.byComment = byComment;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	private ArrayList<Comment> voteChildComments;

	/**
	 * Replaces a null list with an empty one and keeps it, so anything added to the returned list
	 * stays in this object.
	 */
	public ArrayList<Comment> getVoteChildComments() {
		if (voteChildComments == null) {
			voteChildComments = new ArrayList<Comment>();
		}
		return voteChildComments;
	}

	public void setVoteChildComments(ArrayList<Comment> voteChildComments) {
		this.voteChildComments = voteChildComments;
	}

	private AnswerCommentInfo answerComments;

	public AnswerCommentInfo getAnswerComments() {
		return answerComments;
	}

	public void setAnswerComments(AnswerCommentInfo answerComments) {
		this.answerComments = answerComments;
	}

	private ArrayList<Item> items;

	/**
	 * Unlike getVoteChildComments, returns null when no items have been set.
	 */
	public ArrayList<Item> getItems() {
		return items;
	}

	public void setItems(ArrayList<Item> items) {
		this.items = items;
	}

	public int getIsme() {
		return isme;
	}

	public void setIsme(int isme) {
		this.isme = isme;
	}

	public int getRowtype() {
		return rowtype;
	}

	public void setRowtype(int rowtype) {
		this.rowtype = rowtype;
	}

	public int getAnswerPermission() {
		return answerPermission;
	}

	public void setAnswerPermission(int answerPermission) {
		this.answerPermission = answerPermission;
	}

	public int getIsOpenAnswer() {
		return isOpenAnswer;
	}

	public void setIsOpenAnswer(int isOpenAnswer) {
		this.isOpenAnswer = isOpenAnswer;
	}

	public String getLogid() {
		return logid;
	}

	public void setLogid(String logid) {
		this.logid = logid;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserUnionid() {
		return userUnionid;
	}

	public void setUserUnionid(String userUnionid) {
		this.userUnionid = userUnionid;
	}

	public long getAddDate() {
		return addDate;
	}

	public void setAddDate(long addDate) {
		this.addDate = addDate;
	}
}
