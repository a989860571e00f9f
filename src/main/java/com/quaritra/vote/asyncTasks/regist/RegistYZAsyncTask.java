/*
 * Asks the server to text a registration verification code to a phone number and reacts with
 * toasts and logs. doInBackground posts the number and folds the reply's isExist and isSuccess
 * fields, or a network failure, into one code. onPostExecute hides the optional loading view and,
 * on codes 1, 2, 4 and 5, calls RegistActivity.clearSendTime.
 */
package com.quaritra.vote.asyncTasks.regist;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quaritra.vote.activity.RegistActivity;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

/**
 * 发送验证码异步
 * 
 */

public class RegistYZAsyncTask extends AsyncTask<String, String, Integer> {
	private static final String TAG = "RegistYZAsyncTask";
	private static final String PHONENUMBER = "phoneNumber";
	private String phoneNO;
	private View loading;
	private Context context;
	public RegistYZAsyncTask(Context context,String phoneNO, View loading) {
		this.phoneNO = phoneNO;
		this.loading = loading;
		this.context = context;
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
		String jsonString;
		try {
			jsonString = CustomerHttpClient.post(Consts.HOST +
					 		"androidapp/register/sendMessage",
					 		new BasicNameValuePair(PHONENUMBER,phoneNO));
		} catch (RuntimeException e) {
			e.printStackTrace();
			// Any runtime or I/O failure of the POST returns 5.
			return 5;
		}catch (IOException e) {
			e.printStackTrace();
			return 5;
		}

		int isExist = JSONUtil.getInt(jsonString, "isExist", -1);
		int isSuccess = JSONUtil.getInt(jsonString, "isSuccess", -1);
		/**
		 * 1：电话已经被注册；2：一天内同一个手机号码只能收到三次验证码；3：发送成功；4：服务器异常
		 */
		JSONUtil.getString(jsonString, "msg", "");
		int nowResult = 0;
		// isExist is checked first, so {"isExist":1,"isSuccess":1} gives 1 (电话已经被注册). With both
		// keys missing, each reads -1 and the result is 4.
		if(isExist == 1){
			nowResult = 1;
		}else if(isSuccess == 2){
			nowResult = 2;
		}else if(isSuccess == 1){
			nowResult = 3;
		}else{
			nowResult = 4;
		}
		return nowResult;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(loading != null){
			loading.setVisibility(View.GONE);
		}
		
		switch (result) {
		case 1:
			Toast.makeText(context, "电话已经被注册", Toast.LENGTH_SHORT).show();
			RegistActivity.clearSendTime();
			break;
		case 2:
			Toast.makeText(context, "一天内同一个手机号码只能收到三次验证码。", Toast.LENGTH_SHORT).show();
			RegistActivity.clearSendTime();
			break;
		case 3:
			Toast.makeText(context, "发送成功", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Log.e(TAG, "服务器异常");
			RegistActivity.clearSendTime();
			// falls through
		case 5:
			// Reached by code 5 and by code 4 falling through, so code 4 logs and clears twice.
			Log.e(TAG, "服务器异常");
			RegistActivity.clearSendTime();
			break;

		default:
			break;
		}
	}
}
