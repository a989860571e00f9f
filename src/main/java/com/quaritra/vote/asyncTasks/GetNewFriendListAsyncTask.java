/*
 * Loads the current user's new-friends list from the server on a worker thread and deserializes
 * the whole reply into a NewFriendsList with Gson. onPreExecute calls preLoadding, doInBackground
 * posts userID, pageNow and pageSize, and onPostExecute turns the exceptionNO field into success
 * or an error message. pageNow is never changed after it is set to 1, so each task asks for the
 * first page of 20 entries.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.NewFriendsList;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class GetNewFriendListAsyncTask extends
		AsyncTask<String, String, NewFriendsList> {
	private static final String TAG = "MyQuestionAsyncTask";
	private Context context;
	public static final int pageSize = 20;
	private int pageNow = 1;
	private String jsonString;
	/**
	 * Built once in the constructor from Consts.HOST; the parameters travel in the POST body, not
	 * after the trailing question mark.
	 */
	private String newfrrends_url;
	/**
	 * 异常号：0：一切正常；1：数据出错；3：网络不可用；4：连接超时
	 */
	private int exceptionNO;

	private GetNewFriendListCallback callback;

	public GetNewFriendListAsyncTask(Context context,
			GetNewFriendListCallback callback) {
		this.context = context;
		this.callback = callback;
		newfrrends_url = Consts.HOST + "androidapp/user-friend/getNewFriends?";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null)
			callback.preLoadding();
	}

	@Override
	protected NewFriendsList doInBackground(String... arg0) {
		// Offline returns null with code 3, and onPostExecute reports the network message.
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
			return null;
		}
		try {
			String userID = PageState.getInstance().getUserInfo().getUserId();
			jsonString = CustomerHttpClient.post(newfrrends_url,
					new BasicNameValuePair("userID", userID),
					new BasicNameValuePair("pageNow", String.valueOf(pageNow)),
					new BasicNameValuePair("pageSize",
							String.valueOf(pageSize)));
		} catch (IOException e1) {
			e1.printStackTrace();
			// Code 4 is kept while the parse below still runs on the unchanged jsonString;
			// onPostExecute reports the timeout whatever the parse returns.
			exceptionNO = 4;
		}
		Log.i(TAG, jsonString + "");
		Gson gson = new GsonBuilder().create();
		NewFriendsList newFriendsList;
		try {
			// The whole reply maps to one object, so a malformed body sets code 1 and returns null
			// instead of a partial list.
			newFriendsList = gson.fromJson(jsonString, NewFriendsList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			exceptionNO = 1;
			return null;
		}
		return newFriendsList;
	}

	@Override
	protected void onPostExecute(NewFriendsList result) {
		super.onPostExecute(result);
		// Errors are reported through callback.failed, whose caller shows them; without a callback
		// they are shown as a Toast through context.
		switch (exceptionNO) {
		case 0:
			callback.success(result);
			break;
		case 1:
			if (callback != null)
				callback.failed("数据出错");
			else
				Toast.makeText(context, "数据出错", Toast.LENGTH_LONG).show();
			break;
		case 3:
			if (callback != null)
				callback.failed("网络不可用");
			else
				Toast.makeText(context, "网络不可用", Toast.LENGTH_LONG).show();
			break;
		case 4:
			if (callback != null)
				callback.failed("连接超时请重试");
			else
				Toast.makeText(context, "连接超时请重试", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	public interface GetNewFriendListCallback {
		public void preLoadding();

		public void success(NewFriendsList list);

		public void failed(String msg);
	}
}
