/*
 * Carries a flat set of values in one object: a user's head image URL, nickname and id; a
 * question's id, title and answer count; several counters and a percentage; a vote type; and one
 * option's image, index, title and image description. Each getter and setter only reads or writes
 * its own field, with no checks or conversion.
 */
package com.quaritra.vote.entity;

public class FriendDataItem {
	private String headimgurl;
	private String nickname;
	private String question_tietle;
	private String userid;
	/**
	 * questionid, zanStatus and answercount are ints, so values never set read as 0 rather than
	 * null.
	 */
	private int questionid;
	private int zanStatus;
	private int answercount;

	/**
	 * These three counts and percentage are independent ints. Nothing here keeps percentage
	 * between 0 and 100 or works it out from the counts.
	 */
	private int attentionCount;
	private int friendCount;
	private int percentage;

	private int voteType;

	/**
	 * Option fields: item_image_url and item_title start as null, and item_index starts at 0.
	 */
	private String item_image_url;
	private int item_index;
	private String item_title;

	/**
	 * itemcount and itemsize are stored apart, so nothing here keeps one no larger than the other.
	 */
	private int itemcount;
	private int itemsize;
	
	/**
	 * These two fields are declared last, but their accessors come first in the class; the order
	 * has no effect on behaviour.
	 */
	private String itemImageDes;
	private int weixinCount;

	public String getItemImageDes() {
		return itemImageDes;
	}

	public void setItemImageDes(String itemImageDes) {
		this.itemImageDes = itemImageDes;
	}

	public int getPercentage() {
		return percentage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getQuestionid() {
		return questionid;
	}

	public void setQuestionid(int questionid) {
		this.questionid = questionid;
	}

	public int getZanStatus() {
		return zanStatus;
	}

	public void setZanStatus(int zanStatus) {
		this.zanStatus = zanStatus;
	}

	public int getVoteType() {
		return voteType;
	}

	public void setVoteType(int voteType) {
		this.voteType = voteType;
	}

	public int getAnswercount() {
		return answercount;
	}

	public void setAnswercount(int answercount) {
		this.answercount = answercount;
	}

	public int getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(int attentionCount) {
		this.attentionCount = attentionCount;
	}

	public int getFriendCount() {
		return friendCount;
	}

	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}

	public String getItem_image_url() {
		return item_image_url;
	}

	public void setItem_image_url(String item_image_url) {
		this.item_image_url = item_image_url;
	}

	public int getItem_index() {
		return item_index;
	}

	public void setItem_index(int item_index) {
		this.item_index = item_index;
	}

	public String getItem_title() {
		return item_title;
	}

	public void setItem_title(String item_title) {
		this.item_title = item_title;
	}

	public int getItemcount() {
		return itemcount;
	}

	public void setItemcount(int itemcount) {
		this.itemcount = itemcount;
	}

	public int getItemsize() {
		return itemsize;
	}

	public void setItemsize(int itemsize) {
		this.itemsize = itemsize;
	}

	public String getQuestion_tietle() {
		return question_tietle;
	}

	public void setQuestion_tietle(String question_tietle) {
		this.question_tietle = question_tietle;
	}

	public int getWeixinCount() {
		return weixinCount;
	}

	public void setWeixinCount(int weixinCount) {
		this.weixinCount = weixinCount;
	}

}
