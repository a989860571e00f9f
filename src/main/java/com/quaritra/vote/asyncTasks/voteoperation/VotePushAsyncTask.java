/*
 * Turns push on or off for one vote and reports the result to a callback. The constructor converts
 * the boolean into the string "1" or "0". doInBackground posts it with the user and question IDs
 * after a connectivity check. onPostExecute maps the returned code to a message, calling
 * PushSuccess only for 1.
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

public class VotePushAsyncTask extends AsyncTask<String, String, Integer> {
	private static final String TAG = "VotePushAsyncTask";
	private String questionID;
	private String pushStatus;
	private Context context;
	private PushVoteResultCallback callback;
	private String url = "androidapp/voteSet/setPushVote";

	// false 取消推送 true 正常推送
	public VotePushAsyncTask(String questionID, boolean pushStatus,
			Context context, PushVoteResultCallback callback) {
		this.questionID = questionID;
		// true becomes "1" and false becomes "0", the form sent as the pushStatus parameter.
		if (pushStatus)
			this.pushStatus = "1";
		else
			this.pushStatus = "0";
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(String... params) {
		if (!ConnectionUtil.isNetworkConnected(context)) {
			return -404;
		}
		String strResult = null;
		int result;
		try {
			strResult = CustomerHttpClient.post(
					Consts.HOST + url,
					new BasicNameValuePair("userID", PageState.getInstance()
							.getUserInfo().getUserId()),
					new BasicNameValuePair("questionID", String
							.valueOf(questionID)), new BasicNameValuePair(
							"pushStatus", String.valueOf(pushStatus)));
			Log.i(TAG, strResult);
			// 505 is used when the reply has no readable result; an IOException falls back to 101,
			// shown as the timeout message.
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
			callback.PushSuccess();
			break;
		case -1:
			message = "数据出错";
			break;
		case -2:
			message = "非投票的发起人无权修改";
			break;
		case -3:
			message = "投票已结束";
			break;
		case 0:
			message = "失败";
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
		// Any other code, including ones with no case such as 2, goes to PushFailed, with an empty
		// message when no case matched.
		if (result != 1)
			callback.PushFailed(message);
	}

	/** 请求结果回调接口 */
	public static interface PushVoteResultCallback {
		void PushSuccess();

		void PushFailed(String message);
	}

}
