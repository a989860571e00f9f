/*
 * Bean for a question's public answer listing: a list of PublicSameViewAswer entries plus
 * question-level settings such as display, reward and answer-openness flags, title, image and
 * counts. The accessors carry the field names unchanged, including the spelling questionTietle, so
 * that is the bean property name.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class PublicASList {
    /**
     * Null until setInfo is called; the getter hands back the same list, so changes made through
     * it are seen by every holder.
     */
    private ArrayList<PublicSameViewAswer> info;
    /**
     * These flags are plain ints with no range check here; what each value means is decided by the
     * code that reads them.
     */
    private int questionIslocaldisplay;
    private int isOpenAnswer;
    private int questionAnswerCount;
	private String questionTietle;
	private String questionImageUrl;
    private int pictureTemplateId;
    private int wrapperType;
    private int isReward;
    private int rewardDisplay;
    private int rewardType;
    private String rewardDescription;
    /**
     * rightAnswers is a single String, not a list, and is stored and returned unchanged.
     */
    private String rightAnswers;
	private int modelType;
	/**
	 * questionCommentCount and questionAnswerCount are separate tallies; nothing here derives
	 * either one from info or from the other, so info.size() can differ from questionAnswerCount.
	 */
	private int questionCommentCount;
	public ArrayList<PublicSameViewAswer> getInfo() {
		return info;
	}
	public void setInfo(ArrayList<PublicSameViewAswer> info) {
		this.info = info;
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
	public int getPictureTemplateId() {
		return pictureTemplateId;
	}
	public void setPictureTemplateId(int pictureTemplateId) {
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
	public String getRewardDescription() {
		return rewardDescription;
	}
	public void setRewardDescription(String rewardDescription) {
		this.rewardDescription = rewardDescription;
	}
	public String getRightAnswers() {
		return rightAnswers;
	}
	public void setRightAnswers(String rightAnswers) {
		this.rightAnswers = rightAnswers;
	}
	public int getModelType() {
		return modelType;
	}
	public void setModelType(int modelType) {
		this.modelType = modelType;
	}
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
}
