/*
 * Submits a report against one vote for the current user and tells a callback whether it worked.
 * doInBackground checks connectivity, posts the user and question IDs, and reads the integer
 * result field. onPostExecute turns that code into a message and calls ReportSuccess for 1 or
 * ReportFailed with the message otherwise.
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

public class ReportVoteAsyncTask extends AsyncTask<String, String, Integer> {
	private static final String TAG = "VotePushAsyncTask";
	private String questionID;
	private Context context;
	private ReportVoteResultCallback callback;
	private String url = "androidapp/voteSet/reportToVoteByQuestionID";

	public ReportVoteAsyncTask(String questionID, Context context,
			ReportVoteResultCallback callback) {
		this.questionID = questionID;
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Returning -404 avoids any request when offline.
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
			// 505 is the fallback when the reply has no readable result field; the catch below
			// uses 101 instead, which maps to the timeout message.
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
			callback.ReportSuccess();
			break;
		case -1:
			message = "数据出错";
			break;
		case -2:
			message = "自己不能屏蔽自己发起的投票";
			break;
		case -3:
			message = "此投票已经举报过";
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
		// Codes without a case, such as 2, still fail but with an empty message.
		if (result != 1)
			callback.ReportFailed(message);
	}

	/** 请求结果回调接口 */
	public static interface ReportVoteResultCallback {
		void ReportFailed(String message);

		void ReportSuccess();
	}

}
