package com.quaritra.vote.entity;

import java.util.ArrayList;

/**
 * One page of the editor-recommended votes.
 */
public class EditeRecomendList {
	private ArrayList<Vote> vote;

	public ArrayList<Vote> getVote() {
		return vote;
	}
}
