/*
 * Registers a phone number with its password and verification code, and on success opens
 * RegistInfoActivity and closes the calling activity. doInBackground posts the three values and
 * keeps userName and userid from the reply in fields, which onPostExecute reads after it returns.
 * It yields the isSuccess code or a negative network code. onPostExecute hides the optional
 * loading view and shows a toast for each failure code.
 */
package com.quaritra.vote.asyncTasks.regist;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quaritra.vote.activity.RegistInfoActivity;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;
import com.quaritra.vote.util.UserAppUtils;
import com.quaritra.vote.util.UserKeyUtils;

import java.io.IOException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 用户注册
 * 
 */
public class RegistAsyncTask extends AsyncTask<String, String, Integer> {
	private static final String TAG = "RegistYZAsyncTask";
	private static final String PHONENUMBER = "phoneNumber";
	private static final String PASSWORD = "password";
	private static final String VALIDATE = "validate";
	private String phoneNO;
	private String password;
	private String validate;
	private View loading;
	private Activity activity;

	public RegistAsyncTask(Activity activity, String phoneNO, String validate,
			String password, View loading) {
		this.phoneNO = phoneNO;
		this.validate = validate;
		this.password = password;
		this.loading = loading;
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			String jsonString = CustomerHttpClient.post(Consts.HOST
					+ "androidapp/register/registerUser",
					new BasicNameValuePair(PHONENUMBER, phoneNO),
					new BasicNameValuePair(PASSWORD, password),
					new BasicNameValuePair(VALIDATE, validate));

			/**
			 * 1：注册成功；2：验证码错误
			 */
			int result = JSONUtil.getInt(jsonString, "isSuccess", -1);
			userName = JSONUtil.getString(jsonString, "userName", "");
			userId = JSONUtil.getString(jsonString, "userid", "");
			Log.i(TAG, "msg: " + JSONUtil.getString(jsonString, "msg", ""));
			// A reply without isSuccess returns -1, which matches no branch in onPostExecute, so
			// nothing is shown.
			return result;

		} catch (ConnectTimeoutException e) {
			// Caught before IOException because ConnectTimeoutException extends it, so a timeout
			// gives -2 and any other I/O failure gives -3.
			return -2;
		} catch (IOException e) {
			e.printStackTrace();
			return -3;
		}
	}

	private String userName;
	private String userId;

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}

		if (result == 0) {
			Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
		} else if (result == 1) {
			Intent intent = new Intent(activity, RegistInfoActivity.class);
			intent.putExtra("userName", userName);
			try {
				// The server's userid is decrypted with UserKeyUtils and re-encrypted with
				// UserAppUtils before it is passed on. If either step throws, the extra is left
				// out, but the activity still starts.
				intent.putExtra("userId", UserAppUtils.encryptUserID(UserKeyUtils.decryptUserID(userId)));
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "userId 解密失败");
			}
			// 传递userid时需要加密userid
			activity.startActivity(intent);
			// finish takes the registration screen off the back stack, so pressing back from
			// RegistInfoActivity does not return to it.
			activity.finish();
		} else if (result == 2) {
			Toast.makeText(activity, "验证码错误", Toast.LENGTH_SHORT).show();
		} else if (result == -2) {
			Toast.makeText(activity, "连接超时", Toast.LENGTH_SHORT).show();
		} else if (result == -3) {
			Toast.makeText(activity, "请求出现异常", Toast.LENGTH_SHORT).show();
		}

	}
}
