/*
 * Describes one choice item of a question along with the people who picked it: title, description,
 * image and its caption, a business link, a question index, and answer and friend counts. The
 * fields are declared between the accessors but act as ordinary private fields, filled only
 * through the setters.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class PublicSameViewAswer {

	/**
	 * Shared by reference with whoever calls the getter or setter; null until set.
	 */
	private ArrayList<AnswerSamePople> samePeople;

	public ArrayList<AnswerSamePople> getSamePeople() {
		return samePeople;
	}

	public void setSamePeople(ArrayList<AnswerSamePople> samePeople) {
		this.samePeople = samePeople;
	}

	private String itemTitle;

	private String itemDescription;

	/**
	 * Kept as a String rather than a number, so callers compare or parse it themselves.
	 */
	private String questionIndex;

	public String getQuestionIndex() {
		return questionIndex;
	}

	public void setQuestionIndex(String questionIndex) {
		this.questionIndex = questionIndex;
	}

	/**
	 * Stored on its own, so it is not derived from the size of samePeople; the same holds for
	 * friendCount.
	 */
	private int answerCount;

	public String getItemDescription() {
		return itemDescription;
	}

	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	private String itemImageDescription;

	private String itemImageUrl;

	private int friendCount;

	private String businessUrl;

	public String getItemImageDescription() {
		return itemImageDescription;
	}

	public void setItemImageDescription(String itemImageDescription) {
		this.itemImageDescription = itemImageDescription;
	}

	public String getItemImageUrl() {
		return itemImageUrl;
	}

	public void setItemImageUrl(String itemImageUrl) {
		this.itemImageUrl = itemImageUrl;
	}

	public int getFriendCount() {
		return friendCount;
	}

	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}

	public String getBusinessUrl() {
		return businessUrl;
	}

	public void setBusinessUrl(String businessUrl) {
		this.businessUrl = businessUrl;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

}
