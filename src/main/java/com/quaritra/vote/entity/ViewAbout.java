package com.quaritra.vote.entity;

/**
 * The bar of a point: its question id, how many answered and how many comments there are.
 */
public class ViewAbout {
	private int questionId;
	private int answerCount;
	private int commentNum;

	public int getQuestionId() {
		return questionId;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public int getCommentNum() {
		return commentNum;
	}
}
