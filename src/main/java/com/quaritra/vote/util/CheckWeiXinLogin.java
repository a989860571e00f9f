/*
 * Keeps the WeChat login state in the private "login_WX_pre" preferences. saveUserinfo writes the
 * user fields, and cleanWeiXinLogInfo wipes the file. ckeckHasLogin reads the fields back and,
 * when logged in, publishes a BaseUser to the PageState singleton.
 */
package com.quaritra.vote.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaritra.vote.entity.BaseUser;
import com.quaritra.vote.entity.PageState;

public class CheckWeiXinLogin {

	public boolean ckeckHasLogin(Context ctx) {

		boolean hasLogin = false;
		SharedPreferences sp = ctx.getSharedPreferences("login_WX_pre",
				ctx.MODE_PRIVATE);
		hasLogin = sp.getBoolean("haslogin", false);
		// User fields are loaded only when haslogin is true. A missing userSex reads as 1 and
		// missing strings read as null.
		if (hasLogin) {
			String nickName = sp.getString("nickName", null);
			String headurl = sp.getString("imageURL", null);
			int userSex = sp.getInt("userSex", 1);
			String userid = sp.getString("userID", null);
			BaseUser userInfo = new BaseUser();
			userInfo.setUserId(userid);
			userInfo.setUserImageUrlString(headurl);
			userInfo.setSex(userSex);
			userInfo.setUserName(nickName);
			PageState.getInstance().setUserInfo(userInfo);
		}
		return hasLogin;
	}

	public void saveUserinfo(Context ctx, boolean hasLogin, String nickName,
			String imageURL, int userSex, String userID) {

		SharedPreferences sp = ctx.getSharedPreferences("login_WX_pre",
				ctx.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		// Sets the login flag and clears firststart along with the user fields. commit writes
		// synchronously, so a following ckeckHasLogin sees the new values.
		e.putBoolean("haslogin", true);
		e.putBoolean("firststart", false);
		e.putString("userID", userID);
		e.putString("imageURL", imageURL);
		e.putInt("userSex", userSex);
		e.putString("nickName", nickName);
		e.commit();
	}

	public void cleanWeiXinLogInfo(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("login_WX_pre",
				ctx.MODE_PRIVATE);
		if (sp != null) {
			SharedPreferences.Editor e = sp.edit();
			// clear removes every key in the file, including haslogin, so the next ckeckHasLogin
			// returns false.
			e.clear().commit();
		}
	}

}
