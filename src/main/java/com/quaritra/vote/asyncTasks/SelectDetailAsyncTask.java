/*
 * Loads a choice question's analysis for one user from the server and hands it to a list adapter.
 * onPreExecute shows the loading view. doInBackground posts userID and questionID, then parses the
 * reply into Cells. onPostExecute updates the adapter and hides the loading view, which
 * onCancelled also hides. Arguments passed to execute are ignored.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quaritra.vote.activity.adapter.AnalysisAnswerListAdapter;
import com.quaritra.vote.entity.Cells;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

/**
 * @category 异步类： 1.获取选择题详情
 *
 */
public class SelectDetailAsyncTask extends AsyncTask<String, String, Cells> {
	private static final String TAG = "SelectDetailAsyncTask";
	private AnalysisAnswerListAdapter adapter;
	private Cells cells;
	private String userID;
	private int questionID;
	private View loadingView;
	private Context context;

	public SelectDetailAsyncTask(View loadingView,
			AnalysisAnswerListAdapter adapter, Context context, String userID,
			int questionID) {
		this.loadingView = loadingView;
		this.userID = userID;
		this.questionID = questionID;
		this.context = context;
		this.adapter = adapter;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPreExecute() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		super.onPreExecute();
	}

	@Override
	protected Cells doInBackground(String... arg0) {
		// Stays null when offline, when the post fails or when parsing fails, so onPostExecute
		// skips the adapter update.
		Cells mCells = null;
		if (ConnectionUtil.isNetworkConnected(context)) {
			String result = null;
			try {
				result = CustomerHttpClient.post(Consts.HOST
						+ "androidapp/vote-detail/getVoteAnalysis",
						new BasicNameValuePair("userID", userID),
						new BasicNameValuePair("questionID", String
								.valueOf(questionID)));
				Log.i(TAG, "result:" + result);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			Gson gson = new Gson();
			try {
				// If the post threw, result is still null here, and Gson returns null for a null
				// string instead of throwing.
				cells = gson.fromJson(result, Cells.class);
				mCells = cells;
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
		return mCells;
	}

	@Override
	protected void onPostExecute(Cells result) {
		// Only an isSuccess of 0 counts as success; any other value leaves the adapter's data as
		// it was.
		if (result != null && result.getIsSuccess() == 0) {
			adapter.setCells(result);
			adapter.setQuestionID(questionID);
			adapter.notifyDataSetChanged();
		}
		// Runs whether or not data arrived, so the loading indicator never stays visible after
		// completion.
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
}
