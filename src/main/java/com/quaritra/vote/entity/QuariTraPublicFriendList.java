/*
 * Holds a list of QuariTraPublicFriend entries behind a plain getter and setter; the list is null
 * until set.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class QuariTraPublicFriendList {

	private ArrayList<QuariTraPublicFriend> friend;

	public ArrayList<QuariTraPublicFriend> getFriend() {
		return friend;
	}

	public void setFriend(ArrayList<QuariTraPublicFriend> friend) {
		this.friend = friend;
	}

}
