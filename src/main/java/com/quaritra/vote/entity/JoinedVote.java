/*
 * Holds one vote the user joined: the question's id, title, image, dates, answer count and
 * template id, the user's nickname and unionid, and a list of JoinItem entries. Every accessor
 * only reads or writes its field except getQuestionDescriptionImg, which falls back to the
 * question image.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class JoinedVote {
	/**
	 * Starts as "" rather than null, so an object whose nickname was never set returns an empty
	 * name. setNickname(null) can still make it null.
	 */
	private String nickname = "";
	private String questionImageUrl;
	private int questionAnswerCount;
	
	/**
	 * lastPartakeDate, public_date and questionPublishDate are independent Strings; none is parsed
	 * or derived from another.
	 */
	private String lastPartakeDate;
	private String public_date;
	private String questionDescriptionImg;
	/**
	 * ishavesamepoint is an int and reads as 0 until set.
	 */
	private int ishavesamepoint;
	private ArrayList<JoinItem> joinItem;
	private String userUnionid;
	
	private int pictureTemplateId;
	private String questionPublishDate;
	private String questionId;
	private String questionTietle;

	public String getQuestionImageUrl() {
		return questionImageUrl;
	}

	public void setQuestionImageUrl(String questionImageUrl) {
		this.questionImageUrl = questionImageUrl;
	}

	public String getLastPartakeDate() {
		return lastPartakeDate;
	}

	public void setLastPartakeDate(String lastPartakeDate) {
		this.lastPartakeDate = lastPartakeDate;
	}

	public String getPublic_date() {
		return public_date;
	}

	public void setPublic_date(String public_date) {
		this.public_date = public_date;
	}

	public String getQuestionDescriptionImg() {
		// Only null triggers the fallback: null with questionImageUrl "a.png" returns "a.png", but
		// an empty string is returned as it is.
		return questionDescriptionImg == null ? questionImageUrl : questionDescriptionImg;
	}

	public void setQuestionDescriptionImg(String questionDescriptionImg) {
		this.questionDescriptionImg = questionDescriptionImg;
	}

	public int getIshavesamepoint() {
		return ishavesamepoint;
	}

	public void setIshavesamepoint(int ishavesamepoint) {
		this.ishavesamepoint = ishavesamepoint;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public int getPictureTemplateId() {
		return pictureTemplateId;
	}

	public void setPictureTemplateId(int pictureTemplateId) {
		this.pictureTemplateId = pictureTemplateId;
	}

	public String getQuestionPublishDate() {
		return questionPublishDate;
	}

	public void setQuestionPublishDate(String questionPublishDate) {
		this.questionPublishDate = questionPublishDate;
	}

	public String getUserUnionid() {
		return userUnionid;
	}

	public void setUserUnionid(String userUnionid) {
		this.userUnionid = userUnionid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getQuestionAnswerCount() {
		return questionAnswerCount;
	}

	public void setQuestionAnswerCount(int questionAnswerCount) {
		this.questionAnswerCount = questionAnswerCount;
	}

	public String getQuestionTietle() {
		return questionTietle;
	}

	public void setQuestionTietle(String questionTietle) {
		this.questionTietle = questionTietle;
	}

	public ArrayList<JoinItem> getJoinItem() {
		return joinItem;
	}

	public void setJoinItem(ArrayList<JoinItem> joinItem) {
		this.joinItem = joinItem;
	}
}
