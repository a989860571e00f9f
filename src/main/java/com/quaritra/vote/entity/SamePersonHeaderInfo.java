/*
 * Holds the profile header for one person: head image, nikename, sex, birthday, description,
 * province name, two follow counts and a status value. sex and birthday are raw Strings that no
 * accessor parses or checks.
 */
package com.quaritra.vote.entity;

public class SamePersonHeaderInfo {
	private String headimage;
	private String nikename;
	private String sex;
	/**
	 * Two separate int counters, each 0 until its setter runs.
	 */
	private int attention_count;
	private int attentioned_count;
	/**
	 * No status constants exist in this class, so the int is passed through as received.
	 */
	private int status;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getAttention_count() {
		return attention_count;
	}

	public void setAttention_count(int attention_count) {
		this.attention_count = attention_count;
	}

	public int getAttentioned_count() {
		return attentioned_count;
	}

	public void setAttentioned_count(int attentioned_count) {
		this.attentioned_count = attentioned_count;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Declared after the first accessors; like the other Strings they start null.
	 */
	private String birthday;
	private String user_description;
	private String provincename;
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public String getNikename() {
		return nikename;
	}

	public void setNikename(String nikename) {
		this.nikename = nikename;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getUser_description() {
		return user_description;
	}

	public void setUser_description(String user_description) {
		this.user_description = user_description;
	}
}
