/*
 * Fetches one page of vote entries for the signed-in user and hands the parsed JRTJVote to a
 * callback on the UI thread. doInBackground does the network work through getFriendsList, which
 * POSTs the user ID, the page number and a fixed page size of 20. That method records any failure
 * in exceptionNO instead of throwing. onPostExecute checks that field first and reports the mapped
 * error message; otherwise it parses the body with Gson. The callback is supplied through
 * setListResult before the task runs.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.JRTJVote;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.exception.ExceptionNO;
import com.quaritra.vote.util.ConnectionUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FriendsAnswerAsyncTask extends AsyncTask<String, String, String> {
	private ErrorInfoAsyncTask asyncTask;
	/**
	 * Error code written on the background thread and read in onPostExecute: 3 when there is no
	 * network, 4 on a socket or connect timeout, 5 on any other IOException, and 0 when there is
	 * no error. AsyncTask makes the background writes visible to onPostExecute.
	 */
	private int exceptionNO;
	/**
	 * context:上下文
	 */
	private Context context;
	/**
	 * 向服务器请求的url
	 */
	private String url = Consts.HOST
			+ "/androidapp/index/getJRTJVoteList?";
	/**
	 * getResultCallback:回调接口
	 */
	private FriendsAnswerListResultCallback getResultCallback;

	public FriendsAnswerListResultCallback getListResult() {
		return getResultCallback;
	}

	public void setListResult(FriendsAnswerListResultCallback listResult) {
		this.getResultCallback = listResult;
	}

	public FriendsAnswerAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		// params[0] is the page number to request; the user ID comes from the shared PageState
		// session.
		String result = getFriendsList(
				url,PageState.getInstance().getUserInfo().getUserId(),params[0],String.valueOf(20));
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (exceptionNO!=0) {
			getResultCallback.failed(ExceptionNO
					.getErrorStringByErrorCode(exceptionNO));
			return;
		}
		// A non-200 status leaves the body null without setting an error code, so this case ends
		// with no callback at all.
		if (result==null) {
			return;
		}
		if (getResultCallback!=null && result != null) {
			Gson g = new Gson();
			JRTJVote list = g.fromJson(result, JRTJVote.class);
			getResultCallback.success(list);
		}

	}

	private String getFriendsList(String url, String userID, String pageNow,
			String pageSize) {
		String strResult = null;
		// 判断网络连接状态
        if (!ConnectionUtil.isNetworkConnected(context)) {
            // Without a connection no request is made and null is returned; onPostExecute then
            // reports code 3.
            exceptionNO = 3;
            return strResult;
        }
		HttpPost httpRequest = new HttpPost(url);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", userID));
		params.add(new BasicNameValuePair("pageNow", pageNow));
		params.add(new BasicNameValuePair("pageSize", pageSize));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = httpClient
					.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				Log.i("strResult", "" + strResult);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			exceptionNO = 4;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			exceptionNO = 4;
		} catch (IOException e) {
			exceptionNO = 5;
			e.printStackTrace();
		} finally {
			// A new client is built for every call, so its connection manager is shut down here
			// whether the request succeeded or threw.
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}

	public interface FriendsAnswerListResultCallback {
		void success(JRTJVote list);

		void failed(String errorMsg);
	}

}
