/*
 * Carries a vote result: an int success flag, a message, the answer count and an Item list. The
 * answer count is reached through get/setQuestion_answer_count, and serializing an instance
 * requires the listed items to be serializable.
 */
package com.quaritra.vote.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VoteResult implements Serializable  {
	
	private int isSuccess;
	private String msg;
	private int questionAnswerCount;
	private ArrayList<Item> item;
	
	
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getQuestion_answer_count() {
		return questionAnswerCount;
	}
	public void setQuestion_answer_count(int question_answer_count) {
		this.questionAnswerCount = question_answer_count;
	}
	public ArrayList<Item> getItem() {
		return item;
	}
	public void setItem(ArrayList<Item> item) {
		this.item = item;
	}
	public int getIsSuccess() {
		return isSuccess;
	}
	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

}
