/*
 * Fetches analysis data for one pointID and questionID and delivers it to a
 * SecondPageResultLisener. doInBackground returns the raw reply and records any failure as a
 * user-facing message in CURRENT_EXCEPTION. onPostExecute reports that message through fail if one
 * was set. Otherwise it parses the reply with Gson on the main thread and calls success. The
 * listener is optional and is checked before each call.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteViewSecondPageData;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.NetUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

public class VoteViewSecondPageDataTask extends
		AsyncTask<String, String, String> {
	private SecondPageResultLisener pageResultLisener;
	private final String URL = Consts.HOST
			+ "/androidapp/point/getAllDataAnalysis";
	private String pointID;
	private String userID;
	private String questionID;
	private Context context;
	private final String SERVICE_CALL_BACK_NULL = "返回为空";
	private final String DATA_ERROR = "数据解析出错";
	private final String NET_INVALIDTE = "网络连接不可用";
	private final String NET_TIMEOUT = "网络连接超时";
	private final String READ_FILE_TIME_OUT = "文件读取超时";
	private final String NET_ERROR = "网络连接异常";
	/**
	 * Null until a failure. doInBackground may set it to NET_INVALIDTE, NET_TIMEOUT,
	 * READ_FILE_TIME_OUT or NET_ERROR, and onPostExecute treats any non-empty value as failure.
	 */
	private String CURRENT_EXCEPTION = null;
	public interface SecondPageResultLisener {
		public abstract void success(VoteViewSecondPageData data);

		public abstract void fail(String errorMsg);

		public abstract void proLoad();

	};

	public VoteViewSecondPageDataTask(Context context, String pointID,
			String questionID) {
		this.context = context;
		this.pointID = pointID;
		this.questionID = questionID;
	}

	public SecondPageResultLisener getPageResultLisener() {
		return pageResultLisener;
	}

	public void setPageResultLisener(SecondPageResultLisener pageResultLisener) {
		this.pageResultLisener = pageResultLisener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (pageResultLisener != null) {
			pageResultLisener.proLoad();
		}
	}

	@Override
	protected void onPostExecute(String result) {

		super.onPostExecute(result);
		// A recorded failure message takes priority, so the empty result returned with it is never
		// parsed.
		if (!StringUtil.isEmpty(CURRENT_EXCEPTION)) {
			if(pageResultLisener != null)
			pageResultLisener.fail(CURRENT_EXCEPTION);
		} else {
			if (pageResultLisener != null) {
				Gson gson = new Gson();
				// Parsing runs on the main thread. A malformed body is reported through fail,
				// and an empty body gives null to success.
				VoteViewSecondPageData beanList;
				try {
					beanList = gson.fromJson(result,
                        VoteViewSecondPageData.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					pageResultLisener.fail(DATA_ERROR);
					return;
				}
				pageResultLisener.success(beanList);
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		// Without a connection, no request is made and the empty result is returned alongside the
		// NET_INVALIDTE message.
		if (!NetUtils.isConnected(context)) {
			CURRENT_EXCEPTION = NET_INVALIDTE;
		} else {
			result = getVoteViewSecondData();
		}
		return result;
	}

	private String getVoteViewSecondData() {
		String result = "";
		try {
			result = CustomerHttpClient.post(URL,
					new BasicNameValuePair("userID", PageState.getInstance()
							.getUserInfo().getUserId()),
					new BasicNameValuePair("pointID", String.valueOf(pointID)),
					new BasicNameValuePair("questionID", String
							.valueOf(questionID)));
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			CURRENT_EXCEPTION = NET_TIMEOUT;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			CURRENT_EXCEPTION = READ_FILE_TIME_OUT;
		} catch (IOException e) {
			e.printStackTrace();
			CURRENT_EXCEPTION = NET_ERROR;
		}
		// On any caught failure this is still the empty string, and the message in
		// CURRENT_EXCEPTION carries the reason.
		return result;
	}
}
