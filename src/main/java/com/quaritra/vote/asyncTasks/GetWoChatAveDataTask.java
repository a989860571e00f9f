/*
 * Posts the current user's id to a server endpoint in the background and parses the reply into a
 * DiscoverDataList for a listener. doInBackground checks connectivity and calls getData, which
 * records a user-facing message in currentException on a timeout or I/O failure instead of
 * throwing. onPostExecute reports that message first, then treats an empty reply as no server
 * response, and only otherwise parses the reply and calls success. The listener is used without a
 * null check, so it must be set before execute.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.quaritra.vote.activity.discoveryabout.DiscoverDataList;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.message.BasicNameValuePair;

public class GetWoChatAveDataTask extends AsyncTask<String, String, String> {

	private String url = Consts.HOST + "";
	private String NET_WORK_NOT_USEFULL = "网络连接不可用";
	private String NET_TIMEOUT = "网络超时";
	private String SERVICE_NO_RESPONE = "服务器无响应";
	private String SERVICE_EXCEPTION = "服务器异常";
	private GetWoChatAveDataLisener chatDataLisener;
	/**
	 * The empty string means no error. It is tested with StringUtil.isEmpty, so any non-empty
	 * message sends the result to fail.
	 */
	private String currentException = "";
	private Context mcontext;

	public GetWoChatAveDataTask(Context mcontext) {
		this.mcontext = mcontext;
	}

	public GetWoChatAveDataLisener getChatDataLisener() {
		return chatDataLisener;
	}

	public void setChatDataLisener(GetWoChatAveDataLisener chatDataLisener) {
		this.chatDataLisener = chatDataLisener;
	}

	@Override
	protected String doInBackground(String... params) {
		String dataString = null;
		// When offline, getData is not called and null is returned with the network message set.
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
				Gson gs = new Gson();
				DiscoverDataList discoverDataList = gs
				.fromJson(result,
						DiscoverDataList.class);
				// Gson can return null for a body such as the literal null, and that null is
				// passed to success unchanged.
				chatDataLisener.success(discoverDataList);
			} else {
				chatDataLisener.fail(SERVICE_NO_RESPONE);

			}
		}

	}

	/**
	 * Logs timestamps before and after the post so the round trip can be timed in logcat. It
	 * returns null when the post fails.
	 */
	public String getData() {
		String returnStr = null;
		try {
			Log.i("infotimevaluestart", "" + System.currentTimeMillis());
			String userID = PageState.getInstance().getUserInfo().getUserId();
			returnStr = CustomerHttpClient.post(url, new BasicNameValuePair(
					"userID", userID)

					);
			Log.i("Stringvalue", "" + returnStr);
			Log.i("infotimevalueend", "" + System.currentTimeMillis());
		} catch (SocketTimeoutException e) {
			// A timeout gets NET_TIMEOUT instead of SERVICE_EXCEPTION. This catch must come before
			// the IOException catch, because SocketTimeoutException is a subclass of it.
			currentException = NET_TIMEOUT;
		} catch (IOException e) {
			e.printStackTrace();
			currentException = SERVICE_EXCEPTION;
		}
		return returnStr;
	}

	public interface GetWoChatAveDataLisener {

		public void fail(String msg);

		public void success(DiscoverDataList discoverDataList);

	}

}
