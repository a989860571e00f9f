/*
 * Checks a phone number and verification code against the server and reports the outcome to a
 * YzCallBack on the UI thread. doInBackground posts both values, stores the returned userName and
 * userid in fields, and returns the isSuccess code or a negative network code. onPostExecute hides
 * the optional loading view and maps that code to yzSuccess, or to yzfailed with a message.
 */
package com.quaritra.vote.asyncTasks.regist;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 查询验证码是否有效
 * 
 */
public class ForgetYzIsRightAsyncTask extends AsyncTask<String, String, Integer> {
	private static final String TAG = "RegistYZAsyncTask";
	private static final String PHONENUMBER = "phoneNumber";
	private static final String VALIDATE = "validate";
	private String phoneNO;
	private String validate;
	private View loading;
	private Activity activity;
	private YzCallBack yzCallBack;
	private String userName;
	private String userId;
	
	public ForgetYzIsRightAsyncTask(Activity activity, String phoneNO, String validate, View loading, 
					YzCallBack yzCallBack) {
		this.phoneNO = phoneNO;
		this.validate = validate;
		this.loading = loading;
		this.activity = activity;
		// onPostExecute calls the callback without a null check, so it must be non-null.
		this.yzCallBack = yzCallBack;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(loading != null){
			loading.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		try {
			 String jsonString = CustomerHttpClient.post(Consts.HOST +
					 		"androidapp/register/verificationMessage",
					 		new BasicNameValuePair(PHONENUMBER,phoneNO),
					 		new BasicNameValuePair(VALIDATE,validate));
			 
			 /**
			  * result 0：服务器异常；1：验证码正确；2：验证码错误
			  */
			 int result = JSONUtil.getInt(jsonString, "isSuccess", -1);
			 userName = JSONUtil.getString(jsonString, "userName", "");
			 userId = JSONUtil.getString(jsonString, "userid", "");
			 Log.i(TAG, "msg: " + JSONUtil.getString(jsonString, "msg", ""));
			 // A reply without isSuccess returns -1, which shows 连接异常 just like an I/O failure.
			 return result;
			 
		} catch (ConnectTimeoutException e) {
			// ConnectTimeoutException is an IOException, so it has to be caught first for a
			// timeout to be reported as -2 rather than -1.
			return -2;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
			
		}
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(loading != null){
			loading.setVisibility(View.GONE);
		}
		
		// Codes other than 0, 1, 2, -1 and -2 call neither callback method.
		switch (result) {
		case 0:
			yzCallBack.yzfailed("服务器忙");
			break;
		case 1://验证码正确
			yzCallBack.yzSuccess();
			break;
		case 2:
			yzCallBack.yzfailed("验证码错误");
			break;
		case -1:
			yzCallBack.yzfailed("连接异常");
			break;
		case -2:
			yzCallBack.yzfailed("连接超时");
			break;
		default:
			break;
		}
		
	}
	
	public interface YzCallBack{
		
		/**
		 * 验证失败--0,2,-1,-2都执行这个方法
		 */
		public void yzfailed(String msg);
		
		/**
		 * 验证码正确
		 */
		public void yzSuccess();
	}
}
