/*
 * Rebinds the WeChat union ID held in PageState to a phone number and reports the server's answer
 * through ReBindCallback. doInBackground records a numeric code in exceptionNO for a missing
 * network or an I/O failure. onPostExecute switches on that code. Only when no code was set does
 * it parse the body's isSuccess flag, and on 1 it passes quaritraUserID to getDataSuccess. The
 * callback must be set before execute(), because onPreExecute calls it.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ReBindWoChatAsynctask extends AsyncTask<String, String, String> {
	// 定义成员变量
	private Context context;
	private String jsonString;

	private String itemIndex;
	private String unionID;
	private ReBindCallback callBack;

	private static final String TAG = "HomeDataAsyncTask";

	private String string;

	/**
	 * 0, the default, means no error and leads to parsing the body; 3 means no network and 4 means
	 * an IOException.
	 */
	private int exceptionNO;

	private String phone;

	public ReBindCallback getCallBack() {
		return callBack;
	}

	public void setCallBack(ReBindCallback callBack) {
		this.callBack = callBack;
	}

	public ReBindWoChatAsynctask(Context context, String phone) {

		this.context = context;
		this.phone = phone;

	}

	public interface ReBindCallback {
		public void getDataPreExecute();

		public void getDataFailed(String exception);

		public void getDataSuccess(String quaritraUserid);

	}

	@Override
	protected String doInBackground(String... arg0) {
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
			// onPostExecute never parses this null, because exceptionNO 3 sends it to the network
			// message first.
			return null;
		} else {
			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			try {
				unionID = PageState.getInstance().getWeiXinUserInfo()
						.getUnionid();
				String userID = PageState.getInstance().getUserInfo()
						.getUserId();

				jsonString = CustomerHttpClient.post(Consts.HOST
						+ "/androidapp/register/againBindWeChat",
						new BasicNameValuePair("phone", phone),
						new BasicNameValuePair("unionID", unionID));

			} catch (IOException e) {
				e.printStackTrace();
				exceptionNO = 4;

			}
			Log.i(TAG, jsonString + "");
			return jsonString;
		}

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		switch (exceptionNO) {
		case 1:
			callBack.getDataFailed("数据出错");
			break;
		case 3:
			callBack.getDataFailed("网络不可用");
			break;
		case 4:
			callBack.getDataFailed("连接超时请重试");
			break;


		default:
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				int isSuccess = jsonObject.getInt("isSuccess");
				// 此处成功为1
				if (isSuccess == 1) {
					// A missing quaritraUserID key throws JSONException, which ends in the "绑定异常"
					// failure.
					jsonObject = new JSONObject(result);
					String quaritraUserID = jsonObject.getString("quaritraUserID");

					callBack.getDataSuccess(quaritraUserID);

				}
				// Values of isSuccess other than 0 and 1 pass both checks, so no callback method
				// is called.
				if (isSuccess == 0) {

					callBack.getDataFailed("绑定失败");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				callBack.getDataFailed("绑定异常");
			}
			break;
		}


	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callBack.getDataPreExecute();

	}
}
