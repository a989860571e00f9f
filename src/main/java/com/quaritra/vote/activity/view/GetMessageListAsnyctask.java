/*
 * Loads one page of notification messages for the current user. onPreExecute shows the loading
 * view, doInBackground posts to the server and parses the JSON reply into a NotifyMessage, and
 * onPostExecute hides the loading view and reports to the callback.
 */
package com.quaritra.vote.activity.view;

import android.os.AsyncTask;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.NotifyMessage;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class GetMessageListAsnyctask extends AsyncTask<String, String, NotifyMessage> {

	private int pageSize = 10;
	private int pageNow = 1;
	private GetMsgListCallback callback;
	private View loading;// 加载loding界面

	/**
	 * Relative path appended to Consts.HOST.
	 */
	private static final String url = "androidapp/appUserInfoMessage/getUserInfoMessageList?";

	public GetMessageListAsnyctask(int pageNow,GetMsgListCallback callback,View loading) {
		this.pageNow = pageNow;
		this.callback = callback;
		this.loading = loading;
	}
	
	@Override
	protected NotifyMessage doInBackground(String... params) {
		NotifyMessage messagePage = null;
		try {
			// An IOException or a reply that is not JSON yields null, which onPostExecute reports
			// through GetMsgListfailed.
			messagePage = getMessage(url, String.valueOf(pageNow),
					String.valueOf(pageSize));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return messagePage;
	}

	/**
	 * Runs before doInBackground, so the loading view is visible while the request is in flight.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(loading!=null){
			loading.setVisibility(View.VISIBLE);
		}
	}
	
	private NotifyMessage getMessage(String url,String pageNow,
			String pageSize) throws IOException {
		// Sends userID from the PageState user info, the requested pageNow, and a fixed pageSize
		// of "20".
		String strResult = CustomerHttpClient.post(Consts.HOST+url,
				new BasicNameValuePair("userID", PageState.getInstance()
						.getUserInfo().getUserId()), new BasicNameValuePair(
						"pageNow", String.valueOf(pageNow)),
				new BasicNameValuePair("pageSize", "20"));
		Gson gson = new GsonBuilder().create();
		return gson.fromJson(strResult, NotifyMessage.class);
	}
	
	@Override
	protected void onPostExecute(NotifyMessage result) {
		super.onPostExecute(result);
		if(loading!=null){
			loading.setVisibility(View.GONE);
		}
		// Any non-null result goes to GetMsgListSuccess, even when its message list is null, so
		// callers must handle a null list.
		if (result != null) {
			if (result.getMessageList() != null) {
				callback.GetMsgListSuccess(result);
			} else {
				callback.GetMsgListSuccess(result);
			}
		} else {
			callback.GetMsgListfailed("获取数据出错");
		}
	}

	public interface GetMsgListCallback {
		public void GetMsgListSuccess(NotifyMessage result);

		public void GetMsgListfailed(String result);
	}
}
