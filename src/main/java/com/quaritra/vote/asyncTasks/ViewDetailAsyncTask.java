/*
 * Loads the per-item detail list for one vote. It shows the optional loading view, checks
 * connectivity, posts the user and question ids, and turns each element of the response's
 * "voteItemS" array into a ViewDetailItem with Gson. Failures are not thrown but recorded in
 * exceptionNO, which onPostExecute turns into a message for getDataFailed. A zero code leads to
 * getDataSuccess with the parsed list. The callback passed to the constructor is used without a
 * null check.
 */
package com.quaritra.vote.asyncTasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.ViewDetailItem;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ViewDetailAsyncTask extends AsyncTask<String, String, ArrayList<ViewDetailItem>>	{
	private Activity activity;
	private static final String TAG = "ViewDetailAsyncTask";
	private ViewDetailCallback callback;
	private int questionID;
	private String userID;
	private View loading;
	/**
	 * 0 means success, 3 means no network, 4 means the post threw IOException, and 5 means the
	 * response had no detail array.
	 */
	private int exceptionNO;
	
	public interface ViewDetailCallback{
		public void getDataSuccess(ArrayList<ViewDetailItem> viewDetailitems);

		public void getDataFailed(String message);
	}
	
	public ViewDetailAsyncTask(String userID, int questionID, View loading, Activity activity, ViewDetailCallback callback) {
		this.activity = activity;
		this.callback = callback;
		this.userID = userID;
		this.questionID = questionID;
		this.loading = loading;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		if(loading != null)	{
			loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected ArrayList<ViewDetailItem> doInBackground(String... params) {
		ArrayList<ViewDetailItem> viewDetailItems = null;
		// The connectivity check uses the Activity as its Context. With no network, the method
		// sets code 3 and returns null without attempting the request.
		if(ConnectionUtil.isNetworkConnected(activity))	{
			String jsonString;
			try {
				jsonString = CustomerHttpClient.post(Consts.HOST + "androidapp/vote-item/getVoteDetailByQuestionID", new BasicNameValuePair("userID", userID), new BasicNameValuePair("questionID", String.valueOf(questionID)));
			} catch (IOException e) {
				e.printStackTrace();
				exceptionNO = 4;
				return viewDetailItems;
			}
			Gson gson = new Gson();
			// When getJSONArray yields null, with null passed as its fallback, the task ends with
			// code 5 and the raw body is logged.
			JSONArray jsonArray = JSONUtil.getJSONArray(jsonString, "voteItemS", null);
			if(jsonArray == null)	{
				Log.i(TAG, "jsonString: " + jsonString);
				exceptionNO = 5;
				return viewDetailItems;
			}
			ViewDetailItem detailItem = null;
			viewDetailItems = new ArrayList<ViewDetailItem>();
			for(int i = 0;i < jsonArray.length();i++)	{
				detailItem = null;
				// Each element is turned back into text and parsed on its own, so a malformed
				// element is logged and skipped rather than failing the whole list. For example, a
				// three-element array with one bad entry yields two items and still counts as
				// success.
				try {
					detailItem = gson.fromJson(jsonArray.getString(i), ViewDetailItem.class);
				} catch (JsonSyntaxException | JSONException e) {
					e.printStackTrace();
				}
				if(detailItem != null)	{
					viewDetailItems.add(detailItem);
				}
			}

			// An empty list is still delivered through getDataSuccess, after the raw body is
			// logged.
			if(viewDetailItems == null || viewDetailItems.size() == 0)	{
				Log.i(TAG, "jsonString: " + jsonString);
			}

			return viewDetailItems;
		}else	{
			exceptionNO = 3;
			return viewDetailItems;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<ViewDetailItem> result) {
		// The loading view is hidden before either callback runs, whatever the outcome.
		if(loading != null)	{
			loading.setVisibility(View.GONE);
		}
		if(exceptionNO != 0)	{
			// Codes other than 3, 4 and 5 fall through without calling either callback method.
			switch (exceptionNO) {
				case 3:
					callback.getDataFailed("网络不可用");
					break;
				
				case 4:
					callback.getDataFailed("连接超时");
					break;
				
				case 5:
					callback.getDataFailed("数据解析失败");
					break;
				
				
			}
		}else	{
			callback.getDataSuccess(result);
		}
	}
}
