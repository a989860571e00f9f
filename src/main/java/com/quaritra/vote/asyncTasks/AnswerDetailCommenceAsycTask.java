/*
 * Runs a background fetch that yields a string and reports it through CommenceResultCallBack. A
 * non-empty result goes to success. An empty result goes to fail, with a network message when the
 * device was offline and a data message otherwise.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.NetUtils;

/**
 * 获取赞列表
 */
public class AnswerDetailCommenceAsycTask extends
		AsyncTask<String, String, String> {

	private CommenceResultCallBack resultCallBack;

	private final String DATA_ERROR = "数据为空";
	private final String NET_ERROR = "网络连接不可用";
	private final String URL = "";
	private Context context;
	/**
	 * Starts as DATA_ERROR and is switched to NET_ERROR in doInBackground when there is no
	 * connection.
	 */
	private String failMsg = DATA_ERROR;

	public AnswerDetailCommenceAsycTask(Context context) {
		this.context = context;

	}

	public CommenceResultCallBack getResultCallBack() {
		return resultCallBack;
	}

	/**
	 * Must be set before execute, since onPreExecute calls proExctute on it.
	 */
	public void setResultCallBack(CommenceResultCallBack resultCallBack) {
		this.resultCallBack = resultCallBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		resultCallBack.proExctute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null or empty result is reported as a failure rather than passed to success.
		if (!StringUtil.isEmpty(result)) {

			resultCallBack.success(result);
		} else {
			resultCallBack.fail(failMsg);
		}
	}

	@Override
	protected String doInBackground(String... params) {

		String result = "";
		// When offline, result stays "", so onPostExecute reports NET_ERROR.
		if (NetUtils.isConnected(context)) {
			result = getCommenceList();
		} else {
			failMsg = NET_ERROR;
		}
		return result;
	}

	private String getCommenceList() {
		return "";
	}

	/**
	 * 回调接口
	 */
	public static interface CommenceResultCallBack {
		public void proExctute();

		public void success(String info);

		public void fail(String msg);
	}
}
