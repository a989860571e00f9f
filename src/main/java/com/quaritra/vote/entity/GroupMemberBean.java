/*
 * Holds one friend row for a pick-friends list: id, name, sex, head image and the letters the row
 * is sorted by. Every field has a setter, so the row is built up field by field.
 */
package com.quaritra.vote.entity;

import java.io.Serializable;

/**
 * One friend in a pick-friends list, with the first letter its row is sorted by.
 */
public class GroupMemberBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String friends_id;
	private String name;
	/**
	 * sex can be set but has no getter here, so this class never reads it back.
	 */
	private String sex;
	private String headimage;
	/**
	 * sortLetters is stored as given; nothing here checks that it is one letter.
	 */
	private String sortLetters;

	public String getFriends_id() {
		return friends_id;
	}

	public void setFriends_id(String friends_id) {
		this.friends_id = friends_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
