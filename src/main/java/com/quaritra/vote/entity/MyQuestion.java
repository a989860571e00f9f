/*
 * Bean for one question in a listing, with its title, image, answer count, publish time and
 * status, and the category item it belongs to. Most fields are exposed under snake_case or
 * unrelated accessor names, so the bean property names differ from the field names.
 */
package com.quaritra.vote.entity;

public class MyQuestion {

	private String questionTietle;// 标题
	private String questionImageUrl;// 问题图片
	private int questionAnswerCount;// 问题的回答数量
	private String itemImageDescription;// 类别图片描述
	private String itemImageUrl;// 类别图片url
	private int itemIndex;// 分类排序标识
	private String itemTitle;// 问题项描述
	/**
	 * public_date is a String while questionPublishDate is a long; they are separate fields and
	 * neither accessor converts or fills the other.
	 */
	private String public_date;
	private int pictureTemplateId;
	private int questionId;// 问题的id
	private long questionPublishDate;// 发布时间
	private long questionStatus;// 发布状态
	private int itemCount;// 类别问题的数量

	public String getQuestion_image_url() {
		return questionImageUrl;
	}

	public void setQuestion_image_url(String question_image_url) {
		this.questionImageUrl = question_image_url;
	}

	public int getAnswer_count() {
		return questionAnswerCount;
	}

	public void setAnswer_count(int answer_count) {
		this.questionAnswerCount = answer_count;
	}

	public String getItem_image_description() {
		return itemImageDescription;
	}

	public void setItem_image_description(String item_image_description) {
		this.itemImageDescription = item_image_description;
	}

	public String getItem_image_url() {
		return itemImageUrl;
	}

	public void setItem_image_url(String item_image_url) {
		this.itemImageUrl = item_image_url;
	}

	public int getItem_index() {
		return itemIndex;
	}

	public void setItem_index(int item_index) {
		this.itemIndex = item_index;
	}

	public String getItem_title() {
		return itemTitle;
	}

	public void setItem_title(String item_title) {
		this.itemTitle = item_title;
	}

	public String getPublic_date() {
		return public_date;
	}

	public void setPublic_date(String public_date) {
		this.public_date = public_date;
	}

	public int getQuestion_id() {
		return questionId;
	}

	public void setQuestion_id(int question_id) {
		this.questionId = question_id;
	}

	public long getQuestion_publish_date() {
		return questionPublishDate;
	}

	public void setQuestion_publish_date(long question_publish_date) {
		this.questionPublishDate = question_publish_date;
	}

	public long getQuestion_status() {
		return questionStatus;
	}

	public void setQuestion_status(long question_status) {
		this.questionStatus = question_status;
	}

	/**
	 * The property question_title is backed by the field questionTietle.
	 */
	public String getQuestion_title() {
		return questionTietle;
	}

	public void setQuestion_title(String question_title) {
		this.questionTietle = question_title;
	}

	/**
	 * getTotal and setTotal read and write itemCount, and getType and setType below read and write
	 * pictureTemplateId, so a property named total or type carries those values.
	 */
	public int getTotal() {
		return itemCount;
	}

	public void setTotal(int total) {
		this.itemCount = total;
	}

	public int getType() {
		return pictureTemplateId;
	}

	public void setType(int type) {
		this.pictureTemplateId = type;
	}

}
