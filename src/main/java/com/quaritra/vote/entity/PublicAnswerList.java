/*
 * Carries one question's answer page: the question title, template id and image, the answers in
 * result, the answer total, and int flags for answering, list visibility and where the question
 * comes from. It only stores and returns these values through paired getters and setters.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class PublicAnswerList {

	/**
	 * 问题标题
	 */
	private String questionTietle;

	/** 图片模板id */
	private int pictureTemplateId;

	/** 问题图片 */
	private String questionImageUrl;

	/**
	 * 该问题的回答列表
	 */
	private ArrayList<PublicAnswer> result;

	/**
	 * 判断是否可自己回答该条问题，1为可回答，0为不可回答
	 */
	private int isOpenAnswer;
	/**
	 * 答案总数
	 */
	private int total;

	/** 用来判断是否答案列表是否可见 */

	private int isSuccess;

	public int getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	/** 判断是自己发起的，还是偶遇专区的 */

	private int questionIslocaldisplay;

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

	public String getQuestionTietle() {
		return questionTietle;
	}

	public void setQuestionTietle(String questionTietle) {
		this.questionTietle = questionTietle;
	}

	/**
	 * Returns the stored list itself, not a copy, so the caller and this object share it; null
	 * until setResult runs.
	 */
	public ArrayList<PublicAnswer> getResult() {
		return result;
	}

	public void setResult(ArrayList<PublicAnswer> result) {
		this.result = result;
	}

	/**
	 * Holds whatever int the setter received; the 1/0 meaning in the field comment is not enforced
	 * here.
	 */
	public int getIsOpenAnswer() {
		return isOpenAnswer;
	}

	public void setIsOpenAnswer(int isOpenAnswer) {
		this.isOpenAnswer = isOpenAnswer;
	}

	/**
	 * total is set on its own and is not read from result, so setting a result of 10 answers
	 * leaves total at its last value, 0 if never set.
	 */
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getQuestionIslocaldisplay() {
		return questionIslocaldisplay;
	}

	public void setQuestionIslocaldisplay(int questionIslocaldisplay) {
		this.questionIslocaldisplay = questionIslocaldisplay;
	}

}
