/*
 * Posts the logged-in user's ID to the mark-all-read endpoint on a background thread and reads the
 * integer isSuccess from the reply; the result is only logged on the main thread.
 */
package com.quaritra.vote.asyncTasks;

import android.os.AsyncTask;
import android.util.Log;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

/**
 * 把当前用户的全部消息标记为已读（消息页“标记已读”）。
 * 结果只记日志：调用方随后重新取未读数和消息列表。
 */
public class MarkeHasReadAsnyctask extends AsyncTask<String, String, Integer> {
	private static final String TAG = "MarkeHasReadAsnyctask";
	private static final String URL = "androidapp/appUserInfoMessage/updateAllRead";

	@Override
	protected Integer doInBackground(String... params) {
		try {
			String jsonString = CustomerHttpClient.post(Consts.HOST + URL,
					new BasicNameValuePair("userID", PageState.getInstance().getUserInfo().getUserId()));
			return JSONUtil.getInt(jsonString, "isSuccess", 0);
		} catch (IOException e) {
			// A network failure is printed and reported as 0, so the log cannot tell it apart from
			// a 0 sent by the server.
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		Log.i(TAG, "isSuccess: " + result);
	}
}
