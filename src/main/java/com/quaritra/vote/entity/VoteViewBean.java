/*
 * Holds one entry of a vote listing: counts for answers, shares, comments, likes and taransferNum,
 * the ids, the author and description text, two image strings and a publish time. It is a plain
 * value holder with getters and setters only, and no method checks or derives anything. ints
 * default to 0 and strings to null when never set.
 */
package com.quaritra.vote.entity;

public class VoteViewBean {

	private int answerCount;
	/**
	 * itemIndexSelectedNum is a plain int with no range check, so any value, including a negative
	 * one, is stored as given.
	 */
	private int itemIndexSelectedNum;
	
	private String description;
	private int shareNum;
	
	/**
	 * questionId is a String while pointId and itemId are ints, so questionId must be compared
	 * with equals and the other two with ==.
	 */
	private String questionId;
	private int pointId;
	
	private int itemId;
	private int commentNum;
	private String author;
	private int likeNum;
	private int taransferNum;
	private String smallImage;
	private String midImage;
	private String itemDesc;
	/**
	 * publishDate is a long whose unit is not fixed here; it is stored and returned unchanged.
	 */
	private long publishDate;

	public int getItemIndexSelectedNum() {
		return itemIndexSelectedNum;
	}

	public void setItemIndexSelectedNum(int itemIndexSelectedNum) {
		this.itemIndexSelectedNum = itemIndexSelectedNum;
	}


	
	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public int getPointId() {
		return pointId;
	}

	public void setPointId(int pointId) {
		this.pointId = pointId;
	}


	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getTaransferNum() {
		return taransferNum;
	}

	public void setTaransferNum(int taransferNum) {
		this.taransferNum = taransferNum;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public String getMidImage() {
		return midImage;
	}

	public void setMidImage(String midImage) {
		this.midImage = midImage;
	}

	public String getItemDesc() {
		return itemDesc;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}

	public long getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(long publishDate) {
		this.publishDate = publishDate;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

}
