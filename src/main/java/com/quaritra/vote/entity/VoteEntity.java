/*
 * Holds a short form of one vote (id, title, description, image) plus a picked flag for a
 * selection list. It is Serializable and every field has both a getter and a setter, so a list of
 * these can be built, toggled and passed on whole.
 */
package com.quaritra.vote.entity;

import java.io.Serializable;

/**
 * A short form of one of my votes (id, title, description, image), and whether it is picked.
 */
public class VoteEntity implements Serializable {
	/**
	 * A fixed version id keeps Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * questionId is an int here, while FriendsAnswer keeps question_id as a String, so moving
	 * between the two needs a parse.
	 */
	private int questionId;
	private String questionTietle;
	private String questionDescription;
	private String questionImage;
	/**
	 * select is not part of the vote; it starts false and marks whether this row is picked.
	 */
	private boolean select;

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getQuestionTietle() {
		return questionTietle;
	}

	public void setQuestionTietle(String questionTietle) {
		this.questionTietle = questionTietle;
	}

	public String getQuestionDescription() {
		return questionDescription;
	}

	public void setQuestionDescription(String questionDescription) {
		this.questionDescription = questionDescription;
	}

	public String getQuestionImage() {
		return questionImage;
	}

	public void setQuestionImage(String questionImage) {
		this.questionImage = questionImage;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
