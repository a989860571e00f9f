/*
 * Asks the server's showImage endpoint for the current user's binding data, sending the user id
 * and a login-type flag, and passes the raw reply string to a listener. doInBackground checks
 * connectivity and calls getData, and any failure becomes a message in currentException.
 * onPostExecute then reports, in this order, a recorded error, an empty reply, or success. The
 * body is not parsed here. The listener has no null check and must be set before execute.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.WeiXinUserInfo;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.message.BasicNameValuePair;

public class GetWoChatBindedDataTask extends AsyncTask<String, String, String> {

	private String url = Consts.HOST + "/androidapp/register/showImage";
	private String NET_WORK_NOT_USEFULL = "网络连接不可用";
	private String NET_TIMEOUT = "网络超时";
	private String SERVICE_NO_RESPONE = "服务器无响应";
	private String SERVICE_EXCEPTION = "服务器异常";
	private GetWoChatBindedDataLisener chatDataLisener;
	/**
	 * The empty string means no error; any message set during the background work routes the
	 * result to fail.
	 */
	private String currentException = "";
	private Context mcontext;

	public GetWoChatBindedDataTask(Context mcontext) {
		this.mcontext = mcontext;
	}

	public GetWoChatBindedDataLisener getChatDataLisener() {
		return chatDataLisener;
	}

	public void setChatDataLisener(GetWoChatBindedDataLisener chatDataLisener) {
		this.chatDataLisener = chatDataLisener;
	}

	@Override
	protected String doInBackground(String... params) {
		String dataString = null;
		if (!ConnectionUtil.isNetworkConnected(mcontext)) {
			currentException = NET_WORK_NOT_USEFULL;
		} else {
			dataString = getData();
		}
		return dataString;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (!StringUtil.isEmpty(currentException)) {
			chatDataLisener.fail(currentException);
		} else {
			if (!StringUtil.isEmpty(result)) {
				// The raw body is passed unchanged; any parsing is left to the listener.
				chatDataLisener.success(result);
			} else {
				chatDataLisener.fail(SERVICE_NO_RESPONE);

			}
		}

	}

	/**
	 * Returns 1 when PageState holds a WeiXinUserInfo and 0 when it does not. The value is sent as
	 * the "type" field, e.g. type=1 for a session with that record set.
	 */
	private int getLoginType() {
		WeiXinUserInfo weiXinUserInfo = PageState.getInstance().getWeiXinUserInfo();
		if (weiXinUserInfo == null) {
			return 0;
		}
		return 1;
	}

	public String getData() {
		String returnStr = null;
		try {
			Log.i("infotimevaluestart", "" + System.currentTimeMillis());
			String userID = PageState.getInstance().getUserInfo().getUserId();
			// The flag is read when the request is built, so it reflects PageState when the task
			// runs, not when it was created.
			int type = getLoginType();
			returnStr = CustomerHttpClient.post(url, new BasicNameValuePair(
					"userID", userID)
					, new BasicNameValuePair("type", String.valueOf(type)));
			Log.i("Stringvalue", "" + returnStr);
			Log.i("infotimevalueend", "" + System.currentTimeMillis());
		} catch (SocketTimeoutException e) {
			// Timeouts are reported as NET_TIMEOUT and other I/O failures as SERVICE_EXCEPTION;
			// returnStr stays null in both cases.
			currentException = NET_TIMEOUT;
		} catch (IOException e) {
			e.printStackTrace();
			currentException = SERVICE_EXCEPTION;
		}
		return returnStr;
	}

	public interface GetWoChatBindedDataLisener {

		public void fail(String msg);

		public void success(String discoverDataList);

	}

}
