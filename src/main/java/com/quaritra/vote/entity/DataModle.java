package com.quaritra.vote.entity;

/**
 * One option in the data analysis of a point: title, image, votes for it and answers to the
 * question.
 */
public class DataModle {
	private String itemTitle;
	private String itemImageUrl;
	private int itemCount;
	private int questionAnswerCount;

	public String getItemTitle() {
		return itemTitle;
	}

	public String getItemImageUrl() {
		return itemImageUrl;
	}

	public int getItemCount() {
		return itemCount;
	}

	public int getQuestionAnswerCount() {
		return questionAnswerCount;
	}
}
