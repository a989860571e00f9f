/*
 * Holds an answering user's id and nickname as Strings.
 */
package com.quaritra.vote.entity;

public class SameVPerson {

	/**
	 * 群投id
	 */
	private String answerUserID;

	/**
	 * 群投昵称
	 */
	private String nickname;

	public String getAnswerUserID() {
		return answerUserID;
	}

	public void setAnswerUserID(String answerUserID) {
		this.answerUserID = answerUserID;
	}

	/**
	 * The accessor pair is named NickName while the field is nickname.
	 */
	public String getNickName() {
		return nickname;
	}

	public void setNickName(String nickName) {
		this.nickname = nickName;
	}
}
