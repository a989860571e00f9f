/*
 * Holds one comment under a friend's answer: the author fields, the reply-target fields, the @
 * list, the text and its time. Every field except the @ list is a String. Every field has a
 * setter, so an item can be built locally as well as parsed. to_userid can be set but has no
 * getter, so of the target fields only the nickname and unionid are read back.
 */
package com.quaritra.vote.entity;

import java.util.ArrayList;

/**
 * One comment under a friend answer: author, reply target, type, @ friends, text and time.
 */
public class CommenceItem {
	private String userid;
	private String nickname;
	private String headimage;
	private String to_userid;
	private String to_nickname;
	private String to_unionid;
	private String comment_type;
	private String is_at;
	private ArrayList<FriendsAt> at;
	private String content;
	/**
	 * Kept as text, unlike the long millisecond addDate in Comment.
	 */
	private String addtime;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeadimage() {
		return headimage;
	}

	public void setHeadimage(String headimage) {
		this.headimage = headimage;
	}

	public void setTo_userid(String to_userid) {
		this.to_userid = to_userid;
	}

	public String getTo_nickname() {
		return to_nickname;
	}

	public void setTo_nickname(String to_nickname) {
		this.to_nickname = to_nickname;
	}

	public String getTo_unionid() {
		return to_unionid;
	}

	public void setTo_unionid(String to_unionid) {
		this.to_unionid = to_unionid;
	}

	public String getComment_type() {
		return comment_type;
	}

	public void setComment_type(String comment_type) {
		this.comment_type = comment_type;
	}

	public String getIs_at() {
		return is_at;
	}

	public void setIs_at(String is_at) {
		this.is_at = is_at;
	}

	public ArrayList<FriendsAt> getAt() {
		return at;
	}

	public void setAt(ArrayList<FriendsAt> at) {
		this.at = at;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
