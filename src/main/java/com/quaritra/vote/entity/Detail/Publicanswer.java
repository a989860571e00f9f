/*
 * Pairs a list of Answeritem entries with a separately stored int total.
 */
package com.quaritra.vote.entity.Detail;

import java.util.ArrayList;

public class Publicanswer {

	private ArrayList<Answeritem> answeritem;

	/**
	 * Not derived from answeritem's size, so the two can differ when only one of them is set.
	 */
	private int total;

	public ArrayList<Answeritem> getAnsweritem() {
		return answeritem;
	}

	public void setAnsweritem(ArrayList<Answeritem> answeritem) {
		this.answeritem = answeritem;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	

}
