/*
 * Keeps friend records as LitePal rows, one userUnionid and userType each. Every lookup goes
 * through findById, which also deletes extra rows for the id. isFriend, addFriendById and
 * moveFriendById build on that lookup.
 */
package com.quaritra.vote.entity;

import java.util.List;

import org.litepal.crud.DataSupport;

public class FriendDB extends DataSupport {
	private String userUnionid;
	private String userType;

	public FriendDB() {

	}

	public FriendDB(String userUnionid, String userType) {
		this.userUnionid = userUnionid;
		this.userType = userType;
	}

	public String getUserUnionid() {
		return userUnionid;
	}

	public void setUserUnionid(String userUnionid) {
		this.userUnionid = userUnionid;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public static FriendDB findById(String id) {
		FriendDB fdb = null;
		List<FriendDB> list = DataSupport.where("userUnionid = ?", id).find(
				FriendDB.class);
		if (list != null && list.size() > 0) {
			removeDuplicate(list);
			fdb = list.get(0);
		}
		return fdb;
	}

	// 删除相同数据
	private static void removeDuplicate(List<FriendDB> list) {
		// Deletes matches from index 1 onward in the database but leaves them in the list, so the
		// caller's get(0) still returns the first. For example, three matches leave one row.
		if (list.size() > 1) {
			for (int i = 1; i < list.size(); i++) {
				FriendDB fdb = list.get(i);
				fdb.delete();
			}
		}
	}

	// return true存在
	public static boolean isFriend(String id) {
		return findById(id) != null;
	}

	// 增加好友
	public static void addFriendById(String id) {
		FriendDB friend = new FriendDB(id, String.valueOf(2));
		// Saves only when no row for the id exists, so repeated calls add no duplicates.
		if (!isFriend(id)) {
			friend.save();
		}
	}

	// 删除好友
	public static void moveFriendById(String id) {
		FriendDB fdb = FriendDB.findById(id);
		if (fdb != null) {
			fdb.delete();
		}
	}

}
