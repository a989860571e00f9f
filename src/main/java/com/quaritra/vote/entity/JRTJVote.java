/*
 * Wraps a list of FriendsAnswer. The setter stores the given list as it is, with no copy.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class JRTJVote {

	private ArrayList<FriendsAnswer> jrtjVoteList;

	public ArrayList<FriendsAnswer> getJrtjVoteList() {
		return jrtjVoteList;
	}

	public void setJrtjVoteList(ArrayList<FriendsAnswer> friendsAnswerList) {
		this.jrtjVoteList = friendsAnswerList;
	}

}
