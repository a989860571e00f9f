/*
 * Marks one message as read on the server and reports the outcome through SetHasReadCallback.
 * doInBackground returns 0 when offline or when the post throws IOException, and otherwise the
 * reply's isSuccess integer, with 0 passed as the default. onPostExecute maps 0 to setFailed and 1
 * to setSuccess.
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

public class SetHasReadAsyncTask extends AsyncTask<String, String, Integer> {

	private final static String TAG = "MyQuestionAsyncTask";
	private SetHasReadCallback callback;
	private String jsonString;
	private Context context;
	/**
	 * Not sent to the server; it is only echoed back to setSuccess along with messageID.
	 */
	private boolean unRead;
	public static final int pageSize = 10;

	private String messageID;

	public SetHasReadAsyncTask(Context context, String messageID,
			boolean unRead, SetHasReadCallback callback) {
		this.context = context;
		this.messageID = messageID;
		this.unRead = unRead;
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(String... arg0) {
		if (!ConnectionUtil.isNetworkConnected(context)) {
			return 0;
		}
		try {
			jsonString = CustomerHttpClient.post(Consts.HOST
					+ "/androidapp/appUserInfoMessage/updateRead",
					new BasicNameValuePair("messageID", messageID));
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		return JSONUtil.getInt(jsonString, "isSuccess", 0);
	}

	@Override
	protected void onPostExecute(Integer code) {
		// The callback is not null-checked, so it must be non-null.
		switch (code) {
		case 0:
			callback.setFailed();
			break;
		case 1:
			callback.setSuccess(unRead, messageID);
			break;
		// Codes other than 0 and 1 trigger no callback at all.
		default:
			break;
		}
	}

	public interface SetHasReadCallback {
		public void setSuccess(boolean unRead, String messageID);

		public void setFailed();
	}

}
