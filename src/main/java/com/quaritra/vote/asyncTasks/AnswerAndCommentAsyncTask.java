/*
 * Fetches one page of answers and comments for a question, with the page size fixed at 5. The
 * whole reply is parsed into AnswerAndCommentInfo with Gson. preExecute is called first, then
 * success with the parsed object, and Abnormal reports its error message through failed.
 */
package com.quaritra.vote.asyncTasks;

import com.google.gson.Gson;
import com.quaritra.vote.entity.AnswerAndCommentInfo;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class AnswerAndCommentAsyncTask extends
		AutoDealErrorAsyncTask<String, String, AnswerAndCommentInfo> {

	private String url = "androidapp/vote-detail/getVoteDetailAnswerByAll";

	/**
	 * The default of 1 is always overwritten by the constructor's pageNow.
	 */
	private String pageNow = String.valueOf(1);

	private String pageSize = String.valueOf(5);

	private String userID;

	private String questionID;

	private GetAnswerAndCommentCallback callback;

	public AnswerAndCommentAsyncTask(String userID, String questionID,
			int pageNow, GetAnswerAndCommentCallback callback) {
		super();
		this.userID = userID;
		this.questionID = questionID;
		this.pageNow = String.valueOf(pageNow);
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.preExecute();
	}

	@Override
	protected AnswerAndCommentInfo doInBackGroundWithErrorCode(String... params)
			throws IOException, SuperCustomException {
		String path = Consts.HOST + url;

		String result = CustomerHttpClient.post(path, new BasicNameValuePair(
				"userID", userID), new BasicNameValuePair("pageNow", pageNow),
				new BasicNameValuePair("pageSize", pageSize),
				new BasicNameValuePair("questionID", questionID));
		Gson gson = new Gson();
		// No status field is checked here; whatever Gson produces is handed to success.
		AnswerAndCommentInfo answerAndCommentInfo = gson.fromJson(result,
				AnswerAndCommentInfo.class);
		return answerAndCommentInfo;
	}

	@Override
	protected void onPostExecuteWithErrorCode(AnswerAndCommentInfo result) {
		callback.success(result);
	}

	@Override
	protected void Abnormal(int errorCode, String errorMsg, Exception e) {
		callback.failed(errorMsg);
	}

	@Override
	protected void taskFinished() {
	}

	public static interface GetAnswerAndCommentCallback {

		public void preExecute();

		public void success(AnswerAndCommentInfo info);

		public void failed(String errorMsg);
	}

}
