/*
 * Holds one answer entry of a public question as a mutable bean: who answered (nickname, head
 * image, friendID, logID), when, where it came from, its friend and comment counts, visibility
 * flags and the list of chosen items. Each field keeps the Java default (0, 0L or null) until its
 * setter runs, and no accessor checks or converts a value.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

public class PublicAnswerItem {

	/**
	 * is_open_answer, isme and is_ask_open are int flags; the class stores any int it is given and
	 * does not limit them to 0 or 1.
	 */
	private int is_open_answer;

	private int isme;

	private long addtime;

	private int is_ask_open;// 发起问题是否可见

	/**
	 * No constants are defined for answer_permission here; it reads 0 until set.
	 */
	private int answer_permission;

	public int getAnswer_permission() {
		return answer_permission;
	}

	public void setAnswer_permission(int answer_permission) {
		this.answer_permission = answer_permission;
	}

	public int getIs_ask_open() {
		return is_ask_open;
	}

	public void setIs_ask_open(int is_ask_open) {
		this.is_ask_open = is_ask_open;
	}

	/**
	 * 关注人数
	 */
	private int friend_count;

	/**
	 * 评论数
	 */
	private int comment_count;

	/** 来源，取值见 FROM_QQ、FROM_WENXIN、FROM_QUARITRA */
	private int from_source;

	private String headimage;

	private String nickname;

	/**
	 * The getter returns this same list reference, so edits a caller makes to it show up in this
	 * object; it is null until setItems runs.
	 */
	private ArrayList<Item> items;
	// 关注我的id
	private int friendID;
	// 从app发出的答案ID
	private int logID;
	// 1 为QQ, 2为微信, 3 为 弯言app

	public final static int FROM_QUARITRA = 3;
	/**
	 * The three codes are 1, 2 and 3, so an unset from_source, which defaults to 0, matches none
	 * of them.
	 */
	public final static int FROM_QQ = 1;
	public final static int FROM_WENXIN = 2;

	public int getFriendID() {
		return friendID;
	}

	public void setFriendID(int friendID) {
		this.friendID = friendID;
	}

	public int getFriend_count() {
		return friend_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setFriend_count(int friend_count) {
		this.friend_count = friend_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public long getAddtime() {
		return addtime;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public int getFrom_source() {
		return from_source;
	}

	public void setFrom_source(int from_source) {
		this.from_source = from_source;
	}

	public String getHeadimage() {
		return headimage;
	}

	public int getIs_open_answer() {
		return is_open_answer;
	}

	public int getIsme() {
		return isme;
	}

	public ArrayList<Item> getItems() {
		return items;
	}

	public int getLogID() {
		return logID;
	}

	public String getNickname() {
		return nickname;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public void setIs_open_answer(int is_open_answer) {
		this.is_open_answer = is_open_answer;
	}

	public void setIsme(int isme) {
		this.isme = isme;
	}

	public void setItems(ArrayList<Item> items) {
		this.items = items;
	}

	public void setLogID(int logID) {
		this.logID = logID;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
