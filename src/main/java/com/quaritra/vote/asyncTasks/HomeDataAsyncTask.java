/*
 * Fetches one page of home-feed votes for the current user in the background and hands them to a
 * fragment callback on the UI thread. doInBackground posts userID, pageNow and a fixed page size
 * of 5. It then reads the "vote" array from the reply and turns each element into a Vote with
 * Gson, recording any failure in exceptionNO. onPostExecute uses that code to pick a toast, then
 * always passes pageNow and the list to loadDataOver so the caller can tell which page arrived.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quaritra.vote.activity.view.host.Host_Home_Fragment;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.entity.Vote;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataAsyncTask extends AsyncTask<String, String, ArrayList<Vote>> {

	private static final String TAG = "HomeDataAsyncTask";

	private Context context;

	// 1: data error, 3: network unavailable, 4: connection timeout
	private int exceptionNO;

	/**
	 * Page that was requested; it is echoed back to the callback so a reply can be matched to the
	 * page that asked for it.
	 */
	private int pageNow;

	private String jsonString;

	private Host_Home_Fragment.LoadHomdDataCallBack loadHomdDataCallBack;

	public HomeDataAsyncTask(

			Host_Home_Fragment.LoadHomdDataCallBack loadHomdDataCallBack,

			LinearLayout linearLayout

			, Context context, int pageNow) {
		this.context = context;
		this.pageNow = pageNow;
		this.loadHomdDataCallBack = loadHomdDataCallBack;
	}

	@Override
	protected ArrayList<Vote> doInBackground(String... params) {
		// Stays null when there is no network, so the callback gets null in that case and a
		// possibly empty list otherwise.
		ArrayList<Vote> votes = null;
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
		} else {
			votes = new ArrayList<Vote>();
			try {
				String userID = PageState.getInstance().getUserInfo()
						.getUserId();
				jsonString = CustomerHttpClient
						.post(Consts.HOST + "/androidapp/index/getIndexListItem",
								new BasicNameValuePair("userID", userID),
								new BasicNameValuePair("pageNow", String
										.valueOf(pageNow)),
								new BasicNameValuePair("pageSize", String
										.valueOf(5)));
				Log.i("url", Consts.HOST + "/androidapp/index/getIndexListItem");
				Log.i("userID", "" + userID);
				Log.i("pageNow", "" + String.valueOf(pageNow));
				Log.i("pageSize", "" + String.valueOf(5));
				Log.i("jsonString", "" + jsonString);

			} catch (IOException e) {
				e.printStackTrace();
				exceptionNO = 4;
			}

			Log.i(TAG, jsonString + "");
			Gson gson = new Gson();
			JSONArray votesArray = JSONUtil.getJSONArray(jsonString, "vote",
					null);
			if (votesArray != null) {
				for (int i = 0; i < votesArray.length(); i++) {
					JSONObject jsonObject = null;
					try {
						jsonObject = votesArray.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
						// A bad element marks the whole load as a data error, but the loop goes
						// on, so the remaining votes are still returned.
						exceptionNO = 1;
					}
					if (jsonObject == null) {
						continue;
					}
					Vote vote = gson.fromJson(jsonObject.toString(), Vote.class);
					// Gson can yield null for an element; such entries are dropped rather than
					// added.
					if (vote != null) {
						votes.add(vote);
					}
				}
			}
		}
		return votes;
	}

	@Override
	protected void onPostExecute(ArrayList<Vote> result) {
		super.onPostExecute(result);
		// Code 0 means no failure was recorded and no toast is shown; when several failures occur,
		// only the last code set decides the toast.
		switch (exceptionNO) {
		case 4:
			Toast.makeText(context, "连接超时请重试", Toast.LENGTH_LONG).show();
			break;

		case 1:
			Toast.makeText(context, "数据出错", Toast.LENGTH_LONG).show();
			;
			break;
		case 3:
			Toast.makeText(context, "网络不可用", Toast.LENGTH_LONG).show();
			;
			break;

		}

		loadHomdDataCallBack.loadDataOver(pageNow, result);
	}

}
