/*
 * Holds one question entry of a category list: category id, title, question id, publish date,
 * status, answer and item counts, template id, three image strings and the poster's nickname, type
 * and union id. It is a plain bean; values are stored and returned unchanged.
 */
package com.quaritra.vote.entity;

public class TypeVote {
	
	/**分类id*/
	private int chidCategoryId;
	/**问题回答数量*/
	private int questionAnswerCount;
	/**问题标题*/
	private String questionTietle;
	/**问题id*/
	private int questionId ;
	/**图片模板id*/
	private int pictureTemplateId;
	
	private String nickname;
	
	/**
	 * Three separate image strings for the question, the item and the description; each is null
	 * until its setter runs.
	 */
	private String questionImageUrl;
	
	private String itemImage;
	
	/**
	 * No status constants are defined here, so the int is passed through as received and reads 0
	 * when unset; userType works the same way.
	 */
	private int questionStatus;
	
	private String questionDescriptionImg;
	
	/**
	 * Stored as given and not computed from any other field.
	 */
	private int itemCount;
	
	private int userType;
	
	/**
	 * Kept as an opaque String that no accessor checks.
	 */
	private String userUnionid;
	
	/**
	 * Kept as text; this class does no date parsing or formatting.
	 */
	private String questionPublishDate;

	public int getChidCategoryId() {
		return chidCategoryId;
	}

	public void setChidCategoryId(int chidCategoryId) {
		this.chidCategoryId = chidCategoryId;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public String getItemImage() {
		return itemImage;
	}

	public void setItemImage(String itemImage) {
		this.itemImage = itemImage;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getPictureTemplateId() {
		return pictureTemplateId;
	}

	public void setPictureTemplateId(int pictureTemplateId) {
		this.pictureTemplateId = pictureTemplateId;
	}

	public int getQuestionAnswerCount() {
		return questionAnswerCount;
	}

	public void setQuestionAnswerCount(int questionAnswerCount) {
		this.questionAnswerCount = questionAnswerCount;
	}

	public String getQuestionDescriptionImg() {
		return questionDescriptionImg;
	}

	public void setQuestionDescriptionImg(String questionDescriptionImg) {
		this.questionDescriptionImg = questionDescriptionImg;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getQuestionImageUrl() {
		return questionImageUrl;
	}

	public void setQuestionImageUrl(String questionImageUrl) {
		this.questionImageUrl = questionImageUrl;
	}

	public String getQuestionPublishDate() {
		return questionPublishDate;
	}

	public void setQuestionPublishDate(String questionPublishDate) {
		this.questionPublishDate = questionPublishDate;
	}

	public int getQuestionStatus() {
		return questionStatus;
	}

	public void setQuestionStatus(int questionStatus) {
		this.questionStatus = questionStatus;
	}

	public String getQuestionTietle() {
		return questionTietle;
	}

	public void setQuestionTietle(String questionTietle) {
		this.questionTietle = questionTietle;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserUnionid() {
		return userUnionid;
	}

	public void setUserUnionid(String userUnionid) {
		this.userUnionid = userUnionid;
	}

}
