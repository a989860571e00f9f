/*
 * Holds what a login returns: user id, nickname, head image, union id, a success flag kept as a
 * String, and a list of FriendDB records. Holding FriendDB entries here writes nothing to the
 * database.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class LoginResult {
	
	private String userID;
	private String nickname;
	private String headimage;
	/**
	 * isSuccess is a String, so callers compare its text rather than test a boolean.
	 */
	private String isSuccess;
	private String unionID;
	
	
	private ArrayList<FriendDB> friendList;

	
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getIsSuccess() {
		return isSuccess;
	}
	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}
	public ArrayList<FriendDB> getFriendList() {
		return friendList;
	}
	public void setFriendList(ArrayList<FriendDB> friendList) {
		this.friendList = friendList;
	}
	public String getUnionID() {
		return unionID;
	}
	public void setUnionID(String unionID) {
		this.unionID = unionID;
	}
	
	
	
	

}
