/*
 * Fetches another user's profile for the current user on a worker thread and passes it to a
 * GetOtherUserInfoCallback. doInBackground posts userID and otherUserID, parses the reply into an
 * OtherUserInfo with Gson, and sets the exceptionNO field to classify failures. onPostExecute,
 * which runs afterwards on the UI thread, tags a successful result with the requested ID and calls
 * success, or shows a Toast and calls failed.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.OtherUserInfo;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class GetOtherInfoAsyncTask extends
		AsyncTask<String, String, OtherUserInfo> {
	private static final String TAG = "MyQuestionAsyncTask";
	private Context context;
	public static final int pageSize = 10;
	private String otherUserID;
	private String jsonString;
	/**
	 * 异常号：0：一切正常；1：数据出错；3：网络不可用；4：连接超时
	 */
	private int exceptionNO;

	private GetOtherUserInfoCallback callback;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null)
			callback.preLoadding();
	}

	public GetOtherInfoAsyncTask(Context context, String otherUserID,
			GetOtherUserInfoCallback callback) {
		this.context = context;
		this.otherUserID = otherUserID;
		this.callback = callback;
	}

	@Override
	protected OtherUserInfo doInBackground(String... arg0) {
		// No network gives code 3 and a null result without any request.
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
			return null;
		}
		try {
			String userID = PageState.getInstance().getUserInfo().getUserId();
			jsonString = CustomerHttpClient
					.post(Consts.HOST + "androidapp/other-user/getOtherUserInfo",
							new BasicNameValuePair("userID", userID),new BasicNameValuePair("otherUserID", String
									.valueOf(otherUserID)));
			Log.i("otherjsonString", jsonString);
		} catch (IOException e1) {
			e1.printStackTrace();
			// Code 4 is recorded and parsing still runs on the unchanged jsonString; the earlier
			// code stays and decides the message.
			exceptionNO = 4;
		}
		Log.i(TAG, jsonString + "");
		Gson gson = new Gson();
		OtherUserInfo otherUserInfo = null;
		try {
			otherUserInfo = gson.fromJson(jsonString,
					OtherUserInfo.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
			exceptionNO = 1;
		}
		// A null parse with no earlier error is treated as bad data, for example an empty body
		// that Gson maps to null, so case 0 can rely on a non-null result.
		if (otherUserInfo == null && exceptionNO == 0)
			exceptionNO = 1;
		return otherUserInfo;
	}

	@Override
	protected void onPostExecute(OtherUserInfo result) {
		super.onPostExecute(result);
		// Failures become a Toast and are reported through callback.failed.
		switch (exceptionNO) {
		case 0:
			// The requested ID is stamped onto the result, so success receives the ID this task
			// was created with whatever the reply contained.
			result.setOtherUserID(this.otherUserID);
			callback.success(result);
			break;
		case 1:
			Toast.makeText(context, "数据出错", Toast.LENGTH_LONG).show();
			if (callback != null)
				callback.failed("数据出错");
			break;
		case 3:
			Toast.makeText(context, "网络不可用", Toast.LENGTH_LONG).show();
			if (callback != null)
				callback.failed("网络不可用");
			break;
		case 4:
			Toast.makeText(context, "连接超时请重试", Toast.LENGTH_LONG).show();
			if (callback != null)
				callback.failed("连接超时请重试");
			break;
		default:
			break;
		}
	}

	public interface GetOtherUserInfoCallback {
		public void preLoadding();

		/**
		 * @param otherUserInfo 其他用户信息
		 */
		public void success(OtherUserInfo otherUserInfo);

		public void failed(String msg);
	}

}
