/*
 * Sends a pariseStatus value for one user and one point, using the hooks of
 * AutoDealErrorAsyncTask. The worker step posts the request and converts the server's result code
 * into either a normal return or an exception carrying a message. The UI-side hooks forward to
 * AddPointPariseCallback, and taskFinished does nothing.
 */
package com.quaritra.vote.asyncTasks;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.exception.ErrorException;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.exception.SystemBusyException;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class ViewZanOrNotAsyncTask extends AutoDealErrorAsyncTask<String , String , Integer>	{
	public static final String ZAN = "1";
	public static final String BUZAN = "2";
	private String userID;
	private String pointID;
	private String pariseStatus;
	private AddPointPariseCallback callback;
	private static final String url = "androidapp/point/addPointParise";
	
	public interface AddPointPariseCallback	{
		public void success();
		public void failed(String message);
		public void preExecuse();
	}
	
	public ViewZanOrNotAsyncTask(String pointID, String userID, String pariseStatus, AddPointPariseCallback callback)	{
		this.pointID = pointID;
		this.userID = userID;
		this.pariseStatus = pariseStatus;
		this.callback = callback;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callback.preExecuse();
	}

	@Override
	protected void onPostExecuteWithErrorCode(Integer result) {
		callback.success();
	}

	@Override
	protected Integer doInBackGroundWithErrorCode(String... params)
			throws IOException, SuperCustomException {
		String jsonString = CustomerHttpClient.post(Consts.HOST + url,
				new BasicNameValuePair("userID", userID),
				new BasicNameValuePair("pointID", pointID),
				new BasicNameValuePair("pariseStatus", pariseStatus));
		// Only 1 returns normally. -3, -2 and -1 throw ErrorException with their own text, 0
		// throws SystemBusyException, and any other value, such as 2, throws ErrorException with a
		// generic text.
		int result = JSONUtil.getInt(jsonString, "result", 0);
		switch (result) {
		case -3:
			throw new ErrorException("您已经投过");
		case -2:
			throw new ErrorException("参数错误");
		case -1:
			throw new ErrorException("参数异常");
		case 0:
			throw new SystemBusyException();
		case 1:
			return result;
		default:
			throw new ErrorException("未知异常");
		}
	}

	@Override
	protected void Abnormal(int errorCode, String errorMsg, Exception e) {
		// Only the message reaches the caller; the error code and the exception are not passed on.
		callback.failed(errorMsg);
	}

	@Override
	protected void taskFinished() {
	}

}
