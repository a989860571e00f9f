/*
 * Fetches one page of the votes the current user has created, at most pageSize (10) per request,
 * and hands the list to a GetMyQuestionCallback. onPreExecute calls preLoadding. doInBackground
 * checks the network, posts userID, pageNow and pageSize to getMyCreateVoteList, and turns each
 * voteList element into a MyQuestion with Gson. onPostExecute chooses between success and an error
 * toast by exceptionNO.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.MyQuestion;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户创建的投票列表
 * 
 * 
 */
public class MyQuestionAsyncTask extends
		AsyncTask<String, String, ArrayList<MyQuestion>> {
	/**
	 * Starts at 0 and is overwritten by each failing step; any nonzero value keeps
	 * callback.success from being called.
	 */
	private int exceptionNO;// 0成功 1数据出错 3网络不可用 4超时
	private Context context;
	private String jsonString;
	private GetMyQuestionCallback callback;
	private int pageNow = 1;
	public static final int pageSize = 10;
	private static final String TAG = "MyQuestionAsyncTask";

	public MyQuestionAsyncTask(Context context, int pageNow,
			GetMyQuestionCallback callback) {
		super();
		this.context = context;
		this.pageNow = pageNow;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.preLoadding();
		}
	}

	@Override
	protected ArrayList<MyQuestion> doInBackground(String... params) {

		// 判断网络是否可用
		if (!ConnectionUtil.isNetworkConnected(context)) {
			// Returns before any request, so onPostExecute only shows the "network unavailable"
			// toast.
			exceptionNO = 3;
			return null;
		}
		try {
			String userID = PageState.getInstance().getUserInfo().getUserId();
			jsonString = CustomerHttpClient.post(Consts.HOST
					+ "androidapp/user-info/getMyCreateVoteList", new BasicNameValuePair(
					"userID", userID), new BasicNameValuePair("pageNow", String
					.valueOf(pageNow)), new BasicNameValuePair("pageSize",
					String.valueOf(pageSize)));
		} catch (IOException e) {
			e.printStackTrace();
			exceptionNO = 4;
		}
		// Logs the raw reply followed directly by the user ID, with no separator.
		Log.i(TAG, jsonString + PageState.getInstance().getUserInfo().getUserId());

		Gson gson = new Gson();
		JSONArray jsonArray = JSONUtil.getJSONArray(jsonString, "voteList", null);
		ArrayList<MyQuestion> myQuestions = new ArrayList<>();
		// A missing voteList gives an empty list, which is still passed to success when
		// exceptionNO is 0.
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = null;
				try {
					jsonObject = jsonArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
					// The element is skipped, and code 1 then withholds the whole page, including
					// elements that parsed, from success.
					exceptionNO = 1;
					continue;
				}
				MyQuestion myQuestion = gson.fromJson(jsonObject.toString(),
						MyQuestion.class);
				if (myQuestion != null) {
					myQuestions.add(myQuestion);
				}
			}
		}
		return myQuestions;
	}

	@Override
	protected void onPostExecute(ArrayList<MyQuestion> result) {
		super.onPostExecute(result);
		switch (exceptionNO) {
		case 0:// 投票列表成功
			// No error path calls failed(); errors only show a toast.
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

	public interface GetMyQuestionCallback {
		public void preLoadding();

		public void success(ArrayList<MyQuestion> dataList);

		public void failed(String errorMsg);
	}

}
