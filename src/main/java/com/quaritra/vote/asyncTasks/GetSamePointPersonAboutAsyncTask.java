/*
 * Posts the current user's ID, another user's ID, a time scope and paging values to the
 * getSameViewList endpoint, and turns the reply into a list of JoinedVote plus a
 * SamePersonHeaderInfo. The optional loading view is shown before the request and hidden after it.
 * doInBackground parses the voteList array nested in sameViewList, and parses the top-level
 * userInfo object into the info field. onPostExecute then chooses between the success callback and
 * a toast, based on exceptionNO.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.JoinedVote;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.SamePersonHeaderInfo;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class GetSamePointPersonAboutAsyncTask extends
		AsyncTask<String, String, ArrayList<JoinedVote>> {

	/**
	 * Fixed page size sent with every request; pageNow selects which page of this size is asked
	 * for.
	 */
	private int pageSize = 20;
	private int pageNow;
	private String otherUserID;
	private Context context;
	private int timeScope;


	private GetSamePointAboutCallback callback;
	private View loading;
	/**
	 * Written on the background thread in doInBackground and read in onPostExecute, which
	 * AsyncTask runs afterwards. Stays null if userInfo fails to parse.
	 */
	private SamePersonHeaderInfo info;
	private String jsonString = null;
	/**
	 * Stays 0 on success. 1 means sameViewList was missing, 3 means no network, and 4 means the
	 * post threw an IOException.
	 */
	private int exceptionNO;
	private static final String TAG = "CommentsAsyncTask";

	public GetSamePointPersonAboutAsyncTask(View loading, GetSamePointAboutCallback callback, int pageNow, 
			String otherUserID, Context context, int timeScope) {
		this.loading = loading;
		this.callback = callback;
		this.pageNow = pageNow;
		this.otherUserID = otherUserID;
		this.context = context;
		this.timeScope = timeScope;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	@Override
	protected void onPreExecute() {
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected ArrayList<JoinedVote> doInBackground(String... params) {
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
			return null;
		}
		try {
			// The userID is read from PageState's stored user info, so PageState must already hold
			// that info when this task runs.
			jsonString = CustomerHttpClient.post(Consts.HOST
					+ "androidapp/other-user/getSameViewList",
					new BasicNameValuePair("userID", PageState.getInstance().getUserInfo().getUserId()),
					new BasicNameValuePair("otherUserID", otherUserID),
					new BasicNameValuePair("timeScope", String.valueOf(timeScope)),
					new BasicNameValuePair("pageSize", String.valueOf(pageSize)),
					new BasicNameValuePair("pageNow", String.valueOf(pageNow)));
			Log.i("test_json", "" + jsonString);
		} catch (IOException e) {
			e.printStackTrace();
			exceptionNO = 4;
			return null;
		}
		Gson gson = new Gson();
		ArrayList<JoinedVote> votes;
		// The vote list sits inside the sameViewList object. If that object is absent, the reply
		// counts as bad data: null is returned with code 1.
		String sameViewList = JSONUtil.getString(jsonString, "sameViewList", null);
		if (sameViewList == null) {
			exceptionNO = 1;
			return null;
		}
		JSONArray voteList_array = JSONUtil.getJSONArray(sameViewList, "voteList", null);
		//获取参与投票列表
		votes = new ArrayList<JoinedVote>();
		if (voteList_array != null) {
			for (int i = 0; i < voteList_array.length(); i++) {
				// Each element is parsed on its own, and a bad one is only logged. With three
				// entries of which one is malformed, the callback receives two votes.
				try {
					JoinedVote vote = gson.fromJson(voteList_array.getString(i),
							JoinedVote.class);
					votes.add(vote);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		String userInfo_string = JSONUtil.getString(jsonString, "userInfo", null);
		try {
			// A parse failure here leaves info null, but success is still reported with the votes.
			info = gson.fromJson(userInfo_string, SamePersonHeaderInfo.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return votes;
	}
	
	@Override
	protected void onPostExecute(ArrayList<JoinedVote> result) {
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
		// Only code 0 reaches the callback. Every other listed code is shown as a long toast
		// instead.
		switch (exceptionNO) {
		case 0:
			callback.getAboutSuccess(result, info);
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

	public interface GetSamePointAboutCallback {
		public void getAboutSuccess(ArrayList<JoinedVote> votes, SamePersonHeaderInfo info);

		public void getAboutfailed(String msg);
	}
}
