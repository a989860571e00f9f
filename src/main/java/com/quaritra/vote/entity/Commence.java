package com.quaritra.vote.entity;

import java.util.ArrayList;

/**
 * One comment under an answer on the first page: who wrote it, to whom, its type, text and @
 * persons.
 */
public class Commence {
	private String nickname;
	private String to_nickname;
	private String commentUserid;
	private String comment_type;
	private String content;
	private ArrayList<PersonAt> at;

	public String getNickname() {
		return nickname;
	}

	public String getTo_nickname() {
		return to_nickname;
	}

	public String getCommentUserid() {
		return commentUserid;
	}

	public String getComment_type() {
		return comment_type;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<PersonAt> getAt() {
		return at;
	}
}
