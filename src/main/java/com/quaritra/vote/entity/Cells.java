package com.quaritra.vote.entity;

import java.util.ArrayList;

/**
 * Reply of the vote analysis: isSuccess (0 = ok) and one Cell per option.
 */
public class Cells {
	private int isSuccess;
	private ArrayList<Cell> cells;

	public int getIsSuccess() {
		return isSuccess;
	}

	public ArrayList<Cell> getCells() {
		return cells;
	}
}
