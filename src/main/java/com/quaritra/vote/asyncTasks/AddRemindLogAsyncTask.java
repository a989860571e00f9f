/*
 * Records a reminder for a question by posting the current user's id and the questionID, then
 * reading "isSuccess" from the reply. beforeAdd runs in onPreExecute. The result code then selects
 * AddRemindSuccess or AddRemindFailed, and Abnormal passes its error message to AddRemindFailed.
 */
package com.quaritra.vote.asyncTasks;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class AddRemindLogAsyncTask extends
		AutoDealErrorAsyncTask<String, String, Integer> {

	private AddRemindCallback addRemindCallback;
	private String questionID;
	private String url;

	public AddRemindLogAsyncTask(String questionID,
			AddRemindCallback addRemindCallback) {
		url = Consts.HOST + "androidapp/vote-detail/addRemindLogByUserID";

		this.questionID = questionID;
		this.addRemindCallback = addRemindCallback;
	}

	@Override
	protected Integer doInBackGroundWithErrorCode(String... params) throws IOException, SuperCustomException {
		String result = CustomerHttpClient.post(url, new BasicNameValuePair(
				"userID", PageState.getInstance().getUserInfo().getUserId()),
				new BasicNameValuePair("questionID", questionID));
	// -3 is the default given to getInt and is reported below as a submit failure.
	return JSONUtil.getInt(result, "isSuccess", -3);
	}

	@Override
	protected void onPostExecuteWithErrorCode(Integer result) {
		// 1 and -2 both count as success, -3 and 0 fail with different messages, and any other
		// value triggers no callback.
		switch (result) {
		case -3:
			addRemindCallback.AddRemindFailed("提交失败");
			break;
		case -2:
			addRemindCallback.AddRemindSuccess();
			break;
		case 0:
			addRemindCallback.AddRemindFailed("服务器异常");// 未知问题
			break;
		case 1:
			addRemindCallback.AddRemindSuccess();
			break;

		default:
			break;
		}
	}

	@Override
	protected void Abnormal(int errorCode, String errorMsg, Exception e) {
		addRemindCallback.AddRemindFailed(errorMsg);
	}

	@Override
	protected void taskFinished() {
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		addRemindCallback.beforeAdd();
	}

	public interface AddRemindCallback {
		public void beforeAdd();

		public void AddRemindFailed(String msg);

		public void AddRemindSuccess();

	}

}
