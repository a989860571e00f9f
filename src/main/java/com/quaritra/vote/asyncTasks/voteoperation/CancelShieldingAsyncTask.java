/*
 * Asks the server to lift the current user's shielding of one vote and reports the outcome to a
 * callback. onPreExecute raises a class-wide running flag. doInBackground checks connectivity and
 * posts the user ID with the question ID. onPostExecute maps the returned code to a message, calls
 * CancelSuccess for 1 or CancelFailed otherwise, and then lowers the flag.
 */
package com.quaritra.vote.asyncTasks.voteoperation;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class CancelShieldingAsyncTask extends AsyncTask<String, String, Integer> {
	private static final String TAG = "VotePushAsyncTask";
	private String questionID;
	private Context context;
	private CancelShieldingResultCallback callback;
	/**
	 * Shared by every instance, so callers can ask the static getter whether a cancel request is
	 * in flight; it is set before the request and cleared after the callback has run.
	 */
	private static boolean cancelShieldingAsyncTaskisRunning = false;
	private String url = "androidapp/voteSet/cancelTheShielding";

	public static boolean isCancelShieldingAsyncTaskisRunning() {
		return cancelShieldingAsyncTaskisRunning;
	}

	public CancelShieldingAsyncTask(String questionID, Context context,
			CancelShieldingResultCallback callback) {
		this.questionID = questionID;
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		cancelShieldingAsyncTaskisRunning = true;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Returning -404 skips the request entirely; onPostExecute turns it into the no-network
		// message.
		if (!ConnectionUtil.isNetworkConnected(context)) {
			return -404;
		}
		String strResult = null;
		int result;
		try {
			strResult = CustomerHttpClient.post(Consts.HOST + url,
					new BasicNameValuePair("userID", PageState.getInstance()
							.getUserInfo().getUserId()),
					new BasicNameValuePair("questionID", String
							.valueOf(questionID)));
			Log.i(TAG, strResult);
			// 505 is used when the reply has no readable result field, while the catch below
			// defaults to 101, which shows the timeout message.
			result = JSONUtil.getInt(strResult, "result", 505);
		} catch (IOException e) {
			e.printStackTrace();
			result = JSONUtil.getInt(strResult, "result", 101);
		}

		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		String message = "";
		switch (result) {
		case 1:
			message = "成功";
			callback.CancelSuccess();
			break;
		case -1:
			message = "数据出错";
			break;
		case -2:
			message = "发起人不能屏蔽自己发起的投票";
			break;
		case -3:
			message = "没有屏蔽过此投票.不能取消屏蔽 ";
			break;
		case 0:
			message = "服务器异常";
			break;
		case 101:
			message = "链接超时";
			break;
		case -404:
			message = "无法连接网络, 请检查网络设置";
			break;
		case 505:
			message = "服务器出错";
			break;
		}
		// A code with no case, such as 2, still counts as a failure but hands CancelFailed an
		// empty string.
		if (result != 1)
			callback.CancelFailed(message);
		cancelShieldingAsyncTaskisRunning = false;
	}

	/** 请求结果回调接口 */
	public static interface CancelShieldingResultCallback {
		void CancelFailed(String message);

		void CancelSuccess();
	}

}
