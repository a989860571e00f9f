/*
 * Fetches the details of one vote for a user and hands them to a VoteDetailCallback. Building on
 * AutoDealErrorAsyncTask, doInBackGroundWithErrorCode posts userID and questionID and reads the
 * isSuccess and vote fields of the reply. It then either returns a parsed Vote or throws a custom
 * exception. onPostExecuteWithErrorCode passes a Vote to getVoteDetailSuccess, and Abnormal
 * separates a deleted vote from every other error.
 */
package com.quaritra.vote.asyncTasks;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.exception.DataErrorException;
import com.quaritra.vote.exception.ErrorException;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.exception.SystemBusyException;
import com.quaritra.vote.exception.VoteHasDeleteException;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class VoteDetailAsyncTask extends
		AutoDealErrorAsyncTask<String, String, Vote> {
	private String jsonString = null;
	private static final String TAG = "DetailAsyncTask";
	private VoteDetailCallback callback;

	private String userID;
	private String questionID;

	public VoteDetailAsyncTask(String userID, String questionID,
			VoteDetailCallback callback) {
		super();
		this.userID = userID;
		this.questionID = questionID;
		this.callback = callback;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		callback.perloadding();
	}

	@Override
	protected Vote doInBackGroundWithErrorCode(String... arg0)
			throws IOException, SuperCustomException {
		jsonString = CustomerHttpClient.post(Consts.HOST
				+ "androidapp/vote-detail/getVoteDetail",new BasicNameValuePair("userID", userID),
				new BasicNameValuePair("questionID", String.valueOf(questionID)));
		Gson gson = new Gson();
		// Only -2 and 1 are recognised; any other status, including 0, ends in SystemBusyException
		// below.
		int isSuccess = JSONUtil.getInt(jsonString, "isSuccess",
				0);
		String voteStr = JSONUtil.getString(jsonString, "vote", null);
		// -2: 投票已删除, 1: 成功
		if (isSuccess == -2) {
			throw new VoteHasDeleteException();
		} else if (isSuccess == 1) {
			// A malformed vote text raises JsonSyntaxException and becomes DataErrorException; any
			// other exception while parsing becomes ErrorException.
			try {
				Vote vote = gson.fromJson(voteStr, Vote.class);
				Log.i(TAG, "");
				return vote;
			} catch (JsonSyntaxException e) {
				throw new DataErrorException();
			} catch (Exception e) {
				throw new ErrorException("出错");
			}

		} else {
			throw new SystemBusyException();
		}
	}

	@Override
	protected void onPostExecuteWithErrorCode(Vote vote) {
		callback.getVoteDetailSuccess(vote);
	}

	@Override
	protected void Abnormal(int errorCode, String errorMsg, Exception e) {
		// Only a VoteHasDeleteException reaches getVoteDeleted; every other error passes its
		// message to getVoteDetailfailed.
		if (e instanceof VoteHasDeleteException) {
			callback.getVoteDeleted();
		} else {
			callback.getVoteDetailfailed(errorMsg);
		}
	}

	/**
	 * perloadding is called from onPreExecute before the request; the other methods report the
	 * outcome.
	 */
	public interface VoteDetailCallback {
		public void perloadding();

		public void getVoteDetailSuccess(Vote vote);

		public void getVoteDetailfailed(String error);

		public void getVoteDeleted();

	}

	@Override
	protected void taskFinished() {
	}
}
