/*
 * Serializable wrapper around a list of FriendsInfo. The list is stored as the setter gives it and
 * is null until set.
 */
package com.quaritra.vote.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FriendsList implements Serializable {
	
	private ArrayList<FriendsInfo> friend;

	public ArrayList<FriendsInfo> getFriend() {
		return friend;
	}

	public void setFriend(ArrayList<FriendsInfo> friend) {
		this.friend = friend;
	}

	

}
