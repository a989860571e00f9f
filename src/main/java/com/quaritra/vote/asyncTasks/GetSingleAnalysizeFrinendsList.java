/*
 * Requests one page of 20 entries for a single option of a question from getOptionVoteMessage, and
 * delivers either a parsed FriendsList2 or a failure string to the callback. doInBackground
 * returns the raw reply, or an empty string when the post throws, and records the kind of failure
 * in exceptionNO. onPostExecute then decides on the UI thread whether to parse the reply or report
 * DATA_ERROR, CONNETION_OUT_OF_TIME or SYSTEM_BUSY. The callback may be set at any time before the
 * task finishes, because it is read only in onPostExecute.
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

public class GetSingleAnalysizeFrinendsList extends
		AsyncTask<String, String, String> {

	private GetSingleAnalysizeFLCallBack analysizeFLCallBack;
	/**
	 * 0 while nothing has failed. 4 marks a socket or connect timeout, 5 any other IOException,
	 * and 1 is set once onPostExecute finds an empty reply.
	 */
	private int exceptionNO;
	private String url = "androidapp/vote-detail/getOptionVoteMessage";
	private int pageNow;
	private int questionID;
	/**
	 * Option index within the question, sent to the server as itemIndex.
	 */
	private int index;

	/**
	 * @param questionID
	 *            投票id
	 * @param pageNow
	 *            页码
	 * @param index
	 *            选项下标
	 */
	public GetSingleAnalysizeFrinendsList(int questionID, int pageNow,
			int index) {
		this.questionID = questionID;
		this.pageNow = pageNow;
		this.index = index;
	}

	public GetSingleAnalysizeFLCallBack getAnalysizeFLCallBack() {
		return analysizeFLCallBack;
	}

	public void setAnalysizeFLCallBack(
			GetSingleAnalysizeFLCallBack analysizeFLCallBack) {
		this.analysizeFLCallBack = analysizeFLCallBack;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}


	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Every caught exception leaves the result as an empty string. Timeouts and busy errors
		// are told apart by exceptionNO, so only an empty reply is reported as DATA_ERROR.
		if (StringUtil.isEmpty(result) && exceptionNO == 0) {
			exceptionNO = 1;
			if (analysizeFLCallBack != null) {
				analysizeFLCallBack.fail(GetSingleAnalysizeFLCallBack.DATA_ERROR);
				return;
			}
		} else {
			if (exceptionNO == 0) {
				if (analysizeFLCallBack != null) {
					Gson g = new Gson();
					FriendsList2 list;
					try {
						// A reply that is not valid JSON for FriendsList2 is reported as
						// DATA_ERROR instead of reaching Success.
						list = g.fromJson(result, FriendsList2.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						analysizeFLCallBack.fail(GetSingleAnalysizeFLCallBack.DATA_ERROR);
						return;
					}
					analysizeFLCallBack.Success(list);
				}
			} else {
				if (exceptionNO == 4) {
					analysizeFLCallBack.fail(GetSingleAnalysizeFLCallBack.CONNETION_OUT_OF_TIME);
				}
				if (exceptionNO == 5) {
					analysizeFLCallBack.fail(GetSingleAnalysizeFLCallBack.SYSTEM_BUSY);
				}
			}
		}

	}

	@Override
	protected String doInBackground(String... params) {

		return getAnalysizeFrindsList();
	}

	private String getAnalysizeFrindsList() {
		// Starts empty so that a thrown exception still returns "", which onPostExecute pairs with
		// exceptionNO to tell the causes apart.
		String str = "";
		// SocketTimeoutException and ConnectTimeoutException are both IOException subclasses. They
		// must be caught before the general IOException to be reported as timeouts rather than as
		// system busy.
		try {
			String userID = PageState.getInstance().getUserInfo().getUserId();
			str = CustomerHttpClient.post(Consts.HOST + url,
					new BasicNameValuePair("userID", userID),
					new BasicNameValuePair("questionID", String
							.valueOf(questionID)), new BasicNameValuePair(
							"pageNow", String.valueOf(pageNow)),
					new BasicNameValuePair("pageSize", String.valueOf(20)), 
					new BasicNameValuePair("itemIndex", String.valueOf(index)));
			Log.i("getAnalysizeFrindsList", "" + str);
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

		return str;
	}

	public interface GetSingleAnalysizeFLCallBack {
		public static final String DATA_ERROR= "返回数据为空";
		public static final String CONNETION_OUT_OF_TIME = "连接超时";
		public static final String SYSTEM_BUSY = "系统繁忙";

		public void Success(FriendsList2 list);

		public void fail(String why);
		
		public void perExe();
	}

}
