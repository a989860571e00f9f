/*
 * Pairs a count with a list of FriendInfo2. The count is stored separately, so nothing keeps it
 * equal to the list's size.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class FriendsList2 {
	private int count;
	private ArrayList<FriendInfo2> friendList;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public ArrayList<FriendInfo2> getFriendList() {
		return friendList;
	}
	public void setFriendList(ArrayList<FriendInfo2> friendList) {
		this.friendList = friendList;
	}

}
