/*
 * Requests one movie's detail JSON for the current user on a worker thread and passes the raw
 * string to a MovieDetailLisener. doInBackground checks connectivity, then posts userID and
 * movieId. Any failure is stored as a message in CURRENT_EXCEPTION, and onPostExecute calls fail
 * when that message is non-empty and success otherwise. The listener has to be set through
 * setMoviedetailtLisener before the task finishes, or the outcome is dropped.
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

public class GetMovieDetailTask extends AsyncTask<String, String, String> {

	private Context context;
	/**
	 * 访问url
	 */
	private final String URL=Consts.HOST+"androidapp/voteCreate/getMovieInfo";
	private final String SERVICE_CALL_BACK_NULL = "返回为空";
	private final String DATA_ERROR = "数据解析出错";
	private final String NET_INVALIDTE = "网络连接不可用";
	private final String NET_TIMEOUT = "网络连接超时";
	private final String READ_FILE_TIME_OUT = "文件读取超时";
	private final String NET_ERROR = "网络连接异常";
	/**
	 * Null means no error; any non-empty message set during doInBackground switches onPostExecute
	 * to the fail branch.
	 */
	private String CURRENT_EXCEPTION = null;
	private String movieId;
	
	private MovieDetailLisener moviedetailtLisener;

	public GetMovieDetailTask(Context context, String movieId) {
		this.context = context;
		this.movieId=movieId;
	}

	public MovieDetailLisener getMoviedetailtLisener() {
		return moviedetailtLisener;
	}

	public void setMoviedetailtLisener(MovieDetailLisener moviedetailtLisener) {
		this.moviedetailtLisener = moviedetailtLisener;
	}

	@Override
	protected String doInBackground(String... arg0) {
		
		// Starts as an empty string, so the offline branch returns "" rather than null.
		String jsonString = "";
		if (!NetUtils.isConnected(context)) {
			CURRENT_EXCEPTION = NET_INVALIDTE;
		} else {
			jsonString = getMoviesDetail();
			
		}
		return jsonString;
	}

	@Override
	protected void onPostExecute(String jsonString) {
		super.onPostExecute(jsonString);
		// Both branches check the listener for null, so a task run without one finishes silently.
		if (!StringUtil.isEmpty(CURRENT_EXCEPTION)) {
			if (moviedetailtLisener != null) {
				moviedetailtLisener.fail(CURRENT_EXCEPTION);
			}
		} else {
			if (moviedetailtLisener != null) {
				moviedetailtLisener.success(jsonString);
			}
		}

	}

	/**
	 * 获取影票详情
	 * 
	 */
	private String getMoviesDetail() {
		String jsonString = "";
		// SocketTimeoutException and ConnectTimeoutException are both IOException subclasses, so
		// they have to be caught before the general IOException clause or the code would not
		// compile.
		try {
			String userID = PageState.getInstance().getUserInfo().getUserId();
			jsonString = CustomerHttpClient.post(URL,
					new BasicNameValuePair("userID", userID), 
							new BasicNameValuePair("movieId", movieId));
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
		// On any caught exception this is still the empty string, and the message in
		// CURRENT_EXCEPTION decides the outcome.
		return jsonString;
	}

	/**
	 * Exactly one of these methods runs on the UI thread when a listener is set.
	 */
	public interface MovieDetailLisener {

		public void success(String jsonString);

		public void fail(String errorMessage);
	}
}
