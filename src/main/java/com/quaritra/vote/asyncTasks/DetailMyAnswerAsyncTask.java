/*
 * Fetches the logged-in user's answer to a question and passes it to a callback as a MyAnswer.
 * onPreExecute calls preLoadding when a callback is set. doInBackground posts the user ID from
 * PageState and the question ID, then parses the body with Gson. onPostExecute dispatches on
 * exceptionNO, which is set on the worker thread: 0 calls success, and 3 or 4 only show a toast.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.Detail.MyAnswer;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

/**
 * 获取我的答案
 */
public class DetailMyAnswerAsyncTask extends
		AsyncTask<String, String, MyAnswer> {

	private static final String TAG = "DetailMyAnswerAsyncTask";

	private GetDetailMyAnswerCallback callback;

	private String questionId;

	private String jsonString;

	/**
	 * 0 by default; 3 when offline and 4 on an IOException.
	 */
	private int exceptionNO;

	private Context context;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (null != callback) {
			callback.preLoadding();
		}
	}

	public DetailMyAnswerAsyncTask(Context context,
			GetDetailMyAnswerCallback callback, String questionId) {

		this.context = context;
		this.callback = callback;
		this.questionId = questionId;

	}

	public interface GetDetailMyAnswerCallback {

		void success(MyAnswer obj);

		void failed(String reason);

		/**
		 * 数据加载之前执行
		 */
		void preLoadding();
	}

	@Override
	protected MyAnswer doInBackground(String... arg0) {

		if (!ConnectionUtil.isNetworkConnected(context)) {// 网络不可用
			exceptionNO = 3;
			return null;
		}
		try {

			// A missing user info in PageState makes getUserId throw a NullPointerException, which
			// the IOException catch does not cover.
			String userID = PageState.getInstance().getUserInfo().getUserId();
			jsonString = CustomerHttpClient.post(Consts.HOST
					+ "androidapp/vote-detail/getMyAnswer",
					new BasicNameValuePair("userID",
							userID),
					new BasicNameValuePair("questionID", questionId)

			);
		} catch (IOException e) {
			e.printStackTrace();
			exceptionNO = 4;
			// Returns before parsing, so onPostExecute shows the timeout toast with a null result.
			return null;
		}

		// gjson解析
		Gson gson = new Gson();
		// A null body yields a null MyAnswer, which still reaches success because exceptionNO
		// stays 0.
		return gson.fromJson(jsonString, MyAnswer.class);

	}

	@Override
	protected void onPostExecute(MyAnswer result) {
		super.onPostExecute(result);
		switch (exceptionNO) {
		case 0:
			// callback is dereferenced here without the null check used in onPreExecute.
			callback.success(result);
			break;
		case 1:
			Toast.makeText(context, "数据出错", Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(context, "网络不可用", Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(context, "连接超时请重试", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
