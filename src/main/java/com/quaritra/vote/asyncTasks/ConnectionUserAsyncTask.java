/*
 * Fetches one page of users for a given user ID and type, and hands the parsed list to a callback
 * on the UI thread. onPreExecute shows the optional loading view. doInBackground posts the request
 * and parses a JSON array of user objects. onPostExecute hides the view and chooses between a
 * toast and the success callback using exceptionNO. That field is written on the worker thread and
 * read afterwards in onPostExecute, so failures travel through it rather than through the result.
 */
package com.quaritra.vote.asyncTasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaritra.vote.entity.ConnectionUser;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionUserAsyncTask extends AsyncTask<String, String, ArrayList<ConnectionUser>> {

	private static final String TAG = "ConnectionUserAsyncTask";

	private Activity activity;

	private ConnectionUserCallback callback;

	private String userID;

	private String jsonString = null;

	private int type;

	/**
	 * Outcome code: 0 is success, 1 is a null response body, 3 is no network and 4 is an
	 * IOException.
	 */
	private int exceptionNO = 0;

	private View loading;

	/**
	 * Page index sent as pageNow; the constructor always overwrites this default, while pageSize
	 * stays at 20.
	 */
	private int pageNow = 1;

	private int pageSize = 20;


	public ConnectionUserAsyncTask(Activity activity, String userID, int type, ConnectionUserCallback callback, View loading, int pageNow) {
		this.activity = activity;
		this.userID = userID;
		this.type = type;
		this.callback = callback;
		this.loading = loading;
		this.pageNow = pageNow;
	}

	public interface ConnectionUserCallback {

		void success(ArrayList<ConnectionUser> users);

		void failed(String reason);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected ArrayList<ConnectionUser> doInBackground(String... arg0) {
		if (!ConnectionUtil.isNetworkConnected(activity)) {// 网络不可用
			exceptionNO = 3;
			return null;
		}
		try {

			jsonString = CustomerHttpClient.post(Consts.HOST + "androidapp/user-friend/getAttentionUserByUserId",
					new BasicNameValuePair("userID", userID),
					new BasicNameValuePair("pageSize", String.valueOf(pageSize)),
					new BasicNameValuePair("pageNow", String.valueOf(pageNow)),
					new BasicNameValuePair("type", String.valueOf(type))
			);

		} catch (IOException e) {
			exceptionNO = 4;
			Log.e(TAG, "" + e.getMessage());
			return null;
		} finally {
			// The finally block runs after the try whether or not it threw. exceptionNO is still 0
			// here only when post returned null without an IOException, so that case becomes code
			// 1; an IOException has already set code 4 and is left alone.
			if (jsonString == null && exceptionNO == 0) {
				exceptionNO = 1;
				return null;
			}
		}

		//gjson解析
		Gson gson = new Gson();
		ArrayList<ConnectionUser> userList = new ArrayList<ConnectionUser>();


		
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// When the body is not a valid JSON array, exceptionNO is still 0, so onPostExecute calls
		// success with null.
		if(jsonArray == null){
			return null;
		}

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = null;
			try {
				// An element that is not a JSON object is skipped, and each object is
				// re-serialized and parsed by Gson into a ConnectionUser.
				jsonObject = jsonArray.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			ConnectionUser user = gson.fromJson(jsonObject.toString(), ConnectionUser.class);
			if ( user != null){
			    userList.add(user);	
			}
			
		}
		return userList;
	}

	@Override
	protected void onPostExecute(ArrayList<ConnectionUser> result) {
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
		switch (exceptionNO) {
			case 0:
				// result may be null here, or an empty list when the array had no usable objects.
				callback.success(result);
				break;
			case 1:
				Toast.makeText(activity, "数据列表获取出错", Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(activity, "网络不可用", Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(activity, "连接超时请重试", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
	}
}
