/*
 * Fetches one page of comments on a point from getPointCommentList, using the user ID, point ID,
 * page size and page number given to the constructor, and parses the reply into a PointComment. A
 * static isRunning flag is raised before the request. It is lowered on success, in Abnormal and in
 * taskFinished.
 */
package com.quaritra.vote.asyncTasks;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PointComment;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class GetViewCommentAsyncTask extends AutoDealErrorAsyncTask<String, String, PointComment>{
	private GetPointCommentCallback callback;
	private String userID;
	private String pointID;
	private int pageSize;
	private int pageNow;
	private String url = "androidapp/point/getPointCommentList";

	private static boolean isRunning;

	public static boolean isRunning(){
		return isRunning;
	}
	
	/**
	 * callback is used without a null check in onPreExecute, onPostExecuteWithErrorCode and
	 * Abnormal, so it must not be null.
	 */
	public GetViewCommentAsyncTask(GetPointCommentCallback callback, String userID, String pointID, int pageSize, int pageNow) {
		this.callback = callback;
		this.userID = userID;
		this.pointID = pointID;
		this.pageSize = pageSize;
		this.pageNow = pageNow;
	}

	@Override
	protected void onPreExecute() {
		// The flag is raised before the callback's preExecute runs, so isRunning() already reports
		// true inside it.
		isRunning = true;
		super.onPreExecute();
		callback.preExecute();
	}
	
	@Override
	protected PointComment doInBackGroundWithErrorCode(String... params)
			throws IOException, SuperCustomException {
		String jsonStr = CustomerHttpClient.post(Consts.HOST + url,
				new BasicNameValuePair("userID", userID),
				new BasicNameValuePair("pointID", pointID),
				new BasicNameValuePair("pageSize", String.valueOf(pageSize)),
				new BasicNameValuePair("pageNow", String.valueOf(pageNow)));
		Gson g = new Gson();
		return g.fromJson(jsonStr, PointComment.class);
	}
	@Override
	protected void onPostExecuteWithErrorCode(PointComment result) {
		isRunning = false;
		callback.success(result);
	}
	
	@Override
	protected void Abnormal(int errorCode, String errorMsg, Exception e) {
		isRunning = false;
		callback.failed(errorMsg);
	}
	
	@Override
	protected void taskFinished() {
		isRunning  = false;
	}
	public interface GetPointCommentCallback {
		public void success(PointComment result);
		public void preExecute();
		public void failed(String msg);
	}

	

}
