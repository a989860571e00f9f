package com.quaritra.vote.entity;

import java.util.ArrayList;

/**
 * One page of my votes that can become a guess vote.
 */
public class VoteAbstuctList {
	private ArrayList<VoteEntity> list;

	public ArrayList<VoteEntity> getList() {
		return list;
	}
}
