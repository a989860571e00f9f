/*
 * Fetches the per-item analysis data for one vote question as a Vote object and passes it to a
 * callback, showing an optional loading view around the request. Errors are recorded in
 * exceptionNO on the worker thread and branched on in onPostExecute. Success depends only on Gson
 * producing a non-null Vote; no server result code is checked. Codes 1, 3 and 4 only show a toast,
 * so the callback is called only on success.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class GetVoteItemAnalysisAsyncTask extends AsyncTask<String, String, Vote> {

	private static final String TAG = "CommentsAsyncTask";

	// 调用数据时的一些参数：questionID，回调接口，初始界面，上下文对象
	private Context context;
	private String jsonString = null;
	private String questionID;
	private View loading;
	private GetVoteItemInfoCallback callback;

	/**
	 * 0 means success, 1 means nothing was parsed, 3 means no network and 4 means the request
	 * threw.
	 */
	private int exceptionNO;

	public interface GetVoteItemInfoCallback {
		void voteInfoSuccess(Vote voteInfo);

		void voteInfofailed(String msg);

	}

	// 初始化
	public GetVoteItemAnalysisAsyncTask(String questionID, View loading,
			GetVoteItemInfoCallback callback, Context context) {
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
	protected Vote doInBackground(String... params) {
		// 网络连接不可用
		Vote vote=null;
		// When offline, exceptionNO is set to 3 and null is returned without any request.
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
		} else {
			try {
				jsonString =  CustomerHttpClient.post(Consts.HOST + "androidapp/vote-detail/getVoteData",
						new BasicNameValuePair("questionID", questionID),
								new BasicNameValuePair("userID",
										PageState.getInstance().getUserInfo()
												.getUserId()));
				
			} catch (IOException e) {
				e.printStackTrace();
				exceptionNO = 4;
				return vote;
			}
			Gson gs = new Gson();
			// An empty body or the JSON literal null gives null here, which leads to the
			// data-error toast.
			vote = gs.fromJson(jsonString, Vote.class);
			
			if (vote == null) {
				exceptionNO = 1;
			}
		}
		return vote;
	}


	@Override
	protected void onPostExecute(Vote voteInfo ) {
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
		// A code other than 0, 1, 3 or 4 matches no case, so nothing is shown. Only 0 reaches the
		// callback.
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
