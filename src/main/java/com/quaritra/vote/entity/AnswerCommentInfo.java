package com.quaritra.vote.entity;

import java.util.ArrayList;

/**
 * The comments under one friend answer: the loaded items and their total count.
 */
public class AnswerCommentInfo {
	private ArrayList<CommenceItem> list;
	private int total;

	public ArrayList<CommenceItem> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
