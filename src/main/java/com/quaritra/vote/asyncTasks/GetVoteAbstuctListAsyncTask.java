/*
 * Fetches one page of the current user's vote summaries in the background and hands the parsed
 * list to a listener on the UI thread. doInBackground checks connectivity and, if connected, posts
 * userID, pageSize and pageNow through getVoteAbstructList. Any failure along the way is recorded
 * as a message in CURRENT_EXCEPTION instead of being thrown. onPostExecute checks that field
 * first, so a recorded error always wins over whatever string came back. The listener is read only
 * in onPostExecute, so it must be set before the task finishes; with no listener the result is
 * dropped.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.VoteAbstuctList;
import com.quaritra.vote.entity.VoteEntity;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.NetUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取投票简略列表的异步任务
 * 
 */

public class GetVoteAbstuctListAsyncTask extends AsyncTask<String, String, String> {

	private final String URL = Consts.HOST + "/androidapp/voteCreate/getVoteListByJC";
	private final String SERVICE_CALL_BACK_NULL = "返回为空";
	private final String DATA_ERROR = "数据解析出错";
	private final String NET_INVALIDTE = "网络连接不可用";
	private final String NET_TIMEOUT = "网络连接超时";
	private final String READ_FILE_TIME_OUT = "文件读取超时";
	private final String NET_ERROR = "网络连接异常";

	/**
	 * Null means no error so far. It is written on the worker thread and read in onPostExecute,
	 * which runs only after doInBackground has returned.
	 */
	private String CURRENT_EXCEPTION = null;

	private VoteAbstuctListResultLisener abstuctListResultLisener;

	private int pageNow;
	private int pageSize;

	private Context context;

	public interface VoteAbstuctListResultLisener {

		public void fail(String msg);

		public void success(ArrayList<VoteEntity> abstructList);

	}

	public VoteAbstuctListResultLisener getAbstuctListResultLisener() {
		return abstuctListResultLisener;
	}

	public void setAbstuctListResultLisener(VoteAbstuctListResultLisener abstuctListResultLisener) {
		this.abstuctListResultLisener = abstuctListResultLisener;
	}

	/**
	 * pageSize comes before pageNow in the argument list. Both are sent as decimal strings, so
	 * (ctx, 10, 2) posts pageSize=10 and pageNow=2.
	 */
	public GetVoteAbstuctListAsyncTask(Context context, int pageSize, int pageNow) {
		this.pageNow = pageNow;
		this.pageSize = pageSize;
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		String abstuctResultString = "";
		// When offline, no request is made and the empty string is returned. onPostExecute then
		// reports NET_INVALIDTE through fail.
		if (!NetUtils.isConnected(context)) {
			CURRENT_EXCEPTION = NET_INVALIDTE;
		} else {
			abstuctResultString = getVoteAbstructList();
		}
		return abstuctResultString;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A recorded error is reported through fail and the returned string is ignored.
		if (!StringUtil.isEmpty(CURRENT_EXCEPTION)) {
			if (abstuctListResultLisener != null) {
				abstuctListResultLisener.fail(CURRENT_EXCEPTION);
			}
		} else {
			if (abstuctListResultLisener != null) {
				if (!StringUtil.isEmpty(result)) {
					Gson gs = new Gson();
					VoteAbstuctList abstuctList;
					// Malformed JSON is reported as DATA_ERROR, and the early return keeps success
					// and the null checks below from running.
					try {
						abstuctList = gs.fromJson(result,
								VoteAbstuctList.class);
					} catch (JsonParseException e) {
						e.printStackTrace();
						abstuctListResultLisener.fail(DATA_ERROR);
						return;
					}
					// A body that parses without a list, or the JSON literal null that Gson turns
					// into null, is reported the same way as an empty reply.
					if (abstuctList != null && abstuctList.getList() != null) {
						abstuctListResultLisener.success(abstuctList.getList());
					} else {
						abstuctListResultLisener.fail(SERVICE_CALL_BACK_NULL);
					}
				} else {
					abstuctListResultLisener.fail(SERVICE_CALL_BACK_NULL);
				}
			}
		}
	}

	/**
	 * Posts the paging fields with the user id from PageState. On a timeout or I/O failure it
	 * records a message and returns the empty string. Both timeout types are IOException
	 * subclasses, so their catches must come before the general IOException catch.
	 */
	private String getVoteAbstructList() {
		String returnStr = "";
		try {
			returnStr = CustomerHttpClient.post(URL,
					new BasicNameValuePair("userID", PageState.getInstance().getUserInfo()
							.getUserId()),
					new BasicNameValuePair("pageSize", String.valueOf(pageSize)),
					new BasicNameValuePair("pageNow", String.valueOf(pageNow)));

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
		return returnStr;
	}

}
