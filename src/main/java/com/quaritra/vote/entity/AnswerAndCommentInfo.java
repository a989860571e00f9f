/*
 * Carries a question's answer-and-comment payload: reward settings, counts, display flags, title
 * and picture data, and the list of AnswerAndComments rows. Only getInfo has logic, creating an
 * empty list on first access so callers can iterate it without a null check. Every other member is
 * a plain field with a getter and setter.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class AnswerAndCommentInfo {
	private int isReward;
	private int rewardDisplay;
	/**
	 * Typed as Object, so whatever value was stored is returned unchanged, with no conversion.
	 */
	private Object rightAnswers;
	private String rewardDescription;
	/**
	 * questionAnswerCount and questionCommentCount are stored as given; nothing here keeps them in
	 * step with the size of info.
	 */
	private int questionAnswerCount;
	private int modelType;
	public String getRewardDescription() {
		return rewardDescription;
	}

	public void setRewardDescription(String rewardDescription) {
		this.rewardDescription = rewardDescription;
	}

	public Object getRightAnswers() {
		return rightAnswers;
	}

	public void setRightAnswers(Object rightAnswers) {
		this.rightAnswers = rightAnswers;
	}

	public int getModelType() {
		return modelType;
	}

	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

	private int questionCommentCount;
	private int isOpenAnswer;// 是否公开问答
	private int questionIslocaldisplay;// 是否仅地区可见
	private String questionTietle;// 问答标题
	private String pictureTemplateId;// 问答配图所用的模板id
	private String questionImageUrl;// 问答配图的url
	private int wrapperType;
	private int rewardType;

	public int getQuestionCommentCount() {
		return questionCommentCount;
	}

	public void setQuestionCommentCount(int questionCommentCount) {
		this.questionCommentCount = questionCommentCount;
	}

	public int getIsOpenAnswer() {
		return isOpenAnswer;
	}

	public void setIsOpenAnswer(int isOpenAnswer) {
		this.isOpenAnswer = isOpenAnswer;
	}

	public int getQuestionIslocaldisplay() {
		return questionIslocaldisplay;
	}

	public void setQuestionIslocaldisplay(int questionIslocaldisplay) {
		this.questionIslocaldisplay = questionIslocaldisplay;
	}

	public String getQuestionTietle() {
		return questionTietle;
	}

	public void setQuestionTietle(String questionTietle) {
		this.questionTietle = questionTietle;
	}

	public String getPictureTemplateId() {
		return pictureTemplateId;
	}

	public void setPictureTemplateId(String pictureTemplateId) {
		this.pictureTemplateId = pictureTemplateId;
	}

	public String getQuestionImageUrl() {
		return questionImageUrl;
	}

	public void setQuestionImageUrl(String questionImageUrl) {
		this.questionImageUrl = questionImageUrl;
	}

	public int getWrapperType() {
		return wrapperType;
	}

	public void setWrapperType(int wrapperType) {
		this.wrapperType = wrapperType;
	}

	public int getIsReward() {
		return isReward;
	}

	public void setIsReward(int isReward) {
		this.isReward = isReward;
	}

	public int getQuestionAnswerCount() {
		return questionAnswerCount;
	}

	public void setQuestionAnswerCount(int questionAnswerCount) {
		this.questionAnswerCount = questionAnswerCount;
	}

	public int getRewardDisplay() {
		return rewardDisplay;
	}

	public void setRewardDisplay(int rewardDisplay) {
		this.rewardDisplay = rewardDisplay;
	}

	public int getRewardType() {
		return rewardType;
	}

	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}


	/**
	 * Creates an empty list and keeps it, so later calls return the same instance and anything
	 * added to it persists; a null set through setInfo is replaced on the next call.
	 */
	public ArrayList<AnswerAndComments> getInfo() {
		if (info == null) {
			info = new ArrayList<AnswerAndComments>();
		}
		return info;
	}

	public void setInfo(ArrayList<AnswerAndComments> info) {
		this.info = info;
	}

	/**
	 * Null until setInfo or the first getInfo call.
	 */
	private ArrayList<AnswerAndComments> info;

}
