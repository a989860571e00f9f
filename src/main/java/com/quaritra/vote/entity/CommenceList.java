package com.quaritra.vote.entity;

import java.util.ArrayList;

/**
 * One page of comments under a friend answer and their total (as text).
 */
public class CommenceList {
	private String total;
	private ArrayList<CommenceItem> list;

	public String getTotal() {
		return total;
	}

	public ArrayList<CommenceItem> getList() {
		return list;
	}
}
