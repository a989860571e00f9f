/*
 * Holds one message for a message list: sender id, nickname and head image, read state, type, time
 * and text, plus the item title and image and the question, item, answer log, answer user and
 * point ids it refers to. Most values are Strings, with send_userid and itemIndex as ints, and
 * every accessor simply stores or returns its field.
 */
package com.quaritra.vote.entity;

public class SingleMessage {
	private String headimage;
	/**
	 * Kept as a String, so read state is checked by text comparison.
	 */
	private String isRead;
	private String messageID;
	private int send_userid;
	// 1为通用，5为对投票进行选择
	private String messageType;
	private String nickname;
	private String addTime;
	/**
	 * cotent and messageContent are separate fields; neither accessor copies one into the other.
	 */
	private String cotent;
	// comment
	private String messageContent;

	private String itemTitle;
	private String itemImageUrl;

	// 当点击item去投票页面的时候
	private String questionId;
	/**
	 * An int defaulting to 0, so an unset message reads as index 0 rather than as missing.
	 */
	private int itemIndex;
	private String answerLogID;
	private String answerUserID;
	private String  pointID; 

	public String getPointID() {
		return pointID;
	}

	public void setPointID(String pointID) {
		this.pointID = pointID;
	}

	public String getAnswerLogID() {
		return answerLogID;
	}

	public void setAnswerLogID(String answerLogID) {
		this.answerLogID = answerLogID;
	}

	public String getAnswerUserID() {
		return answerUserID;
	}

	public void setAnswerUserID(String answerUserID) {
		this.answerUserID = answerUserID;
	}

	/**
	 * send_userid is an int while answerUserID is a String, so comparing the two needs a
	 * conversion.
	 */
	public int getSend_userid() {
		return send_userid;
	}

	public void setSend_userid(int send_userid) {
		this.send_userid = send_userid;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getMessageID() {
		return messageID;
	}

	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	/**
	 * Returns the type as a String, so the codes noted on the field are compared as text, for
	 * example "5".
	 */
	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCotent() {
		return cotent;
	}

	public void setCotent(String cotent) {
		this.cotent = cotent;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemImageUrl() {
		return itemImageUrl;
	}

	public void setItemImageUrl(String itemImageUrl) {
		this.itemImageUrl = itemImageUrl;
	}

}
