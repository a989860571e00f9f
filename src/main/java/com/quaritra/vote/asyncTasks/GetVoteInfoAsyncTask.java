/*
 * Loads the detail of one vote question for the current user and delivers it to a callback,
 * showing an optional loading view while the request runs. doInBackground sets the numeric
 * exceptionNO instead of throwing, and onPostExecute switches on it. A code of 0 passes the parsed
 * VoteInfo to voteInfoSuccess; codes 1, 3 and 4 only show a toast and never call the callback. The
 * callback is called without a null check, so it must be supplied for the success path.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Detail.VoteInfo;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class GetVoteInfoAsyncTask extends AsyncTask<String, String, VoteInfo> {

	private static final String TAG = "CommentsAsyncTask";

	// 调用数据时的一些参数：questionID，回调接口，初始界面，上下文对象
	private Context context;
	private String jsonString = null;
	private String questionID;
	private View loading;
	private GetVoteInfoCallback callback;

	/**
	 * 0 means success, 1 a bad result code or failed parse, 3 no network and 4 a failed request.
	 * The field starts at 0, so a run that sets nothing counts as success.
	 */
	private int exceptionNO;

	public interface GetVoteInfoCallback {
		void voteInfoPreExecute();

		void voteInfoSuccess(VoteInfo voteInfo);

		void voteInfofailed(String msg);

	}

	// 初始化
	public GetVoteInfoAsyncTask(String questionID, View loading,
			GetVoteInfoCallback callback, Context context) {
		this.questionID = questionID;
		this.loading = loading;
		this.callback = callback;
		this.context = context;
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
	protected VoteInfo doInBackground(String... params) {
		// 网络连接不可用
		VoteInfo temp = null;
		// When offline, exceptionNO is set to 3 and null is returned without any request.
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
		} else {
			try {
				jsonString = CustomerHttpClient.post(Consts.HOST + "androidapp/vote-detail/getVoteInfo",
						new BasicNameValuePair("questionID", questionID),
								new BasicNameValuePair("userID",
										PageState.getInstance().getUserInfo()
												.getUserId()));
			} catch (IOException e) {
				e.printStackTrace();
				// Returning null here skips parsing. The "connection timed out, please retry"
				// toast is shown for any I/O failure, not only timeouts.
				exceptionNO = 4;
				return temp;
			}
			Gson gs = new Gson();
			temp = gs.fromJson(jsonString, VoteInfo.class);
			// A result code of 0, or a null parse, marks the reply as a data error even if Gson
			// built a VoteInfo. Any other code with a non-null object counts as success.
			int code = JSONUtil.getInt(jsonString, "result", 0);
			if (code == 0 || temp == null) {
				exceptionNO = 1;
			}
		}
		return temp;
	}

	@Override
	protected void onPostExecute(VoteInfo voteInfo) {
		// The loading view is hidden before the switch, so it is cleared on every outcome.
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
		switch (exceptionNO) {
		case 0:
			callback.voteInfoSuccess(voteInfo);
			break;
		case 1:
			Toast.makeText(context, "数据出错", Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(context, "网络不可用", Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(context, "连接超时请重试", Toast.LENGTH_LONG).show();
			break;
		}

	}

}
