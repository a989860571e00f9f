/*
 * Publishes a vote to the server under a category, a child category and a keyword, posting on a
 * worker thread and reporting through CallBack on the UI thread. Unlike the friend-sharing tasks,
 * it does not interpret the server's result code. Any parsed integer, including 0 or a negative
 * value, goes to success, and only network or parse failures reach fail. setCallBack must be
 * called before execute, since the UI-thread hooks call it unguarded.
 */
package com.quaritra.vote.asyncTasks;

import android.os.AsyncTask;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ShareToQuariTraAsnycTask extends AsyncTask<String, String, Integer> {

	private CallBack callBack;
	private String url = Consts.HOST
			+ "/androidapp/voteCreate/shareVotebyFLID";

	private final String SERVICE_CALL_BACK_NULL = "返回为空";
	private final String DATA_ERROR = "数据解析出错";
	private final String NET_INVALIDTE = "网络连接不可用";
	private final String NET_TIMEOUT = "网络连接超时";
	private final String READ_FILE_TIME_OUT = "文件读取超时";
	private final String NET_ERROR = "网络连接异常";

	private String CURRENT_EXCEPTION = null;

	private String questionID;
	private String categroyID;
	private String childCategoryID;
	private String keyWord;

	public ShareToQuariTraAsnycTask(String questionID, String categroyID,
			String childCategoryID, String keyWord) {
		super();
		this.questionID = questionID;
		this.categroyID = categroyID;
		this.childCategoryID = childCategoryID;
		this.keyWord = keyWord;

	}

	public CallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callBack.preDone();
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		if (!StringUtil.isEmpty(CURRENT_EXCEPTION)) {
			callBack.fail(CURRENT_EXCEPTION);
		} else {
			callBack.success(result);
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Stays null if the post throws; the guard below then skips parsing.
		String result = null;
		int resInt = 0;
		try {
			result = CustomerHttpClient.post(url, new BasicNameValuePair(
					"userID", PageState.getInstance().getUserInfo().getUserId()),
					new BasicNameValuePair("questionID", questionID),
					new BasicNameValuePair("categroyID", categroyID),
					new BasicNameValuePair("childCategoryID", childCategoryID),
					new BasicNameValuePair("keyWord", keyWord));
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

		// keep the network error message instead of overwriting it with a parse error
		if (CURRENT_EXCEPTION == null) {
			try {
				JSONObject json = new JSONObject(result);
				// A cast is used here rather than getInt, so a "result" that is not an Integer,
				// such as the string "1", throws ClassCastException and is reported as DATA_ERROR.
				// A missing key or an unparseable body is reported the same way.
				resInt = (Integer) json.get("result");
			} catch (Exception e) {
				CURRENT_EXCEPTION = DATA_ERROR;
			}
		}
		return resInt;
	}

	public interface CallBack {
		public void preDone();

		public void success(int result);

		public void fail(String errorMessage);
	}

}
