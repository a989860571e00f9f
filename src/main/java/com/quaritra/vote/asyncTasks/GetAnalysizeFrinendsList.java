/*
 * Loads one page of 20 vote messages for a question on behalf of the signed-in user and delivers
 * them as FriendsList2. getAnalysizeFrindsList runs in the background and POSTs user, question,
 * page number and page size. It records failures in exceptionNO instead of throwing. onPostExecute
 * turns that code, an empty body or a JSON syntax error into one of the interface's message
 * constants, or else calls Success with the parsed list.
 */
package com.quaritra.vote.asyncTasks;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.FriendsList2;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

public class GetAnalysizeFrinendsList extends AsyncTask<String, String, String> {

	private GetAnalysizeFLCallBack analysizeFLCallBack;
	private int questionID;
	private int pageNow;
	private String url = "androidapp/vote-detail/getVoteMessage";
	/**
	 * 0 means no error, 4 a socket or connect timeout, and 5 any other IOException; onPostExecute
	 * also sets 1 for an empty body.
	 */
	private int exceptionNO;

	public GetAnalysizeFrinendsList(int questionID, int pageNow) {
		this.questionID = questionID;
		this.pageNow = pageNow;
	}

	public GetAnalysizeFLCallBack getAnalysizeFLCallBack() {
		return analysizeFLCallBack;
	}

	public void setAnalysizeFLCallBack(
			GetAnalysizeFLCallBack analysizeFLCallBack) {
		this.analysizeFLCallBack = analysizeFLCallBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The response starts as "" and stays "" when the request throws, so a failed request is
		// reported by its exceptionNO and only an empty response without one is DATA_ERROR.
		if (exceptionNO == 0 && StringUtil.isEmpty(result)) {
			exceptionNO = 1;
			if (analysizeFLCallBack != null) {
				analysizeFLCallBack
						.fail(GetAnalysizeFLCallBack.DATA_ERROR);
			}
		} else {
			// Only 4 and 5 can be set by the background request, so only those are mapped here.
			// For example, a connect timeout leaves the response as "" with code 4, so the first
			// branch is skipped and fail receives CONNETION_OUT_OF_TIME.
			if (exceptionNO != 0) {
				if (exceptionNO == 4) {
					analysizeFLCallBack
							.fail(GetAnalysizeFLCallBack.CONNETION_OUT_OF_TIME);
				}
				if (exceptionNO == 5) {
					analysizeFLCallBack
							.fail(GetAnalysizeFLCallBack.SYSTEM_BUSY);
				}
			} else {

				if (analysizeFLCallBack != null) {
					Gson g = new Gson();
					FriendsList2 list;
					// A body that is not valid JSON for FriendsList2 is reported as DATA_ERROR,
					// and Success is not called.
					try {
						list = g.fromJson(result,
								FriendsList2.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						analysizeFLCallBack.fail(GetAnalysizeFLCallBack.DATA_ERROR);
						return;
					}
					analysizeFLCallBack.Success(list);
				}
			}

		}
	}

	@Override
	protected String doInBackground(String... params) {
		String mResult = null;
		mResult = getAnalysizeFrindsList();
		return mResult;
	}

	private String getAnalysizeFrindsList() {
		String response = "";
		try {
			// The user ID is read from PageState inside the try, so it is looked up on the
			// background thread at request time.
			String userID = PageState.getInstance().getUserInfo().getUserId();
			response = CustomerHttpClient.post(Consts.HOST + url,
					new BasicNameValuePair("userID", userID),
					new BasicNameValuePair("questionID", String
							.valueOf(questionID)), new BasicNameValuePair(
							"pageNow", String.valueOf(pageNow)),
					new BasicNameValuePair("pageSize", String.valueOf(20)));
			Log.i("getAnalysizeFrindsList", "" + response);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			exceptionNO = 4;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			exceptionNO = 4;
		} catch (IOException e) {
			exceptionNO = 5;
			e.printStackTrace();
		}
		return response;
	}

	public interface GetAnalysizeFLCallBack {

		public static final String CONNETION_OUT_OF_TIME = "连接超时";
		public static final String SYSTEM_BUSY = "系统繁忙";
		public static final String DATA_ERROR = "返回数据为空";
		public void perExe();

		public void Success(FriendsList2 list);

		public void fail(String errorMsg);
	}

}
