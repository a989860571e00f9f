/*
 * Posts the current WeChat user info with the login user ID to the server's saveWeiXinUserInfoByFX
 * endpoint, reporting perloading, success or failed through SaveWXInfoCallback. doInBackground
 * stores a local failure in exceptionNO, and onPostExecute handles that first, only then falling
 * back to the server's isSuccess value.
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

public class SaveWeiXinUserInfoByFXAsyncTask extends AsyncTask<String, String, Integer> {

	public interface SaveWXInfoCallback{
		public void success();
		public void perloading();
		public void failed(String why);
	}

	private SaveWXInfoCallback callback;
	private Context context;
	/**
	 * 3 means no network and 4 means the post threw an IOException; 0, the default, defers to the
	 * server result.
	 */
	private int exceptionNO;
	private String weixinUserInfo;
	private String loginUserID;
	private String jsonString;

	public SaveWeiXinUserInfoByFXAsyncTask( Context context,String weixinUserInfo,String loginUserID,SaveWXInfoCallback callback) {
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
			// The null result is never unboxed, because exceptionNO 3 is matched before the inner
			// switch.
			return null;
		}
		try {
			jsonString = CustomerHttpClient.post(Consts.HOST
					+ "/androidapp/voteCreate/saveWeiXinUserInfoByFX",
					new BasicNameValuePair("loginUserID", loginUserID),
					new BasicNameValuePair("weixinUserInfo", weixinUserInfo));
		} catch (IOException e) {
			e.printStackTrace();
			exceptionNO = 4;
		}
		// 0 is the value used when isSuccess cannot be read, and the UI treats it as a failure.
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
			// Only reached with exceptionNO 0, where result holds a parsed code; values other than
			// 0 and 1 trigger no callback.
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
