/*
 * Sends an updated comment for one question to the server on a worker thread and tells
 * AnswerSettingCallback whether the update succeeded. doInBackground returns null when offline, 0
 * on an IOException, or otherwise the server's result code. onPostExecute, whose parameter shadows
 * the exceptionNO field, decides only from that returned value. The callback is optional, because
 * each call to it is null-checked.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class VoteAnswerSettingAsyncTask extends AsyncTask<Integer, Integer, Integer> {
	private Context context;
	private AnswerSettingCallback callBack;
	private int exceptionNO = 0;
	private int questionID;
	private int type;
	private String userID;
	private String updateComment;
	private String jsonString;
	private static final String KEY_TYPE = "type";
	private static final String KEY_USERID = "userID";
	private static final String KEY_QUESTIONID = "questionID";
	private static final String KEY_UPDATE_COMMENT = "updateComment";
	/**
	 * The file name and file fields are always sent as empty strings.
	 */
	private static final String KEY_MYFILENAME = "myFileFileName";
	private static final String KEY_MYFILE = "myFile";
	private static final String MODIFY_URL = Consts.HOST + "androidapp/vote-detail/updateVoteInfo";

	public interface AnswerSettingCallback {
		public void SettingSuccess();
		public void SettingFailed();
	}
	
	public VoteAnswerSettingAsyncTask(AnswerSettingCallback callBack, Context context,
			int type, String userID, int questionID, String updateComment) {
		this.callBack = callBack;
		this.context = context;
		this.type = type;
		this.userID = userID;
		this.questionID = questionID;
		this.updateComment = updateComment;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
			return null;
		} else {
			try {
				jsonString = CustomerHttpClient.post(MODIFY_URL,
						new BasicNameValuePair(KEY_TYPE, String.valueOf(type)),
						new BasicNameValuePair(KEY_USERID, userID),
						new BasicNameValuePair(KEY_QUESTIONID, String.valueOf(questionID)),
						new BasicNameValuePair(KEY_UPDATE_COMMENT, updateComment),
						new BasicNameValuePair(KEY_MYFILENAME, ""),
						new BasicNameValuePair(KEY_MYFILE, ""));
			} catch (IOException e) {
				e.printStackTrace();
				exceptionNO = 4;
				// Returning 0 rather than null sends an IOException to SettingFailed in
				// onPostExecute; the field value 4 is not read there.
				return 0;
			}
			exceptionNO = JSONUtil.getInt(jsonString, "result", 0);
			return exceptionNO;
		}
	}
	
	@Override
	protected void onPostExecute(Integer exceptionNO) {
		// no network: nothing to report
		if (exceptionNO == null) {
			return;
		}
		// For example, {"result":1} calls SettingSuccess, {"result":0} calls SettingFailed, and a
		// code such as -1 reaches neither callback.
		switch (exceptionNO) {
		case 0:
			if (callBack != null) {
				callBack.SettingFailed();
			}
			break;
		case 1:
			if (callBack != null) {
				callBack.SettingSuccess();
			}
			break;
		default:
			break;
		}
	}
}
