/*
 * Sends a vote question's open status and its openToCreater flag to the server for the logged-in
 * user, then reports the integer result code to a ModifyCallback. doInBackground returns null only
 * when there is no network. Otherwise it returns the parsed code, with -4 as the fallback.
 * onPostExecute maps null to a not-connected failure and each known code to success or a specific
 * failure message.
 */
package com.quaritra.vote.asyncTasks.setting;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class HideOrPublicAnswerAsyncTask extends
		AsyncTask<String, String, Integer> {
	private Context context;
	private int questionId;
	private String userID;
	private int exceptionNO;
	private String state;
	private String openToCreater;
	private ModifyCallback callback;

	public HideOrPublicAnswerAsyncTask(Context context, int questionId,
			String userID, String state, String openToCreater,
			ModifyCallback callback) {
		super();
		this.context = context;
		this.questionId = questionId;
		// The user id is read from the current session in PageState at construction time.
		this.userID = PageState.getInstance().getUserInfo().getUserId();
		this.state = state;
		this.openToCreater = openToCreater;
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Returning null here rather than a code is how onPostExecute tells the no-network case
		// apart from every server answer.
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
			return null;
		}
		String result = null;
		try {
			result = CustomerHttpClient.post(Consts.HOST
					+ "androidapp/voteSet/setVoteOpenStatus",
					new BasicNameValuePair("userID", userID),
					new BasicNameValuePair("questionID", String
							.valueOf(questionId)), 
							new BasicNameValuePair("status", state),
							new BasicNameValuePair("openToCreater", openToCreater));
		} catch (IOException e) {
			e.printStackTrace();
			exceptionNO = 4;
		} catch (RuntimeException e1) {
			e1.printStackTrace();
			exceptionNO = 2;
		}

		Gson gson = new Gson();
		// -4 is the fallback given to JSONUtil.getInt, and onPostExecute reports it as the server
		// giving no response.
		return JSONUtil.getInt(result, "result", -4);
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// a null result means there was no network
		if (callback != null && result == null) {
			callback.modifyFailed("网络未连接");
		}
		// Codes 1 and 0 through -4 each have a case. Any other code leaves the callback uncalled.
		if (callback != null && result != null) {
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
				callback.modifyFailed("无权修改");
				break;
			case -3:
				/** 操作失败 */
				callback.modifyFailed("投票已结束");
				break;
				case -4:
				/** 操作失败 */
				callback.modifyFailed("服务器无响应");
				break;
			case 1:
				/** 修改成功*/
				callback.modifySuccess();
				break;
			}
		}
	}
	public interface ModifyCallback {
		public void modifySuccess();

		public void modifyFailed(String errorInfo);
	}
}
