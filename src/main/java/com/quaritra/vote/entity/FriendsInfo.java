/*
 * Serializable record of a friend: id, head image, nikename, sex and isopenanswer, all Strings
 * with plain accessors.
 */
package com.quaritra.vote.entity;

import java.io.Serializable;

public class FriendsInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps earlier serialized forms readable while the fields stay
	 * compatible. Change it only when the field layout changes in an incompatible way.
	 */
	private static final long serialVersionUID = 1L;
	private String friends_id;
	private String headimage;
	private String nikename;
	private String sex;
	private String isopenanswer;
	
	
	public String getIsopenanswer() {
		return isopenanswer;
	}
	public void setIsopenanswer(String isopenanswer) {
		this.isopenanswer = isopenanswer;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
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
	public String getNikename() {
		return nikename;
	}
	public void setNikename(String nikename) {
		this.nikename = nikename;
	}
	
	

}
