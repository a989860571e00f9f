/*
 * Posts a user ID and a point ID to getPointInfoByID, parses the reply into a ViewFirstInfo, and
 * reports it through Callback. A static isRunning flag is set in onPreExecute and cleared in the
 * success, error and finished hooks. Other code can call isRunning() to ask whether such a load is
 * in progress.
 */
package com.quaritra.vote.asyncTasks;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.ViewFirstInfo;
import com.quaritra.vote.exception.ErrorException;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

/**
 * 获取观点基本信息
 *
 */
public class GetViewBaseInfoAsyncTask extends AutoDealErrorAsyncTask<String, String, ViewFirstInfo> {

	private final String URL = "androidapp/point/getPointInfoByID";
	private String userID;
	private String pointID;
	private Callback callback;
	/**
	 * Static and not counted, so it is shared by all instances and reflects only the most recent
	 * start or finish among them.
	 */
	private static boolean isRunning;

	public interface Callback {
		public void perExecute();

		public void success(ViewFirstInfo result);

		public void failed(String msg);
	}

	public GetViewBaseInfoAsyncTask(Callback callback, String userID,
			String pointID) {
		this.callback = callback;
		this.userID = userID;
		this.pointID = pointID;
	}

	public static boolean isRunning(){
		return isRunning;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		isRunning = true;
	}



	@Override
	protected void onPostExecuteWithErrorCode(ViewFirstInfo result) {
		isRunning = false;
		if (callback != null) {
			callback.success(result);
		}

	}

	@Override
	protected ViewFirstInfo doInBackGroundWithErrorCode(
			String... params) throws IOException, SuperCustomException {
		String jsonStr = CustomerHttpClient.post(Consts.HOST + URL,
					new BasicNameValuePair("userID", userID),
					new BasicNameValuePair("pointID", pointID));
		Gson g = new Gson();
		ViewFirstInfo firstInfo = g.fromJson(jsonStr, ViewFirstInfo.class);
		// A reply that lacks both pointInfo and voteItemInfo becomes an ErrorException instead of
		// being returned. Either one being present is enough to succeed.
		if (firstInfo.getPointInfo() == null
				&& firstInfo.getVoteItemInfo() == null) {
			throw new ErrorException("获取数据出错");
		}
		return firstInfo;
	}

	@Override
	protected void taskFinished() {
		isRunning = false;
	}

	@Override
	protected void Abnormal(int errorCode, String errorMsg, Exception e) {
		isRunning = false;
		if (callback != null) {
			callback.failed(errorMsg);
		}
	}



}
