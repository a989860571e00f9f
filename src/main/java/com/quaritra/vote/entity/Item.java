/*
 * Holds one vote option that can be filled under two naming schemes: camelCase (itemIndex,
 * itemTitle, …) and snake_case (item_index, item_title, …). Snake_case getters return the
 * snake_case value when it is set and otherwise fall back to the camelCase one. Callers get one
 * answer whichever scheme filled the object. Description, image URL and image description each
 * have a single backing field that both schemes' accessors share.
 */
package com.quaritra.vote.entity;

import com.quaritra.vote.util.StringUtil;

import java.io.Serializable;

public class Item implements Serializable {

	/**
	 * Apart from the image and description fields, these camelCase fields have setters but no
	 * getters. They are read only as fallbacks by the snake_case getters below.
	 */
	private int itemIndex;
	private int itemType;
	private int itemCount;
	private String itemTitle;
	private int questionAnswerCount;
	private String itemBusinessUrl;
	private String itemImageUrl;
	private String itemDescription;
	private String itemImageDescription;
	/**
	 * Snake_case twins of the fields above. To the getters, a 0 or empty value here means not set,
	 * and they then use the camelCase twin.
	 */
	private int item_type;
	private int isanswer;
	private String item_weixin_and_friend_count;
	private String item_weixin_count;
	private String item_friend_count;
	private String question_end_date;
	private int item_count;
	private int is_selected;
	private int question_answer_count;
	private int item_index;
	private String item_title;
	private String item_business_url;
	
	
	private String otherValue;
	
	private int commentCount;

	public String getItemImageUrl() {
		return itemImageUrl;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public void setQuestionAnswerCount(int questionAnswerCount) {
		this.questionAnswerCount = questionAnswerCount;
	}

	public void setItemBusinessUrl(String itemBusinessUrl) {
		this.itemBusinessUrl = itemBusinessUrl;
	}

	public void setItemImageUrl(String itemImageUrl) {
		this.itemImageUrl = itemImageUrl;
	}

	public String getItemImageDescription() {
		return itemImageDescription;
	}

	public void setItemImageDescription(String itemImageDescription) {
		this.itemImageDescription = itemImageDescription;
	}

	public String getItemDescription() {
		return itemDescription;
	}

	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	public String getItem_business_url() {
		// When StringUtil.isEmpty reports item_business_url empty, itemBusinessUrl is returned
		// instead, and that one may itself be null.
		if (StringUtil.isEmpty(item_business_url)) {
			return itemBusinessUrl;
		} else {
			return item_business_url;
		}
	}

	public void setItem_business_url(String item_business_url) {
		this.item_business_url = item_business_url;
	}

	public String getOtherValue() {
		return otherValue;
	}

	public void setOtherValue(String otherValue) {
		this.otherValue = otherValue;
	}

	public int getItem_type() {
		// 0 counts as unset: item_type 0 with itemType 5 gives 5. A real type of 0 can only come
		// back when itemType is also 0.
		if (item_type == 0) {
			return itemType;
		} else {
			return item_type;
		}
	}

	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}

	/**
	 * Alias accessors for itemDescription, so setItem_description and setItemDescription overwrite
	 * the same field.
	 */
	public String getItem_description() {
		return itemDescription;
	}

	public void setItem_description(String item_description) {
		this.itemDescription = item_description;
	}

	public int getIsanswer() {
		return isanswer;
	}

	public void setIsanswer(int isanswer) {
		this.isanswer = isanswer;
	}

	public String getItem_weixin_and_friend_count() {
		return item_weixin_and_friend_count;
	}

	public void setItem_weixin_and_friend_count(
			String item_weixin_and_friend_count) {
		this.item_weixin_and_friend_count = item_weixin_and_friend_count;
	}

	public String getItem_weixin_count() {
		return item_weixin_count;
	}

	public void setItem_weixin_count(String item_weixin_count) {
		this.item_weixin_count = item_weixin_count;
	}

	public String getItem_friend_count() {
		return item_friend_count;
	}

	public void setItem_friend_count(String item_friend_count) {
		this.item_friend_count = item_friend_count;
	}

	public String getQuestion_end_date() {
		return question_end_date;
	}

	public void setQuestion_end_date(String question_end_date) {
		this.question_end_date = question_end_date;
	}

	public int getItem_count() {
		if (item_count == 0) {
			return itemCount;
		} else {
			return item_count;
		}
	}

	public void setItem_count(int item_count) {
		this.item_count = item_count;
	}

	public int getIs_selected() {
		return is_selected;
	}

	public void setIs_selected(int is_selected) {
		this.is_selected = is_selected;
	}

	public int getQuestion_answer_count() {
		// As with item_count, a 0 here falls back to questionAnswerCount.
		if (question_answer_count == 0) {
			return questionAnswerCount;
		} else {
			return question_answer_count;

		}
	}

	public void setQuestion_answer_count(int question_answer_count) {
		this.question_answer_count = question_answer_count;
	}

	public String getItem_image_description() {
		// Never returns null: a null description becomes "" and any other is trimmed, so " red "
		// gives "red". getItemImageDescription returns the raw value.
		return this.itemImageDescription == null ? "" : this.itemImageDescription.trim();
	}

	public String getItem_image_url() {
		return itemImageUrl;
	}

	public int getItem_index() {
		// Example: item_index 0 with itemIndex 3 returns 3, while item_index 2 returns 2 whatever
		// itemIndex holds.
		return item_index == 0 ? itemIndex : item_index;
	}

	public String getItem_title() {
		if (StringUtil.isEmpty(item_title)) {
			return itemTitle;
		} else {
			return item_title;
		}
	}

	/**
	 * These two setters write the shared camelCase fields, so they and
	 * setItemImageDescription/setItemImageUrl replace each other's values.
	 */
	public void setItem_image_description(String item_image_description) {
		this.itemImageDescription = item_image_description;
	}

	public void setItem_image_url(String item_image_url) {
		this.itemImageUrl = item_image_url;
	}

	public void setItem_index(int item_index) {
		this.item_index = item_index;
	}

	public void setItem_title(String item_title) {
		this.item_title = item_title;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
}
