/*
 * Plain holder for one answer: a user ID, an item title, an image URL, an image description and a
 * question index kept as a String. Getters return the stored values unchanged, and each is null
 * until set.
 */
package com.quaritra.vote.entity;

public class AnswerInfo {
	private String userId;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	private String ITEM_IMAGE_DESCRIPTION;
	public String getITEM_IMAGE_DESCRIPTION() {
		return ITEM_IMAGE_DESCRIPTION;
	}
	/**
	 * The parameter differs from the field only in case, so the assignment needs no this
	 * qualifier.
	 */
	public void setITEM_IMAGE_DESCRIPTION(String iTEM_IMAGE_DESCRIPTION) {
		ITEM_IMAGE_DESCRIPTION = iTEM_IMAGE_DESCRIPTION;
	}
	public String getItem_image_url() {
		return item_image_url;
	}
	public String getItem_title() {
		return item_title;
	}
	public void setItem_title(String item_title) {
		this.item_title = item_title;
	}
	public void setItem_image_url(String item_image_url) {
		this.item_image_url = item_image_url;
	}
	private String item_image_url;
	private String item_title;
	public String getQuestion_index() {
		return question_index;
	}
	public void setQuestion_index(String question_index) {
		this.question_index = question_index;
	}
	private String question_index;
}
