/*
 * Fetches whether the current user has reported and shielded one vote. onPreExecute calls GetPre
 * before the request. doInBackground posts the user and question IDs, and on success reads
 * isReport and isShield into fields. onPostExecute then hands those fields to GetSuccess, and any
 * other outcome reaches GetFailed with a message.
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

public class GetReportInfoAsyncTask extends
		AsyncTask<String, String, Integer> {
	private static final String TAG = "VotePushAsyncTask";
	private String questionID;
	private Context context;
	private GetReportInfoResultCallback callback;
	/**
	 * Filled on the background thread only when the result is 1 and read later in onPostExecute;
	 * each defaults to 0 when its key is missing.
	 */
	private int isReport, isShield;
	private String url = "androidapp/voteSet/getParticipantSet";

	public GetReportInfoAsyncTask(String questionID, Context context,
			GetReportInfoResultCallback callback) {
		this.questionID = questionID;
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.GetPre();
	}

	@Override
	protected Integer doInBackground(String... params) {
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
			result = JSONUtil.getInt(strResult, "result", 505);
		} catch (IOException e) {
			e.printStackTrace();
			result = JSONUtil.getInt(strResult, "result", 101);
		}

		// Every code other than 1 from the server or the catch path is collapsed to -1, so a
		// server 505 or 0 shows the data-error message; only -404, returned earlier, keeps its own
		// message.
		if (result != 1) {
			result = -1;
		} else {
			isReport = JSONUtil.getInt(strResult, "isReport", 0);
			isShield = JSONUtil.getInt(strResult, "isShield", 0);
		}

		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		String message = "";
		switch (result) {
		case 1:
			message = "成功";
			// Passes isShield before isReport, matching the interface's parameter order.
			callback.GetSuccess(isShield,isReport);
			break;
		case -1:
			message = "数据出错";
			break;
		case -2:
			message = "当前人不能修改投票的发起人";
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
		if (result != 1) 
			callback.GetFailed(message);
	}

	/** 请求结果回调接口 */
	public static interface GetReportInfoResultCallback {
		void GetPre();

		void GetFailed(String message);

		void GetSuccess(int ischield,int isreport);
	}

}
