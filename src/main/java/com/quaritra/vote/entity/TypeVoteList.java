/*
 * Wraps a list of TypeVote entries, shared by reference and null until set.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class TypeVoteList {
	
	private ArrayList<TypeVote> voteList;

	public ArrayList<TypeVote> getVoteList() {
		return voteList;
	}

	public void setVoteList(ArrayList<TypeVote> voteList) {
		this.voteList = voteList;
	}

	
}
