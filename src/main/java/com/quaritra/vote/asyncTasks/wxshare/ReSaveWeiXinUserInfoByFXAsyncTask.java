/*
 * Posts the current WeChat user info with the login user ID to the server's unbind-and-clean
 * endpoint. Progress and outcome are reported through ReSaveWXInfoCallback: perloading before the
 * work, then failed or success afterward. doInBackground records a local failure as a number in
 * exceptionNO, and onPostExecute checks that number before it looks at the server's isSuccess
 * value.
 */
package com.quaritra.vote.asyncTasks.wxshare;

import android.content.Context;
import android.os.AsyncTask;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class ReSaveWeiXinUserInfoByFXAsyncTask extends AsyncTask<String, String, Integer> {
	

	public interface ReSaveWXInfoCallback{
		public void success();
		public void perloading();
		public void failed(String why);
	}

	private ReSaveWXInfoCallback callback;
	private Context context;
	/**
	 * 3 means no network and 4 means the request threw; the default 0 lets the server's result
	 * decide.
	 */
	private int exceptionNO;
	private String weixinUserInfo;
	private String loginUserID;
	private String jsonString;

	public ReSaveWeiXinUserInfoByFXAsyncTask( Context context,String weixinUserInfo,String loginUserID,ReSaveWXInfoCallback callback) {
		this.loginUserID = loginUserID;
		this.context = context;
		this.weixinUserInfo = weixinUserInfo;
		this.callback = callback;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callback.perloading();
	}

	@Override
	protected Integer doInBackground(String... params) {
		int code = 0;
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;
			// Returns null instead of a code; this is harmless only because onPostExecute handles
			// exceptionNO 3 before it reads the result.
			return null;
		}
		try {
			jsonString = CustomerHttpClient.post(Consts.HOST
					+ "/androidapp/voteCreate/unbundUserIDAndDataClean",
					new BasicNameValuePair("loginUserID".trim(), loginUserID),
					new BasicNameValuePair("weiXinUserInfo".trim(), weixinUserInfo));
		} catch (IOException e) {
			e.printStackTrace();
			exceptionNO = 4;
		}
		// The third argument is the value used when isSuccess cannot be read; 0 is reported as a
		// failure.
		code = JSONUtil.getInt(jsonString, "isSuccess", 0);
		return code;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		switch (exceptionNO) {
		case 1:
			callback.failed("数据出错");
			break;
			
		case 3:
			callback.failed("网络不可用");
			break;
		case 4:
			callback.failed("连接超时请重试");
			break;
		default:
			// Only reached when exceptionNO is 0, so result is non-null here; 1 means success, 0
			// means failure, and any other value notifies nothing.
			switch (result) {
			case 0:
				callback.failed("修改失败");
				break;
			case 1:
				callback.success();
				break;
				
			default:
				break;
			}
			break;
		}
	}
}
