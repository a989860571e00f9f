package com.quaritra.vote.entity;

import java.util.ArrayList;

/**
 * Reply of my favourites list: the collected votes.
 */
public class CollectionVoteList {
	private ArrayList<CollectionItem> scContent;

	public ArrayList<CollectionItem> getScContent() {
		return scContent;
	}
}
