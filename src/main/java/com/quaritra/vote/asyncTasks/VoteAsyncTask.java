/*
 * Posts a user's answer to a vote question and routes the outcome to one VoteResultCallBack
 * method. onPreExecute shows the loading indicator and notifies the callback. doInBackground
 * checks connectivity, posts userID, questionID, otherValue and index, parses the JSON reply into
 * a VoteResult, and maps the server status to a code in exceptionNO. onPostExecute hides the
 * indicator and dispatches on that code. exceptionNO carries the outcome from the worker thread to
 * the UI thread, relying on AsyncTask running doInBackground before onPostExecute.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.quaritra.vote.activity.detailpage.LoaddingCallback;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.VoteResult;
import com.quaritra.vote.entity.interfaces.VoteResultCallBack;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class VoteAsyncTask extends AsyncTask<String, String, VoteResult> {

	private LoaddingCallback loaddingCallback;
	private static final String TAG = "LoginAsyncTask";
	// 系统繁忙
	private static final int SYSTEM_BUSY = 0;
	// 操作成功
	private static final int SUCCESS = 1;
	// 用户信息错误
	private static final int USERINFO_ERROR = 2;
	/**
	 * Written in doInBackground and read in onPostExecute. It starts at 0, which falls to
	 * voteSuccess. Other values: 3 no network, 4 IOException, 2 RuntimeException or an empty reply,
	 * 7 to 10 from the server status.
	 */
	private int exceptionNO;

	private VoteResult voteResult;
	private VoteResultCallBack voteResultCallBack;

	private String userID;
	private String questionID;
	private String indexString;
	private String otherValue;
	private String jsonString;
	private Context context;

	/**
	 * 无其他答案（无输入框）
	 */
	public VoteAsyncTask(LoaddingCallback loaddingCallback ,
			VoteResultCallBack voteResultCallBack, Context context, String userID, String questionID,String index) {
		super();
		this.loaddingCallback = loaddingCallback;
		this.userID = userID;
		this.questionID = questionID;
		this.indexString = index;
		this.voteResultCallBack = voteResultCallBack;
		this.context = context;
	}

	/**
	 * 有其他答案（有输入框）
	 * */
	public VoteAsyncTask(LoaddingCallback loaddingCallback ,
			VoteResultCallBack voteResultCallBack, Context context, String userID, String questionID,String index, String otherValue) {
		super();
		this.loaddingCallback = loaddingCallback;
		// Only this constructor sets otherValue; with the first constructor it stays null and is
		// still passed as the otherValue pair.
		this.otherValue = otherValue;
		this.userID = userID;
		this.questionID = questionID;
		this.indexString = index;
		this.voteResultCallBack = voteResultCallBack;
		this.context = context;
	}
	@Override
	protected void onPreExecute() {
		loaddingCallback.loaddingShow();
		voteResultCallBack.votePerExecute();
		super.onPreExecute();
	}

	@Override
	protected VoteResult doInBackground(String... params) {
		// With no network, exceptionNO becomes 3 and control falls through to the final return
		// null, so onPostExecute calls connectionUuavailabl.
		if (!ConnectionUtil.isNetworkConnected(context)) {
			// 网络不可用
			exceptionNO = 3;
		} else {
			try {
				jsonString = CustomerHttpClient.post(Consts.HOST
						+ "androidapp/vote-answer/addAnswer",new BasicNameValuePair("userID", userID),
						new BasicNameValuePair("questionID", questionID),
						new BasicNameValuePair("otherValue", otherValue),
						new BasicNameValuePair("index", indexString));
				Log.i(TAG, "result:" + jsonString);
				Gson gson = new Gson();
				voteResult = gson.fromJson(jsonString, VoteResult.class);
				// Returning here keeps the switch below from calling getIsSuccess on a null
				// result.
				if (voteResult == null) {
					exceptionNO = USERINFO_ERROR;
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				// 连接超时
				exceptionNO = 4;
				return null;
			} catch (RuntimeException e) {
				e.printStackTrace();
				// A runtime failure during the post or parse reuses USERINFO_ERROR, which onPostExecute
				// routes to connectionError together with 1.
				exceptionNO = USERINFO_ERROR;
				return null;
			}
			// 将服务器返回的状态映射为回调分支
			switch (voteResult.getIsSuccess()) {
			// A status of 1, or any value not listed, leaves exceptionNO at its initial 0, so
			// onPostExecute takes the default voteSuccess branch. For example, status 2 sets 8,
			// which onPostExecute routes to votedAlready.
			case 0:
				exceptionNO = 7;
				break;
			case 2:
				exceptionNO = 8;
				break;
			case 3:
				exceptionNO = 9;
				break;
			case 4:
				exceptionNO = 10;
				break;
			}
			return voteResult;
		}
		return null;
	}

	@Override
	protected void onPostExecute(VoteResult voteResult) {
		loaddingCallback.loaddingHide();
		// For codes 2, 3 and 4 no result was parsed, so those callbacks get only the context; the
		// callbacks for codes 7 to 10 also receive the parsed VoteResult.
		switch (exceptionNO) {
		case USERINFO_ERROR:// 用户信息错误
		case 1:
			voteResultCallBack.connectionError(context);
			break;
		case 4:
			voteResultCallBack.connectionTimeOut(context);
			break;
		case 8:
			voteResultCallBack.votedAlready(context, voteResult);
			break;
		case 9:
			voteResultCallBack.voteClosed(context, voteResult);
			break;	
		case 3:
			voteResultCallBack.connectionUuavailabl(context);
			break;
		case 10:
			voteResultCallBack.voteNotLogin(context,voteResult);
			break;
		case 7:
			voteResultCallBack.votefailed(context,voteResult);
			break;
		default:
			voteResultCallBack.voteSuccess(voteResult);
			break;
		}
	}

	/**
	 * AsyncTask skips onPostExecute after cancellation, so the loading indicator is hidden here
	 * instead.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		loaddingCallback.loaddingHide();
	}

}
