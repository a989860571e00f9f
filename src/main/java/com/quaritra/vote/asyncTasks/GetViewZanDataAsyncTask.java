/*
 * Posts a user ID and a point ID to getPointPariseInfo, extracts the nested pointPariseInfo object
 * from the reply, and parses it into a PointPariseInfo for GetInfoCallback. A static isRunning
 * flag is raised in onPreExecute. It is lowered after success, after an error and in taskFinished.
 */
package com.quaritra.vote.asyncTasks;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PointPariseInfo;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class GetViewZanDataAsyncTask extends AutoDealErrorAsyncTask<String, String, PointPariseInfo> {

	private static final String url = "androidapp/point/getPointPariseInfo";
	private GetInfoCallback callback;
	private String pointID;
	private String userID;
	private static boolean isRunning;

	public static boolean isRunning(){
		return isRunning;
	}
	
	public GetViewZanDataAsyncTask(String pointID, String userID, GetInfoCallback callback) {
		this.pointID = pointID;
		this.userID = userID;
		this.callback = callback;
	}
	
	@Override
	protected PointPariseInfo doInBackGroundWithErrorCode(
			String... params) throws IOException, SuperCustomException {
		String hasData = CustomerHttpClient.post(Consts.HOST + url,
				new BasicNameValuePair("userID", userID),
				new BasicNameValuePair("pointID", pointID));
		
		// If the reply has no pointPariseInfo field, json is null. Gson returns null for a null
		// string, so success receives null rather than an error being raised.
		String json = JSONUtil.getString(hasData, "pointPariseInfo",
				null);
		Gson g = new Gson();
		return g.fromJson(json, PointPariseInfo.class);
	}

	@Override
	protected void onPostExecuteWithErrorCode(PointPariseInfo result) {
		// The callback runs before the flag is cleared, here and in Abnormal, so isRunning() still
		// reports true inside success and failed.
		callback.success(result);
		isRunning = false;
	}

	@Override
	protected void Abnormal(int errorCode, String errorMsg, Exception e) {
		callback.failed(errorMsg);
		isRunning  = false;
	}

	@Override
	protected void taskFinished() {
		isRunning = false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		isRunning = true;
		callback.preExecuse();
	}
	
	public interface GetInfoCallback {
		void preExecuse();
		void success(PointPariseInfo result);
		void failed(String msg);
	}


}
