/*
 * Adds or removes a praise on one vote item by posting to one of two server endpoints, chosen by
 * zanType. The integer "result" field of the JSON reply goes to the callback. A static running
 * flag is set for the span of a task. exceptionNO records offline or request failure for
 * onPostExecute to report before the result code is looked at.
 */
package com.quaritra.vote.asyncTasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class ZanAsyncTask extends AsyncTask<String, String, Integer> {

	private static final String TAG = "ZanAsyncTask";

	
	public final static  int PRAISE = 0;
	
	public final static  int CANCELPRAISE = 1;
	
	private Activity activity;
	///投票item id
	private int itemIndex;
	
	private int questionID;
	
	private String userID;
	
	private String jsonString;
	
	///赞或者取消赞的状态
	private int zanType = PRAISE;
	
	private ChangedPraiseStatusCallback callback;

	/**
	 * Static, so it is shared by every instance. It is set true in onPreExecute and false in
	 * onPostExecute.
	 */
	public static boolean running = false;
	
	/**
	 * Left at 0 when the request succeeds; 3 means offline and 4 means the POST threw IOException.
	 */
	private int exceptionNO;
	
	public ZanAsyncTask(Activity activity, int questionID, String userID,
			int itemIndex, int zanType, ChangedPraiseStatusCallback callback) {
		super();
		this.activity = activity;
		this.questionID = questionID;
		this.userID = userID;
		this.itemIndex = itemIndex;
		this.zanType = zanType;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		running = true;
	}

	@Override
	protected Integer doInBackground(String... params) {
		int resultCode = -1;
		// Returning null is safe because onPostExecute handles codes 3 and 4 and returns before
		// unboxing resultCode.
		if(!ConnectionUtil.isNetworkConnected(activity)){
			exceptionNO = 3;
			return null;
		}
		try {
			jsonString = CustomerHttpClient.post(Consts.HOST
					+ getZanActionInterface(zanType),
					new BasicNameValuePair("questionID", String.valueOf(questionID)),
					new BasicNameValuePair("userID", String.valueOf(userID)),
					new BasicNameValuePair("itemIndex", String.valueOf(itemIndex))
					);
		} catch (IOException e) {
			e.printStackTrace();
			exceptionNO = 4;
			return null;
		}

		// -1 is the fallback passed to JSONUtil for when no usable value is read.
		resultCode = JSONUtil.getInt(jsonString, "result", -1);

		return resultCode;
	}

	@Override
	protected void onPostExecute(Integer resultCode) {
		super.onPostExecute(resultCode);
		running = false;
		switch (exceptionNO) {
		case 3:
			callback.changedPraiseStatusFailed("网络不可用");
			return;
		case 4:
			callback.changedPraiseStatusFailed("连接超时");
			return;
		default:
			// Only -1 is treated as failure. The codes -2 and -3, and any other value, go to the
			// success callback unchanged; for example, a reply of {"result":5} gives
			// changedPraiseStatusSuccess(5).
			if (resultCode == -1) {
				callback.changedPraiseStatusFailed("提交失败");
			}else if (resultCode == -2){
				callback.changedPraiseStatusSuccess(-2);
			}else if (resultCode == -3){
				callback.changedPraiseStatusSuccess(-3);
			}else {
				callback.changedPraiseStatusSuccess(resultCode);
			}
			break;
		}
		
	}

	
	/**
	 * An unknown zanType is logged and falls back to the add-praise endpoint.
	 */
	private String getZanActionInterface(int zanType) {
		switch (zanType) {
		case PRAISE:
			return "androidapp/vote-item/praiseAdd";
		case CANCELPRAISE:
			return "androidapp/vote-item/deselectPraise";
		default:
			Log.e(TAG, TAG + " 参数错误");
			break;
		}
		return "androidapp/vote-item/praiseAdd";
	}
	
	public interface ChangedPraiseStatusCallback{
		
		void changedPraiseStatusFailed(String reason);
		
		void changedPraiseStatusSuccess(int currentStatus);
	}

}
