/*
 * Serializable wrapper for a list of NewFriendsInfo under the property friend; the list is null
 * until setFriend and is returned as the same reference.
 */
package com.quaritra.vote.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class NewFriendsList implements Serializable{

	private static final long serialVersionUID = 1L;
	private ArrayList<NewFriendsInfo> friend;
	public ArrayList<NewFriendsInfo> getFriend() {
		return friend;
	}
	public void setFriend(ArrayList<NewFriendsInfo> friend) {
		this.friend = friend;
	}
	
}
