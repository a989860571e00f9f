/*
 * Loads one page of the home page vote list for the current user and reports it through
 * FirstPageListDataCallBack. onPreExecute stamps t1 and calls perExetute. doInBackground checks
 * connectivity, posts userID, pageNow and pageSize via getFirstPageListData, and parses the body
 * into FirstPageVoteList. onPostExecute stamps t2, logs the elapsed time and calls fail or
 * success. CURRENT_EXCEPTION is the only error channel: it is written on the background thread,
 * read on the UI thread, and any message in it takes precedence over the result. setCallBack must
 * be called before execute.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.FirstPageVoteList;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.NetUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取首页投票列表
 */
public class AppIndexVoteListAsyncTask extends
		AsyncTask<String, String, FirstPageVoteList> {
	/**
	 * These are static, so every instance shares them; only t1 and t2 are written here, as the
	 * start and end of a request for the timing log.
	 */
	public static long t1 = 0;
	public static long t2 = 0;
	public static long t3 = 0;
	public static long t4 = 0;
	private final static String TAG="AppIndexVoteListAsyncTask";
	// 异常信息
	private final String SERVICE_CALL_BACK_NULL = "\u8fd4\u56de\u4e3a\u7a7a";
	private final String DATA_ERROR = "\u6570\u636e\u89e3\u6790\u51fa\u9519";
	private final String NET_INVALIDTE = "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528";
	private final String NET_TIMEOUT = "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6";
	private final String READ_FILE_TIME_OUT = "\u6587\u4ef6\u8bfb\u53d6\u8d85\u65f6";
	private final String NET_ERROR = "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38";
	private String url = "/androidapp/index/getAppIndexVoteList";
	/**
	 * Null means no error; it holds one of the message constants once a request or parse fails.
	 */
	private String CURRENT_EXCEPTION = null;
	private String pageNow;
	private Context context;
	private FirstPageListDataCallBack CallBack;
	private int pageSize;
	public AppIndexVoteListAsyncTask(Context context,String pageNow,int pageSize) {
		super();
		this.pageNow = pageNow;
		this.context = context;
		this.pageSize = pageSize;
	}

	/**
	 * 请求首页投票列表返回数据的callback
	 */
	public interface FirstPageListDataCallBack {
		public void perExetute();
		public void success(FirstPageVoteList result);
		public void fail(String msg);

	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		t1=System.currentTimeMillis();
		CallBack.perExetute();
	}

	public FirstPageListDataCallBack getCallBack() {
		return CallBack;
	}

	public void setCallBack(FirstPageListDataCallBack callBack) {
		CallBack = callBack;
	}

	
	@Override
	protected FirstPageVoteList doInBackground(String... params) {
		FirstPageVoteList result = null;
		Log.i(TAG, "pageNow : "+pageNow);
		if (NetUtils.isConnected(context)) {
			String firstPageListString = getFirstPageListData();
			// A failed request returns null with CURRENT_EXCEPTION already set, so parsing is
			// skipped. A blank body with no error recorded leaves result null and still reaches
			// success.
			if (!StringUtil.isEmpty(firstPageListString)) {
				Log.i("onPostExecute_AsyncTask", "" + firstPageListString);

				Gson gson = new Gson();
				try {
					result = gson.fromJson(firstPageListString,
							FirstPageVoteList.class);

				} catch (JsonSyntaxException e) {
					// result stays null, but onPostExecute sees the message and calls fail instead
					// of success.
					CURRENT_EXCEPTION = DATA_ERROR;
					e.printStackTrace();
				}
			}
		} else {
			CURRENT_EXCEPTION = NET_INVALIDTE;
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(FirstPageVoteList result) {
		t2=System.currentTimeMillis();
		Log.i(TAG, "\u8bf7\u6c42\u7f51\u7edc\u7528\u65f6\uff1a"+(t2-t1));
		if (!StringUtil.isEmpty(CURRENT_EXCEPTION)) {
			CallBack.fail(CURRENT_EXCEPTION);
		}else {
			CallBack.success(result);
		}
	}

	/**
	 * 获取首页投票列表数据
	 * 
	 * @return
	 */
	private String getFirstPageListData() {
		String result = null;

		String userID = PageState.getInstance().getUserInfo().getUserId();
		try {
			result = CustomerHttpClient.post(Consts.HOST + url,
					new BasicNameValuePair("userID", userID),
					new BasicNameValuePair("pageNow", pageNow),
					new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			CURRENT_EXCEPTION = NET_TIMEOUT;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			CURRENT_EXCEPTION = NET_TIMEOUT;
		} catch (IOException e) {
			e.printStackTrace();
			CURRENT_EXCEPTION = NET_ERROR;
		}

		return result;
	}
}
