/*
 * Fetches one page of a question's friend data on a worker thread and hands the parsed users back
 * through GetFriendGrid3Callback. onPreExecute calls perGet first. doInBackground posts userID,
 * questionID, pageNow, pageSize and questionIndex, then reads the UserAttentionFriends array and
 * the UserAttentionFriendsCount total from the reply. onPostExecute, which runs after
 * doInBackground returns, chooses the callback from the exceptionNO and total fields written in
 * the background.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.entity.AnalyUser;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class GetFriendGrid3Asynctask extends
		AsyncTask<String, String, ArrayList<AnalyUser>> {
	private static final String TAG = "HomeDataAsyncTask";
	private Context context;
	/**
	 * Public, static and not final, so a change made by any caller applies to every later task of
	 * this class; it is sent as the pageSize parameter.
	 */
	public static int pageSize = 4;
	/**
	 * Filled from UserAttentionFriendsCount with 0 passed as the fallback, and reported to
	 * getDataSuccess next to the page.
	 */
	private int total ;
	private int pageNow = 1;
	private String jsonString;
	private String questionID;
	/**
	 * 在第几个 point 执行异步查询。
	 */
	private String itemIndex;
	/**
	 * 异常号：0：一切正常；1：数据出错；3：网络不可用；4：连接超时
	 */
	private int exceptionNO;
	private GetFriendGrid3Callback callBack;

	/**
	 * itemIndex must hold a decimal integer, because onPostExecute passes
	 * Integer.valueOf(itemIndex) to getDataSuccess and a value such as "a" would throw there.
	 */
	public GetFriendGrid3Asynctask(GetFriendGrid3Callback callBack,
			Context context,String questionID, String itemIndex,int pageNow) {

		this.context = context;
		this.callBack = callBack;
		this.questionID = questionID;
		this.itemIndex = itemIndex;
		this.pageNow=pageNow;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callBack.perGet();
	}

	@Override
	protected ArrayList<AnalyUser> doInBackground(String... arg0) {
		// With no network the task returns null with code 3, so onPostExecute reports the failure
		// and never reads the null list.
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
			return null;
		}
		ArrayList<AnalyUser> analyUsers = new ArrayList<AnalyUser>();
		try {
			// The user ID is read from the PageState singleton when the task runs, not when it is
			// built.
			String userID = PageState.getInstance().getUserInfo().getUserId();
			jsonString = CustomerHttpClient
					.post(Consts.HOST
					        +"androidapp/vote-item/getFriendDataByUserAttention",
							new BasicNameValuePair("userID", userID),
							new BasicNameValuePair("questionID",questionID),
							new BasicNameValuePair("pageNow",String.valueOf(pageNow)),
							new BasicNameValuePair("pageSize",String.valueOf(pageSize)),
							new BasicNameValuePair("questionIndex", itemIndex));
		} catch (IOException e1) {
			e1.printStackTrace();
			// Code 4 is recorded and processing goes on with jsonString unchanged; onPostExecute
			// then reports the timeout instead of the list.
			exceptionNO = 4;
		}
		Log.i(TAG, jsonString+"");
		Gson gson = new Gson();
		JSONArray jsonArray = JSONUtil.getJSONArray(jsonString,"UserAttentionFriends", null);
		total = JSONUtil.getInt(jsonString, "UserAttentionFriendsCount", 0);
		// A reply without the array yields an empty list, which reaches getDataSuccess as an empty
		// page when no error code is set.
		if (jsonArray == null) {
			return analyUsers;
		}
			// Each element is parsed on its own, so one malformed entry is skipped without losing
			// the rest of the page.
			for (int i = 0; i < jsonArray.length(); i++) {
				AnalyUser analyUser = null;
				try {
					analyUser = gson.fromJson(jsonArray.getString(i),
							AnalyUser.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Users without a head image are dropped, so a page can be shorter than pageSize:
				// 4 entries with one null headimage give a list of 3.
				if (analyUser != null&&analyUser.getHeadimage()!=null) {
					analyUsers.add(analyUser);
				}
			}
			// When an error code is set the worker waits one second before returning, which delays
			// the failure callback by that long.
			if(exceptionNO!=0){
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return analyUsers;
	}

	@Override
	protected void onPostExecute(ArrayList<AnalyUser> result) {
		super.onPostExecute(result);
		// Codes 1, 3 and 4 each map to a fixed failure message; any other value produces no
		// callback.
		switch (exceptionNO) {
		case 0:
			callBack.getDataSuccess(result, Integer.valueOf(itemIndex),total);
			break;
		case 1:
			callBack.getDataFailed("数据出错");
			break;
		case 3:
			callBack.getDataFailed("网络不可用");
			break;
		case 4:
			callBack.getDataFailed("连接超时请重试");
			break;
		default:
			break;
		}
	}

	/**
	 * perGet runs before the request, then at most one of getDataSuccess or getDataFailed runs on
	 * the UI thread.
	 */
	public interface GetFriendGrid3Callback {
		void perGet();

		/**
		 * 返回查询结果。和查询的 index
		 */
		void getDataSuccess(ArrayList<AnalyUser> result, int index, int total);

		void getDataFailed(String errorMsg);
	}
}
