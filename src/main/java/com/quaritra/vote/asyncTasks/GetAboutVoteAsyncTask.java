/*
 * Fetches a page of votes related to a given question and category on top of
 * AutoDealErrorAsyncTask, typed to return TypeVoteList. All request values are fixed in the
 * constructor. doInBackGroundWithErrorCode posts them and parses the reply with Gson. Success and
 * failure are forwarded to the GetVoteAboutCallback passed in.
 */
package com.quaritra.vote.asyncTasks;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.TypeVoteList;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class GetAboutVoteAsyncTask extends AutoDealErrorAsyncTask<String, String, TypeVoteList> {

	private String categoryID;
	private String URL =  "androidapp/vote-detail/getRelateVoteList";
	private GetVoteAboutCallback aboutCallback;
	private String questionID;
	private String userID;
	private String pageNow;
	/**
	 * Sent as the pageSize form field; defaults to 10 and can be replaced through resetPageSize.
	 */
	private String pageSize = "10";
	
	/**
	 * 相关投票
	 * @param userID
	 * @param categoryID 投票类型
	 * @param pageNow
	 * @param questionID 问题ID
	 * @param aboutCallback
	 */
	public GetAboutVoteAsyncTask(String userID,String categoryID, String pageNow,
			String questionID , GetVoteAboutCallback aboutCallback) {
		this.userID = userID;
		this.categoryID = categoryID;
		this.pageNow = pageNow;
		this.questionID = questionID;
		this.aboutCallback = aboutCallback;
	}
	
	/**
	 * Takes effect only if called before the task runs, since the value is read when the request
	 * is built in the background.
	 */
	public void resetPageSize(int pageSize) {
		this.pageSize = String.valueOf(pageSize);
	}

	@Override
	protected TypeVoteList doInBackGroundWithErrorCode(String... params)
			throws IOException, SuperCustomException {
		// IOException and SuperCustomException are declared rather than caught, so failures leave
		// this method as exceptions instead of a result.
		String jsonResult =  CustomerHttpClient.post(Consts.HOST +URL, 
				 new BasicNameValuePair("userID", 
						 userID),
						 new BasicNameValuePair("questionID", 
								 questionID),
						 new BasicNameValuePair("categoryID", 
								 categoryID),
				new BasicNameValuePair("pageSize", pageSize), 
				new BasicNameValuePair("pageNow", 
						 pageNow));
		Gson gson = new Gson();
		return gson.fromJson(jsonResult, TypeVoteList.class);
	}

	@Override
	protected void onPostExecuteWithErrorCode(TypeVoteList result) {
		aboutCallback.success(result);
	}

	@Override
	protected void Abnormal(int errorCode,String errorMsg,Exception e) {
		aboutCallback.failed(errorMsg);
	}

	@Override
	protected void taskFinished() {}
	
	public interface GetVoteAboutCallback{
		void success(TypeVoteList voteList);
		void failed(String errorMsg);
	}
}
