/*
 * A plain data holder for one answerer's entry in a vote's detail response. It holds the
 * answerer's open ID, nickname, avatar URL and a date string, several int fields such as isme and
 * samefriend, and the list of Item objects the answerer chose. It has no logic. Each getter
 * returns what its setter last stored, or the Java default (null or 0) if the setter was never
 * called.
 */
package com.quaritra.vote.entity.Detail;

import com.quaritra.vote.entity.Item;

import java.util.ArrayList;

public class Answeritem {
	
	private String weixinOpenID;
	private String nickname;
	private int isme;
	private int samefriend;
	private int answer_permission;
	private int is_open_answer;
	/**
	 * Null until setItem is called. Callers reading the list must handle null as well as an empty
	 * list.
	 */
	private ArrayList<Item> item;

	private String headimgurl;
	
	/**
	 * 添加Item对应的日期
	 */
	private String add_date;
	
	public ArrayList<Item> getItem() {
		return item;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getItem.
	 */
	public void setItem(ArrayList<Item> item) {
		this.item = item;
	}
	public String getWeixinOpenID() {
		return weixinOpenID;
	}
	public void setWeixinOpenID(String weixinOpenID) {
		this.weixinOpenID = weixinOpenID;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getIsme() {
		return isme;
	}
	public void setIsme(int isme) {
		this.isme = isme;
	}
	public int getSamefriend() {
		return samefriend;
	}
	public void setSamefriend(int samefriend) {
		this.samefriend = samefriend;
	}
	public int getAnswer_permission() {
		return answer_permission;
	}
	public void setAnswer_permission(int answer_permission) {
		this.answer_permission = answer_permission;
	}
	public int getIs_open_answer() {
		return is_open_answer;
	}
	public void setIs_open_answer(int is_open_answer) {
		this.is_open_answer = is_open_answer;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
	public String getAdd_date() {
		return add_date;
	}
	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}
	
	
}
