/*
 * Loads one page of another user's vote time flow on a worker thread and returns it as a list of
 * JoinedVote. onPreExecute calls preLoadding, doInBackground posts userID, pageSize, pageNow and
 * otherUserID and parses the voteList array entry by entry, and onPostExecute reads the
 * exceptionNO field to decide between success and an error Toast. exceptionNO is declared at the
 * end of the class and is only written in doInBackground.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.JoinedVote;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class GetOtherListAsyncTask extends
		AsyncTask<String, String, ArrayList<JoinedVote>> {
	private static final String TAG = "GetOtherListAsyncTask";
	private Context context;
	/**
	 * Fixed at 10 and sent as pageSize, so a full page holds up to 10 votes.
	 */
	public static final int pageSize = 10;
	private int pageNow;
	private String jsonString;
	private String otherUserID;

	private  GetOtherListCallback callback;

	/**
	 * @param pageNow
	 *            当前第几页
	 */
	public GetOtherListAsyncTask(Context context,String otherUserID, int pageNow,GetOtherListCallback callback) {
		this.context = context;
		this.pageNow = pageNow;
		this.otherUserID=otherUserID;
		this.callback=callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback!=null)callback.preLoadding();;
	}

	@Override
	protected ArrayList<JoinedVote> doInBackground(String... arg0) {
		// Offline returns null with code 3; onPostExecute then shows the network Toast.
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO=3;
			return null;
		}
		ArrayList<JoinedVote> joinedVotes = new ArrayList<JoinedVote>();
		try {
			String userID = PageState.getInstance().getUserInfo().getUserId();
			jsonString = CustomerHttpClient
					.post(Consts.HOST + "androidapp/other-user/getOtherUserTimeFlow",
							new BasicNameValuePair("userID", userID), new BasicNameValuePair(
									"pageSize", String.valueOf(pageSize)),
							new BasicNameValuePair("pageNow", String
									.valueOf(pageNow)),new BasicNameValuePair("otherUserID", String
									.valueOf(otherUserID)));
		} catch (IOException e1) {
			e1.printStackTrace();
			exceptionNO=4;
			// A failed request returns at once, so no parsing is tried on the missing reply.
			return null;
		}
		Log.i(TAG, jsonString + "");
		Gson gson = new Gson();
		JSONArray jsonArray = JSONUtil.getJSONArray(jsonString, "voteList", null);
		// A reply without voteList gives an empty list, which reaches success as an empty page.
		if (jsonArray == null) {
			return joinedVotes;
		}
		// Elements are parsed one at a time, so a bad entry is skipped and the rest are kept: 10
		// entries with one malformed give 9 votes.
		for (int i = 0; i < jsonArray.length(); i++) {
			JoinedVote joinedVote = null;
			try {
				joinedVote = gson.fromJson(jsonArray.getString(i),
						JoinedVote.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (joinedVote != null) {
				joinedVotes.add(joinedVote);
			}
		}
		return joinedVotes;
	}

	@Override
	protected void onPostExecute(ArrayList<JoinedVote> result) {
		super.onPostExecute(result);
		// Failures are shown only as a Toast through context, so context must still be usable when
		// the task finishes.
		switch (exceptionNO) {
		case 0:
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

	/**
	 * preLoadding is called before the request and success after a clean load, both on the UI
	 * thread.
	 */
	public interface GetOtherListCallback{
		public void preLoadding();
		/**
		 * @param result 其他用户的投票列表
		 */
		public void success(ArrayList<JoinedVote> result);
		public void failed(String msg);
	}

	/**
	 * 异常号：0：一切正常；1：数据出错；3：网络不可用；4：连接超时
	 */
	private int exceptionNO;

}
