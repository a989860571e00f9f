/*
 * Holds three string fields of the WeChat access-token reply with plain getters and setters. It is
 * Serializable without a declared serialVersionUID, so one is computed from the class's shape.
 */
package com.quaritra.vote.entity;

import java.io.Serializable;

/**
 * 微信 access_token 接口的返回
 */
public class AccessTokenResult implements Serializable {
	private String access_token;
	private String openid;
	private String refresh_token;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}
}
