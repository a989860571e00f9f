/*
 * Holds one group member's nickname, sort letters, friend id and head image as Strings, with a
 * getter and setter for each and no other logic.
 */
package com.quaritra.vote.activity;

public class GroupMemberBean {
   
   private String nikename;
   private String sortLetters;
   private String friends_id;
   private String headimage;
public String getNikename() {
	return nikename;
}
public void setNikename(String nikename) {
	this.nikename = nikename;
}
public String getSortLetters() {
	return sortLetters;
}
public void setSortLetters(String sortLetters) {
	this.sortLetters = sortLetters;
}
public String getFriends_id() {
	return friends_id;
}
public void setFriends_id(String friends_id) {
	this.friends_id = friends_id;
}
public String getHeadimage() {
	return headimage;
}
public void setHeadimage(String headimage) {
	this.headimage = headimage;
}

   
}
