package com.quaritra.vote.entity;

import java.util.ArrayList;

/**
 * One page of the votes on the home page.
 */
public class FirstPageVoteList {
	private ArrayList<FristPageListItem> indexVoteInfo;

	public ArrayList<FristPageListItem> getIndexVoteInfo() {
		return indexVoteInfo;
	}
}
