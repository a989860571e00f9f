/*
 * Serializable bean for one answer as shown publicly: the answerer's id, nickname and head image,
 * the time it was added, visibility and origin markers, and the list of SelectedItem choices.
 * Counts and flags are held as Strings, so callers parse them before doing arithmetic or
 * comparisons.
 */
package com.quaritra.vote.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure, and any
 * change to fields or members alters it.
 */
public class PublicAnswer implements Serializable{
	
	private String friendID;
	private String answer_permission;
	/**
	 * addtime is the only numeric field, a long; every other field apart from items is a String.
	 */
	private long addtime;
	private String headimage;
	//好友数量
	private String friend_count;
	// 问答体
	private String logID;
	// 昵称
	private String nickname;
	// 评论数量
	private String comment_count;
	//是否公开
	private String is_open_answer;
	/**
	 * is_ask_open and isme are Strings stored as given, with no check of their values.
	 */
	private String is_ask_open;
	private String isme;
	private String from_source;
	/**
	 * Null until setItems; the getter returns the stored list itself.
	 */
	private ArrayList<SelectedItem> items;
	
	public String getFriendID() {
		return friendID;
	}
	public void setFriendID(String friendID) {
		this.friendID = friendID;
	}
	public long getAddtime() {
		return addtime;
	}
	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	public String getFriend_count() {
		return friend_count;
	}
	public void setFriend_count(String friend_count) {
		this.friend_count = friend_count;
	}
	public String getFrom_source() {
		return from_source;
	}
	public void setFrom_source(String from_source) {
		this.from_source = from_source;
	}
	public String getHeadimage() {
		return headimage;
	}
	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}
	public String getIs_open_answer() {
		return is_open_answer;
	}
	public void setIs_open_answer(String is_open_answer) {
		this.is_open_answer = is_open_answer;
	}
	public String getIs_ask_open() {
		return is_ask_open;
	}
	public void setIs_ask_open(String is_ask_open) {
		this.is_ask_open = is_ask_open;
	}
	public String getIsme() {
		return isme;
	}
	public void setIsme(String isme) {
		this.isme = isme;
	}
	public ArrayList<SelectedItem> getItems() {
		return items;
	}
	public void setItems(ArrayList<SelectedItem> items) {
		this.items = items;
	}
	public String getLogID() {
		return logID;
	}
	public void setLogID(String logID) {
		this.logID = logID;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAnswer_permission() {
		return answer_permission;
	}
	public void setAnswer_permission(String answer_permission) {
		this.answer_permission = answer_permission;
	}
}
