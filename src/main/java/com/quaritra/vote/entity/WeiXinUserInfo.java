/*
 * Mutable holder with a getter and a setter for each of its eight fields: the openid and unionid
 * identifiers, nickname, sex as an int code, province, city, country and head image link.
 */
package com.quaritra.vote.entity;

import java.io.Serializable;

/**
 * 微信 userinfo 接口返回的用户信息
 */
public class WeiXinUserInfo implements Serializable {
	/**
	 * Both openid and unionid are kept; unionid is the value UserBindInfo carries as unionID.
	 */
	private String openid;
	private String nickname;
	/**
	 * sex is an int code, and this class defines no named values for it.
	 */
	private int sex;
	private String province;
	private String city;
	private String country;
	/**
	 * headimgurl holds a link as text; nothing here checks its form.
	 */
	private String headimgurl;
	private String unionid;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
}
