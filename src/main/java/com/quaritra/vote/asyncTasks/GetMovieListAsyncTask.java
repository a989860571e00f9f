/*
 * Requests one page of the movie list, filtered by status, for the current user on a worker thread
 * and passes the raw JSON string to a MovieResultLisener. doInBackground checks connectivity, then
 * posts userID, status, pageSize and pageNow. Errors become a message in CURRENT_EXCEPTION. In
 * onPostExecute a non-empty message selects fail, otherwise success gets the string. The listener
 * must be set with setMovieResultLisener before the task finishes.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.NetUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

public class GetMovieListAsyncTask extends AsyncTask<String, String, String> {

	private Context context;
	/**
	 * 访问url
	 */
	private final String URL=Consts.HOST+"androidapp/voteCreate/getMovieList";
	private final String SERVICE_CALL_BACK_NULL = "返回为空";
	private final String DATA_ERROR = "数据解析出错";
	private final String NET_INVALIDTE = "网络连接不可用";
	private final String NET_TIMEOUT = "网络连接超时";
	private final String READ_FILE_TIME_OUT = "文件读取超时";
	private final String NET_ERROR = "网络连接异常";
	/**
	 * Null while no error has happened; the first failing step stores its message here for
	 * onPostExecute.
	 */
	private String CURRENT_EXCEPTION = null;
	/**
	 * Sent unchanged as the status parameter; its meaning is decided by the server.
	 */
	private int status;
	private int pageSize;
	private int pageNow;
	
	private MovieResultLisener movieResultLisener;

	/**
	 * With this constructor status, pageSize and pageNow stay at their default 0, so the request
	 * sends "0" for all three.
	 */
	public GetMovieListAsyncTask(Context context) {
		this.context = context;
	}
	
	public GetMovieListAsyncTask(Context context, int status,
			int pageSize, int pageNow) {
		this.context = context;
		this.status = status;
		this.pageSize = pageSize;
		this.pageNow = pageNow;
	}


	public MovieResultLisener getMovieResultLisener() {
		return movieResultLisener;
	}

	public void setMovieResultLisener(MovieResultLisener movieResultLisener) {
		this.movieResultLisener = movieResultLisener;
	}

	@Override
	protected String doInBackground(String... arg0) {
		
		// Empty string by default, so the offline path hands "" back rather than null.
		String jsonString = "";
		if (!NetUtils.isConnected(context)) {
			CURRENT_EXCEPTION = NET_INVALIDTE;
		} else {
			jsonString = getMoviesList();
			
		}
		return jsonString;
	}

	@Override
	protected void onPostExecute(String jsonString) {
		super.onPostExecute(jsonString);
		// The message, not the returned string, decides the branch: an empty reply with no message
		// still goes to success.
		if (!StringUtil.isEmpty(CURRENT_EXCEPTION)) {
			if (movieResultLisener != null) {
				movieResultLisener.fail(CURRENT_EXCEPTION);
			}
		} else {
			if (movieResultLisener != null) {
				movieResultLisener.success(jsonString);
			}
		}

	}

	/**
	 * 获取影票列表(status,pageSize,pageNow)
	 * 
	 */
	private String getMoviesList() {
		String jsonString = "";
		// The two timeout types must stay ahead of the IOException clause, since both extend
		// IOException and a later clause for them would be unreachable.
		try {
			String userID = PageState.getInstance().getUserInfo().getUserId();
			// All numeric values go out as decimal strings, for example pageSize 10 and pageNow 2
			// become "10" and "2".
			jsonString = CustomerHttpClient.post(URL,
					new BasicNameValuePair("userID", userID), new BasicNameValuePair("status", String
									.valueOf(status)), new BasicNameValuePair(
					"pageSize", String.valueOf(pageSize)),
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
		return jsonString;
	}

	/**
	 * When a listener is set, one of these two methods is called on the UI thread after the
	 * request.
	 */
	public interface MovieResultLisener {

		public void success(String jsonString);

		public void fail(String errorMessage);
	}
}
