/*
 * Sends a question's right answers to the server for the signed-in user and maps the numeric
 * result field to a callback. It plugs into AutoDealErrorAsyncTask through its hooks:
 * doInBackGroundWithErrorCode posts and parses, onPostExecuteWithErrorCode dispatches on the code,
 * and Abnormal forwards an error message. beforeSet fires in onPreExecute, so the callback sees
 * beforeSet before Success or Failed.
 */
package com.quaritra.vote.asyncTasks;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class SetVoteRightAnswerAsyncTask extends AutoDealErrorAsyncTask<String, String, Integer>{

	private SetRightAnswerCallback setRightAnswerCallback;
	private String questionID;
	private String url=Consts.HOST+"androidapp/voteSet/updateJCVoteRightAnswer";
	private String rightAnswerStr;
	/**
	 * The callback is used without null checks in each hook that calls it, so it must not be null.
	 */
	public SetVoteRightAnswerAsyncTask(String questionID,SetRightAnswerCallback setRightAnswerCallback,String rightAnswerStr) {
		super();
		this.questionID = questionID;
		this.setRightAnswerCallback=setRightAnswerCallback;
		this.rightAnswerStr=rightAnswerStr;
	}
	public interface SetRightAnswerCallback{
		void Success();
		void Failed(String errorMsg);
		void beforeSet();
	}
	
	@Override
	protected Integer doInBackGroundWithErrorCode(String... params)
			throws IOException, SuperCustomException {
		String responString=CustomerHttpClient.post(url, new BasicNameValuePair("userID", PageState.getInstance().getUserInfo().getUserId()),
				new BasicNameValuePair("questionID", questionID),
				new BasicNameValuePair("rightAnswers", rightAnswerStr));

		// The result field decides the outcome; 0 is the default argument, which
		// onPostExecuteWithErrorCode treats as a server error.
		return JSONUtil.getInt(responString, "result", 0);
	}

	@Override
	protected void onPostExecuteWithErrorCode(Integer result) {
		// Only 0 and 1 are handled; any other code triggers neither Success nor Failed.
		switch (result) {
		case 0:
			setRightAnswerCallback.Failed("服务器异常");
			break;
		case 1:
			setRightAnswerCallback.Success();
			break;
		}
	}

	@Override
	protected void Abnormal(int errorCode, String errorMsg, Exception e) {
		// Errors raised through the base class reach the caller as Failed with the base class's
		// message.
		setRightAnswerCallback.Failed(errorMsg);
	}

	@Override
	protected void taskFinished() {
		
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		setRightAnswerCallback.beforeSet();
	}

}
