/*
 * LitePal model of a locally stored login account. saveUser deletes every stored row with the same
 * user name before saving, so each user name keeps only the newest row. It then writes the name
 * and password to the "login_pre" preferences.
 */
package com.quaritra.vote.entity;

import android.content.Context;
import android.content.SharedPreferences;

import org.litepal.crud.DataSupport;

/**
 * 本机保存的登录账号
 */
public class Account extends DataSupport {
	/**
	 * Row id managed by LitePal; it has no setter and is filled when the row is saved or loaded.
	 */
	private long id;
	private String userName;
	private String password;
	private String nickName;
	private String userId;
	private String openID;
	private int sex;
	private String userImageUrlString;

	/**
	 * 保存账号，并记下用户名和密码供下次启动自动登录
	 */
	public static void saveUser(Context context, Account account) {
		// Deleting first keeps a second login with the same name from adding a duplicate row.
		DataSupport.deleteAll(Account.class, "username = ?", account.getUserName());
		account.save();
		SharedPreferences.Editor editor = context.getSharedPreferences("login_pre", Context.MODE_PRIVATE).edit();
		editor.putString("userName", account.getUserName());
		editor.putString("password", account.getPassword());
		// commit writes synchronously on the calling thread; its boolean result is ignored.
		editor.commit();
	}

	public long getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOpenID() {
		return openID;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getUserImageUrlString() {
		return userImageUrlString;
	}

	public void setUserImageUrlString(String userImageUrlString) {
		this.userImageUrlString = userImageUrlString;
	}
}
