package com.quaritra.vote.entity;

/**
 * Reply to publishing a vote: a message type, the new question id and a message.
 */
public class InitiateVoteResult {
	private int msgTypeID;
	private String questionID;
	private String msg;

	public int getMsgTypeID() {
		return msgTypeID;
	}

	public String getQuestionID() {
		return questionID;
	}

	public String getMsg() {
		return msg;
	}
}
