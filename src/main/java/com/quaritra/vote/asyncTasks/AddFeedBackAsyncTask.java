/*
 * Posts the current user's id and the feedback text to addFeedBackInfo and reports the outcome
 * through CommitCallback. The background step returns the server's "result" integer. The post step
 * maps that integer to CommitSuccess or to CommitCFailed with a message. Abnormal forwards its
 * error message to CommitCFailed.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.exception.ErrorException;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class AddFeedBackAsyncTask extends
		AutoDealErrorAsyncTask<String, String, Integer> {
	private final String URL = "androidapp/user-info/addFeedBackInfo";
	private CommitCallback callback;
	private Context context;
	private String feedBackinfo;

	public AddFeedBackAsyncTask(CommitCallback callback, Context context,
			String feedBackinfo) {
		this.callback = callback;
		this.context = context;
		this.feedBackinfo = feedBackinfo;
	}

	@Override
	protected Integer doInBackGroundWithErrorCode(String... params)
			throws IOException, SuperCustomException {
		String path = Consts.HOST + URL;

		String responce = CustomerHttpClient.post(path, new BasicNameValuePair(
				"userID", PageState.getInstance().getUserInfo().getUserId()),
				new BasicNameValuePair("feedBackinfo", feedBackinfo));
		// -2 is the default given to getInt, so a reply yielding -2 becomes an ErrorException with
		// a no-response message.
		int result = JSONUtil.getInt(responce, "result", -2);
		if (result == -2) {
			throw new ErrorException("服务器无响应");
		} else {
			return result;
		}
	}

	@Override
	protected void onPostExecuteWithErrorCode(Integer result) {
		// Values other than 1, 0 and -1 trigger no callback.
		switch (result) {
		case 1:
			callback.CommitSuccess();

			break;
		case 0:
			callback.CommitCFailed("提交失败");
			break;
		case -1:
			callback.CommitCFailed("参数错误");
			break;
		default:
			break;
		}
	}

	@Override
	protected void Abnormal(int errorCode, String errorMsg, Exception e) {
		callback.CommitCFailed(errorMsg);
	}

	@Override
	protected void taskFinished() {

	}

	public interface CommitCallback {
		public void CommitCFailed(String msg);

		public void CommitSuccess();

	}

}
