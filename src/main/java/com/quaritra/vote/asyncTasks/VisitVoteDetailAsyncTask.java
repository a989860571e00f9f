/*
 * Posts the question and user ids to the browse-log endpoint and ignores the response, so
 * doInBackGroundWithErrorCode always returns null. Every hook is empty, so neither success nor
 * failure has any effect here. An IOException from the post leaves the method through its throws
 * clause.
 */
package com.quaritra.vote.asyncTasks;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class VisitVoteDetailAsyncTask extends AutoDealErrorAsyncTask<String, String, String> {
	
	private final String URL = "androidapp/vote-detail/addbrowselog";
	private String questionId;
	private String userId;
	
	public VisitVoteDetailAsyncTask(String questionId, String userId) {
		this.questionId = questionId;
		this.userId = userId;
	}

	@Override
	protected void onPostExecuteWithErrorCode(String s) {
		
	}

	@Override
	protected String doInBackGroundWithErrorCode(String... params)
			throws IOException, SuperCustomException {
		CustomerHttpClient.post(Consts.HOST + URL,
				new BasicNameValuePair("questionID", questionId), 
				new BasicNameValuePair("userID", userId));
		return null;
	}

	@Override
	protected void Abnormal(int errorCode, String errorMsg, Exception e) {
		
	}

	@Override
	protected void taskFinished() {
		
	}

}
