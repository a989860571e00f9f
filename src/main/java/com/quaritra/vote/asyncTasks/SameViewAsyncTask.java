/*
 * Fetches one page of SameViewPerson records for a question from the server in the background and
 * hands them to a SameViewCallback. onPreExecute calls perloading, doInBackground posts the user,
 * paging, isFriend, answer-user and question parameters and turns each entry of the reply's
 * "sameViewPerson" array into an object with Gson, and onPostExecute hides the optional loading
 * view before reporting. The exceptionNO field carries a request failure from the background
 * thread to the UI thread, where it picks failed over success.
 */
package com.quaritra.vote.asyncTasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.google.gson.Gson;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.SameViewPerson;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SameViewAsyncTask extends
		AsyncTask<String, String, ArrayList<SameViewPerson>> {

	private final static String TAG = "SameViewAsyncTask";
	private SameViewCallback callback;
	private String userID;
	private String questionID;
	private View loading;
	/**
	 * Fixed at 10 because the constructor sets only pageNow, so every request asks for pages of
	 * ten.
	 */
	private int pageSize = 10;
	private int pageNow = 1;
	private int showType;
	private int otherUserid;

	/**
	 * 0 means the request went through; set to 1 only when the post throws IOException.
	 */
	private int exceptionNO;

	public SameViewAsyncTask(Activity activity, String userID,
			String questionID, int otherUserid, SameViewCallback callback,
			View loading, int pageNow, int showType) {
		this.userID = userID;
		this.questionID = questionID;
		this.callback = callback;
		this.loading = loading;
		this.pageNow = pageNow;
		this.showType = showType;
		this.otherUserid = otherUserid;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		callback.perloading();
	}

	@Override
	protected ArrayList<SameViewPerson> doInBackground(String... arg0) {
		String jsonString = null;
		try {
			String ip = Consts.HOST
			+ "androidapp/vote-detail/getSameViewPerson";

			// showType is sent under the name isFriend and otherUserid under answerUserID.
			jsonString = CustomerHttpClient.post(ip, new BasicNameValuePair(
					"userID", userID), new BasicNameValuePair("pageSize",
					String.valueOf(pageSize)), new BasicNameValuePair(
					"pageNow", String.valueOf(pageNow)),
					new BasicNameValuePair("isFriend", String
							.valueOf(showType)), new BasicNameValuePair(
							"answerUserID", String.valueOf(otherUserid)),
					new BasicNameValuePair("questionID", questionID));
		} catch (IOException e) {
			e.printStackTrace();
			exceptionNO = 1;
			return null;
		}
		Gson gson = new Gson();
		ArrayList<SameViewPerson> samers = new ArrayList<SameViewPerson>();

		JSONArray array = JSONUtil.getJSONArray(jsonString, "sameViewPerson",
				null);
		// A reply without the array yields null, and since exceptionNO stays 0 the callback's
		// success receives null rather than failed being called.
		if (array == null) {
			samers = null;
		} else {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = null;
				try {
					jsonObject = array.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
					// Entries that are not JSON objects are skipped, so the list can hold fewer
					// than pageSize people.
					continue;
				}
				SameViewPerson samer = gson.fromJson(jsonObject.toString(),
						SameViewPerson.class);
				if (samer != null) {
					samers.add(samer);
				}
			}
		}

		return samers;
	}

	@Override
	protected void onPostExecute(ArrayList<SameViewPerson> samers) {
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
		// Only the IOException path sets this, so parse problems still reach success.
		if (exceptionNO != 0) {
			callback.failed("获取数据异常");
		} else {
			callback.success(samers);
		}
	}

	public interface SameViewCallback {
		void perloading();

		void success(ArrayList<SameViewPerson> samers);

		void failed(String message);
	}

}
