/*
 * Sends a "love" for one question on behalf of the current user and reports the outcome through
 * LoveVoteCallback. A static running flag, shared by every instance, lets only one such request
 * run at a time. onPreExecute claims the flag or marks the task as a duplicate, and doInBackground
 * skips the request for duplicates. onPostExecute releases the flag only if this task was the one
 * that claimed it.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class LoveVoteAsyncTask extends AsyncTask<String, String, Integer> {

	private static final String TAG = "LoveVoteAsyncTask";

	private Context context;

	private LoveVoteCallback callback;

	// 1: data error, 3: network unavailable, 4: connection timeout, 13: duplicate task
	private int exceptionNO;

	private int questionID;

	private String jsonString;

	private boolean task_duplication = false;

	/**
	 * Set and cleared on the UI thread in onPreExecute and onPostExecute; if a claiming task never
	 * reaches onPostExecute, every later task keeps being treated as a duplicate.
	 */
	public static boolean running = false;

	public interface LoveVoteCallback {
		void success();

		void failed(String msg);

		void perloading();
	}

	public LoveVoteAsyncTask(Context context, int questionID,
			LoveVoteCallback callback) {
		super();
		this.context = context;
		this.questionID = questionID;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (running) {
			task_duplication = true;
		} else {
			running = true;
			callback.perloading();
		}

	}

	@Override
	protected Integer doInBackground(String... params) {
		Integer isSuccess_int = null;
		// The network check comes first, so a duplicate task with no network reports code 3, not
		// 13.
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
		} else {
			if (task_duplication) {
				exceptionNO = 13;
			} else {
				try {
					String userID = PageState.getInstance().getUserInfo()
							.getUserId();
					jsonString = CustomerHttpClient
							.post(Consts.HOST
									+ "androidapp/vote-detail/addLoveVote",
									new BasicNameValuePair("userID", userID),
									new BasicNameValuePair("questionID", String
											.valueOf(questionID)));

				} catch (IOException e) {
					e.printStackTrace();
					exceptionNO = 4;
				}
				isSuccess_int = JSONUtil.getInt(jsonString, "isSuccess", 0);
			}
		}
		return isSuccess_int;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (!task_duplication) {
			running = false;
		}
		switch (exceptionNO) {
		case 4:
			callback.failed("连接超时请重试");
			break;

		case 1:
			callback.failed("数据出错");
			break;
		case 3:
			callback.failed("网络不可用");
			break;

		case 13:
			callback.failed("正在提交申请,请稍后");
			break;
		default:
			callback.failed("未知错误 errorCode:" + exceptionNO);
			// falls through
		case 0:
			// Reached for code 0 and, through the default case, after an unknown code. isSuccess 1
			// calls success, 0 or a null result calls failed, and any other value calls neither.
			if (result != null) {
				switch (result) {
				case 0:
					callback.failed("修改失败");
					break;
				case 1:
					callback.success();
					break;
				}
			} else {
				callback.failed("修改失败");
			}
			break;
		}
	}

}
