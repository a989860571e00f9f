/*
 * Asks the server to delete one vote question for the logged-in user and reports the outcome to a
 * DeleteVoteCallback. doInBackground records transport failures in exceptionNO and returns the
 * server's integer result code. onPostExecute checks exceptionNO first, so a mapped error message
 * takes priority over the code.
 */
package com.quaritra.vote.asyncTasks.setting;

import android.content.Context;
import android.os.AsyncTask;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.exception.ExceptionNO;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class DeleteVoteAsyncTask extends
		AsyncTask<String, String, Integer> {

	private Context context;
	private String questionId;
	private String userID;
	/**
	 * Stays 0 unless doInBackground sets it: 3 for no network, 4 for IOException and 2 for
	 * RuntimeException from the post.
	 */
	private int exceptionNO;
	private DeleteVoteCallback callback;

	public DeleteVoteAsyncTask(Context context, String questionId,
			DeleteVoteCallback callback) {
		super();
		this.context = context;
		this.questionId = questionId;
		userID = PageState.getInstance().getUserInfo().getUserId();
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.preExcuce();
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Returning null skips the request, and the message that ExceptionNO maps from 3 is what
		// the callback then receives.
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
			return null;
		}
		String result = null;
		try {
			result = CustomerHttpClient.post(Consts.HOST
					+ "androidapp/voteSet/deleteQuestionByID",
					new BasicNameValuePair("userID", userID),
					new BasicNameValuePair("questionID", String
							.valueOf(questionId)));
		} catch (IOException e) {
			e.printStackTrace();
			exceptionNO = 4;
		} catch (RuntimeException e1) {
			e1.printStackTrace();
			exceptionNO = 2;
		}

		// If the post threw, result is still null. -3 is the fallback handed to JSONUtil.getInt,
		// and it is the same code that onPostExecute reports as a request failure.
		return JSONUtil.getInt(result, "result", -3);
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (callback != null) {
			String error = ExceptionNO.getErrorStringByErrorCode(exceptionNO);
			if (error != null) {
				callback.modifyFailed(error);
				return;
			}
			// Codes other than 1, 0, -1, -2 and -3 match no case, so the callback is not called.
			switch (result) {
			case 0:
				/** 系统异常 */
				callback.modifyFailed("系统异常");
				break;
			case -1:
				/** 操作失败 */
				callback.modifyFailed("参数为空");
				break;
			case -2:
				/** 操作失败 */
				callback.modifyFailed("不是投票发起人不能删除投票 ");
				break;
			case -3:
				/** 操作失败 */
				callback.modifyFailed("请求失败");
				break;
			case 1:
				/** 删除成功 */
				callback.modifySuccess();
				break;
			}
		}
	}

	public interface DeleteVoteCallback {
		public void preExcuce();

		public void modifySuccess();

		public void modifyFailed(String errorInfo);
	}
}
