/*
 * Holds one person's entry for a question: user id, nickname, head image, sex, added time, remark,
 * praise and comment counts, praise status, question index, self and owner flags, a list of users
 * with the same view and friendsSameViewCount. It implements Serializable and only stores and
 * returns values.
 */
package com.quaritra.vote.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no explicit serialVersionUID, the JVM derives one from the class structure, so adding or
 * removing a field changes it and older serialized forms no longer read back.
 */
public class SelectPerson implements Serializable {

	// 1代表我自己

	private int isMyself;
	/**
	 * addtime is kept as a String here and is not parsed.
	 */
	private String addtime;
	private String remark;
	private String headimage;
	private String nickname;
	private int praisesCount;
	private String userid;
	private int commentsCount;
	private int praiseStatus;
	/**
	 * Stored and returned by reference; null until set.
	 */
	private ArrayList<BaseUser> sameView;
	private int question_index;
	private int ownerIsSame;
	
	/**
	 * A plain int rather than the Sex enum, so callers map the number themselves.
	 */
	private int sex;

	/**
	 * These accessors come before the field they use; Java allows this because field order in a
	 * class body does not affect method access.
	 */
	public int getFriendsSameViewCount() {
		return friendsSameViewCount;
	}

	public void setFriendsSameViewCount(int friendsSameViewCount) {
		this.friendsSameViewCount = friendsSameViewCount;
	}

	private int friendsSameViewCount;

	public int getOwnerIsSame() {
		return ownerIsSame;
	}

	public void setOwnerIsSame(int ownerIsSame) {
		this.ownerIsSame = ownerIsSame;
	}

	public int getQuestion_index() {
		return question_index;
	}

	public void setQuestion_index(int question_index) {
		this.question_index = question_index;
	}

	public ArrayList<BaseUser> getSameView() {
		return sameView;
	}

	public void setSameView(ArrayList<BaseUser> sameView) {
		this.sameView = sameView;
	}

	public int getPraiseStatus() {
		return praiseStatus;
	}

	public void setPraiseStatus(int praiseStatus) {
		this.praiseStatus = praiseStatus;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	public int getPraisesCount() {
		return praisesCount;
	}

	public void setPraisesCount(int praisesCount) {
		this.praisesCount = praisesCount;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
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

	public int getIsMyself() {
		return isMyself;
	}

	public void setIsMyself(int isMyself) {
		this.isMyself = isMyself;
	}

	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}

}
