package com.quaritra.vote.entity;

/**
 * One vote of a friend in the recommended list: its id, title, type, status, end date, answer count
 * and owner.
 */
public class FriendsAnswer {
	private String question_id;
	private String question_tietle;
	private String type;
	private String status;
	private String question_endDate;
	private String question_answer_count;
	private String nickname;
	private String headimage;

	public String getQuestion_id() {
		return question_id;
	}

	public String getQuestion_tietle() {
		return question_tietle;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public String getQuestion_endDate() {
		return question_endDate;
	}

	public String getQuestion_answer_count() {
		return question_answer_count;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimage() {
		return headimage;
	}
}
