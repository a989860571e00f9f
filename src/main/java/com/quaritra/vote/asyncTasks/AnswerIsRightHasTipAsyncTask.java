/*
 * Sends a one-way request that logs, for the current user, that the answer dialog was shown for a
 * question; nothing is delivered back to the caller. Connectivity checks and error capture come
 * from AutoDealErrorAsyncTask, and failures end up only in the log through Abnormal.
 */
package com.quaritra.vote.asyncTasks;

import android.util.Log;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class AnswerIsRightHasTipAsyncTask extends AutoDealErrorAsyncTask<String, String, String> {
	
	private static final String TAG = "AnswerIsRightHasTipAsyncTask";
	private String url = Consts.HOST + "androidapp/vote-detail/addAnswerDialogShowLog" ;
	private String questionID;
	
	public AnswerIsRightHasTipAsyncTask(String questionID) {
		super();
		this.questionID = questionID;
	}

	@Override
	protected void taskFinished() {
		
	}

	@Override
	protected String doInBackGroundWithErrorCode(String... params)
			throws IOException, SuperCustomException {
		String result = null;
		result = CustomerHttpClient.post(url, 
				new BasicNameValuePair("userID", PageState.getInstance().getUserInfo().getUserId()),
				new BasicNameValuePair("questionID", questionID));
		Log.i(TAG, "result:" + result);
		// Returns null whatever the server sent; the response is only logged.
		return null;
	}

	@Override
	protected void onPostExecuteWithErrorCode(String result) {
		
	}

	@Override
	protected void Abnormal(int errorCode, String errorMsg, Exception e) {
		Log.i(TAG, "errorMsg:" + errorMsg);
		
	}

}
