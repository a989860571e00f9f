/*
 * Asks the server to shield one vote from the current user and reports the outcome to a callback.
 * The background step checks connectivity and posts the user ID and question ID. The UI-thread
 * step maps the returned code to a message, with -2 for shielding a vote one started and -3 for
 * one already shielded. It then calls shieldSuccess for 1 or shieldFailed otherwise.
 */
package com.quaritra.vote.asyncTasks.voteoperation;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class ShieldVoteAsyncTask extends AsyncTask<String, String, Integer> {
	private static final String TAG = "ShieldVoteAsyncTask";
	private String questionID;
	private Context context;
	private ShieldVoteResultCallback callback;
	private String url = "androidapp/voteSet/shieldingVoteByQuestionID";
	public ShieldVoteAsyncTask(String questionID, Context context,
			ShieldVoteResultCallback callback) {
		this.questionID = questionID;
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(String... params) {
		if (!ConnectionUtil.isNetworkConnected(context)) {
			return -404;
		}
		String strResult = null;
		int result;
		try {
			strResult = CustomerHttpClient.post(Consts.HOST + url,
					new BasicNameValuePair("userID", PageState.getInstance()
							.getUserInfo().getUserId()),
					new BasicNameValuePair("questionID", String
							.valueOf(questionID)));
			Log.i(TAG, strResult);
			// The default 505 applies when no result field can be read from the reply, while the
			// catch path defaults to 101, so a failed request reads as a timeout.
			result = JSONUtil.getInt(strResult, "result", 505);
		} catch (IOException e) {
			e.printStackTrace();
			result = JSONUtil.getInt(strResult, "result", 101);
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		String message ="";
		switch (result) {
		case 1:
			message="成功";
			callback.shieldSuccess();
			break;
		case -1:
			message="数据出错";
			break;
		case -2:
			message = "自己不能屏蔽自己发起的投票";
			break;
		case -3:
			message = "此投票已经屏蔽过";
			break;
		case 0:
			message="失败";
			break;
		case 101:
			message="链接超时";
			break;
		case -404:
			message = "无法连接网络, 请检查网络设置";
			break;
		case 505:
			message = "服务器出错";
			break;
		}
		// An unlisted code leaves the message as the empty string passed to shieldFailed.
		if(result!=1)
			callback.shieldFailed(message);
	}
	
	/** 请求结果回调接口 */
	public static interface ShieldVoteResultCallback {
		void shieldFailed(String message);
		void shieldSuccess();
	}

}
