/*
 * Fetches the picture data matching a question for a given user and delivers it as PicsSortImages.
 * The background request POSTs only the user ID and question ID, with no paging, and stores
 * failures in exceptionNO. onPostExecute reports a timeout, a busy system, an empty body or
 * unparseable JSON through fail. Otherwise it passes the parsed result to Success on the callback
 * set with setAnalysizeFLCallBack.
 */
package com.quaritra.vote.asyncTasks;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PicsSortImages;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

public class GetAnalysizeFrinendsSortPicsTask extends AsyncTask<String, String, String> {

	private GetAnalysizPicsCallBack analysizeFLCallBack;
	private int questionID;
	private String url = "androidapp/vote-detail/getCorrespondingVote";
	/**
	 * Set to 4 on a socket or connect timeout and to 5 on any other IOException in the background;
	 * onPostExecute sets 1 for an empty body.
	 */
	private int exceptionNO;
    private String userid;
	public GetAnalysizeFrinendsSortPicsTask(int questionID,String userid) {
		this.questionID = questionID;
		this.userid=userid;
	}

	public GetAnalysizPicsCallBack getAnalysizeFLCallBack() {
		return analysizeFLCallBack;
	}

	public void setAnalysizeFLCallBack(
			GetAnalysizPicsCallBack analysizeFLCallBack) {
		this.analysizeFLCallBack = analysizeFLCallBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The response starts as "" and stays "" when the request throws, so only an empty
		// response without an error code is reported here as DATA_ERROR.
		if (exceptionNO == 0 && StringUtil.isEmpty(result)) {
			exceptionNO = 1;
			if (analysizeFLCallBack != null) {
				analysizeFLCallBack
						.fail(GetAnalysizPicsCallBack.DATA_ERROR);
			}
		} else {
			// For example, an IOException other than a timeout leaves the response as "" with code
			// 5, so the empty-body branch is skipped and fail receives SYSTEM_BUSY.
			if (exceptionNO != 0) {
				if (exceptionNO == 4) {
					analysizeFLCallBack
							.fail(GetAnalysizPicsCallBack.CONNETION_OUT_OF_TIME);
				}
				if (exceptionNO == 5) {
					analysizeFLCallBack
							.fail(GetAnalysizPicsCallBack.SYSTEM_BUSY);
				}
			} else {

				if (analysizeFLCallBack != null) {
					Gson g = new Gson();
					PicsSortImages list;
					// Gson throws JsonSyntaxException on malformed JSON; that is reported as
					// DATA_ERROR, and Success is skipped.
					try {
						list = g.fromJson(result,
								PicsSortImages.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						analysizeFLCallBack.fail(GetAnalysizPicsCallBack.DATA_ERROR);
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
		// Starting from "" rather than null means every caught exception returns an empty string,
		// and the error code decides the outcome.
		String response = "";
		try {
			response = CustomerHttpClient.post(Consts.HOST + url,
					new BasicNameValuePair("userID", userid),
					new BasicNameValuePair("questionID", String
							.valueOf(questionID)));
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

	public interface GetAnalysizPicsCallBack {

		public static final String CONNETION_OUT_OF_TIME = "连接超时";
		public static final String SYSTEM_BUSY = "系统繁忙";
		public static final String DATA_ERROR = "返回数据为空";

		public void perExe();

		public void Success(PicsSortImages list);

		public void fail(String errorMsg);
	}

}
