/*
 * Sends an add-friend or accept-friend request as a form POST on a new thread and hands the raw
 * reply body to a listener. The caller sets the listener first, then calls addOrAgree, which
 * chooses the parameters by mode and starts AddOrcceptFriendThread. The thread's run calls
 * AddOrcceptFriend, which performs the POST and calls the listener on that worker thread.
 */
package com.quaritra.vote.activity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AddFriendOrAgree {
	public static final int mode_add = 1;
	public static final int mode_agree = 2;

	/*************
	 * 
	 * 接口回调获取添加好友之后的结果
	 * 
	 * 
	 */
	private AddFriendOrAgreeResultLisenner addFriendOrAgreeResultLisenner;

	public AddFriendOrAgreeResultLisenner getAddFriendOrAgreeResultLisenner() {
		return addFriendOrAgreeResultLisenner;
	}

	public void setAddFriendOrAgreeResultLisenner(AddFriendOrAgreeResultLisenner addFriendOrAgreeResultLisenner) {
		this.addFriendOrAgreeResultLisenner = addFriendOrAgreeResultLisenner;
	}

	/**
	 * 
	 * 该方法用于加好友或进者接收好友
	 * 
	 * 
	 * @param url
	 * 
	 * @param mode
	 *            1代表添加 ，2代表接收
	 * 
	 * @param userID
	 *            本地手机用户id
	 * @param friendSourse
	 *            1来自应用，2来自手机联系人
	 * @param otherUserID
	 *            需要接收好友的用户的userId
	 */
	public void addOrAgree(String url, int mode, String userID, String friendSourse, String otherUserID) {
		// 接收
		if (mode == mode_agree) {
			// Accept mode always sends an empty friend source, whatever the caller passed; a mode
			// other than 1 or 2 starts no thread and sends nothing.
			AddOrcceptFriendThread addOrcceptFriendThread = new AddOrcceptFriendThread(url, userID, "", otherUserID);
			addOrcceptFriendThread.start();
		}
		// 添加
		if (mode == mode_add) {
			AddOrcceptFriendThread addOrcceptFriendThread = new AddOrcceptFriendThread(url, userID, friendSourse,
					otherUserID);
			addOrcceptFriendThread.start();
		}

	}

	/**
	 * 
	 * 异步加好友任务
	 * 
	 */
	class AddOrcceptFriendThread extends Thread {
		private String url;
		private String userID;
		private String friendSourse;
		private String otherUserID;

		/***
		 * 构造方法
		 * 
		 * @param url
		 * 
		 * @param userID
		 *            本地手机用户id
		 * 
		 * @param friendSourse
		 *            1来自应用，2来自手机联系人
		 * @param otherUserID
		 *            需要接收好友的用户的userId
		 */

		public AddOrcceptFriendThread(String url, String userID, String friendSourse, String otherUserID) {
			this.url = url;
			this.userID = userID;
			this.friendSourse = friendSourse;
			this.otherUserID = otherUserID;
		}

		@Override
		public void run() {
			super.run();
			// The whole blocking request runs on this thread, so the caller never waits for it.
			AddOrcceptFriend(url, userID, friendSourse, otherUserID);
		}

	}

	/**
	 * 加好友
	 * 
	 * @param url
	 * 
	 * @param userID
	 *            本地手机用户id
	 * 
	 * @param friendSourse
	 *            1来自应用，2来自手机联系人
	 * @param otherUserID
	 *            需要接收好友的用户的userId
	 */
	private void AddOrcceptFriend(String url, String userID, String friendSourse, String otherUserID) {
		HttpPost httpRequest = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Sent as a UTF-8 form body with the keys userID, friendSourse and otherUserID.
		params.add(new BasicNameValuePair("userID", userID));
		params.add(new BasicNameValuePair("friendSourse", friendSourse));
		params.add(new BasicNameValuePair("otherUserID", otherUserID));
		// Each call makes its own client, which the finally block shuts down whether the request
		// succeeds or fails.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// The listener is called only for status 200; other statuses and thrown exceptions end
			// with no callback, so the caller hears nothing.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				if (addFriendOrAgreeResultLisenner != null) {
					addFriendOrAgreeResultLisenner.result(strResult);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}

}
