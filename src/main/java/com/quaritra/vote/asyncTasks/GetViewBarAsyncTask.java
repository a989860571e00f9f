/*
 * Posts a user ID and a point ID to getpointBaseInfo and parses the whole JSON reply into a
 * ViewAbout for the view bar. It fills the hooks of AutoDealErrorAsyncTask. The background step
 * lets IOException and SuperCustomException propagate instead of catching them. A result goes to
 * Callback.success and an error message goes to Callback.failed.
 */
package com.quaritra.vote.asyncTasks;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.ViewAbout;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

/**
 * 加载观点条中用的信息
 *
 */
public class GetViewBarAsyncTask extends
		AutoDealErrorAsyncTask<String, String, ViewAbout> {

	private final String URL = "androidapp/point/getpointBaseInfo";
	private String userID;
	private String pointID;
	private Callback callback;
	
	public interface Callback {
		public void perExecute();
		public void success(ViewAbout result);
		public void failed(String msg);
	}
	
	public GetViewBarAsyncTask(Callback callback, String userID, String pointID) {
		this.callback = callback;
		this.userID = userID;
		this.pointID = pointID;
	}
	
	@Override
	protected void onPostExecuteWithErrorCode(ViewAbout result) {
		// The callback may be null, in which case both results and errors are dropped.
		if (callback != null) {
			callback.success(result);
		}

	}

	@Override
	protected ViewAbout doInBackGroundWithErrorCode(String... params)
			throws IOException, SuperCustomException {
		String jsonStr = null;
		jsonStr = CustomerHttpClient.post(Consts.HOST + URL,
					new BasicNameValuePair("userID", userID),
					new BasicNameValuePair("pointID", pointID));
		Gson g = new Gson();
		return g.fromJson(jsonStr, ViewAbout.class);
	}
	@Override
	protected void taskFinished() {
		//默认什么都不做
	}
	@Override
	protected void Abnormal(int errorCode, String errorMsg, Exception e) {
		if (callback != null) {
			callback.failed(errorMsg);
		}
	}

}
