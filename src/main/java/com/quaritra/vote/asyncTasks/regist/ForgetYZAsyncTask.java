/*
 * Sends a request for a verification code for a phone number to one of three server paths chosen
 * by type, and turns the JSON reply or a network failure into an integer code. onPreExecute shows
 * the optional loading view. doInBackground does the POST and picks which reply key to read.
 * onPostExecute hides the view and maps the code to a message for the YZMCallBack, which must be
 * set with setCallBack before the task finishes or no message is delivered.
 */
package com.quaritra.vote.asyncTasks.regist;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

/**
 * 忘记密码，发送验证码异步
 * 
 */

public class ForgetYZAsyncTask extends AsyncTask<String, String, Integer> {
	private static final String TAG = "RegistYZAsyncTask";
	private static final String PHONENUMBER = "phoneNumber";
	private String phoneNO;
	private String url;
	private View loading;
	private Context context;
	private YZMCallBack callBack;
	private int type;

	public YZMCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(YZMCallBack callBack) {
		this.callBack = callBack;
	}

	public static final int TYPE_RESET_PASSWORD = 1;		//找回密码
	public static final int TYPE_REGISTER = 2;		//注册
	
	/**
	 * @param type
	 *            ,TYPE_RESET_PASSWORD找回密码，TYPE_REGISTER注册
	 */
	public ForgetYZAsyncTask(Context context, String phoneNO, View loading,
			int type) {
		this.phoneNO = phoneNO;
		this.loading = loading;
		this.context = context;
		this.type = type;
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
		String jsonString;
		try {
			if (type == TYPE_REGISTER) {
				url = "androidapp/register/sendMessage";
			}
			if (type == TYPE_RESET_PASSWORD) {
				url = "androidapp/register/sendVerificationCodeBypassword";
			}
			// Type 3 has no named constant. It reads isSuccess like TYPE_REGISTER, but the value is
			// returned through isExist.
			if (type == 3) {
				url = "androidapp/register/sendMessageWeixin";
			}
			jsonString = CustomerHttpClient.post(Consts.HOST + url,
					new BasicNameValuePair(PHONENUMBER, phoneNO));
		} catch (RuntimeException e) {
			e.printStackTrace();
			return 0x05;
		} catch (IOException e) {
			e.printStackTrace();
			return 0x05;
		}

		// Both start at 0 and JSONUtil.getInt is given 0 as its default, so a reply missing the
		// expected key yields 0 and the 系统异常 message.
		int isExist = 0;
		int isUser = 0;
		if (type == TYPE_REGISTER) {
			isUser = JSONUtil.getInt(jsonString, "isSuccess", 0);
		}
		if (type == TYPE_RESET_PASSWORD) {
			isExist = JSONUtil.getInt(jsonString, "result", 0);

		}
		if (type == 3) {
			isExist = JSONUtil.getInt(jsonString, "isSuccess", 0);

		}

		// For example, a reset-password reply of {"result":4} returns 4 and shows 该电话未注册.
		return type == TYPE_REGISTER ? isUser : isExist;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (loading != null) {
			loading.setVisibility(View.GONE);
		}
		if (callBack != null) {
			// Codes outside 0 to 5 deliver nothing, and the second argument passed to message
			// repeats the code.
			switch (result) {
			case 1:
				callBack.message("发送成功", 1);
				break;
			case 0:
			case 5:
				callBack.message("发送失败, 系统异常",0);
				break;
			case 2:
				callBack.message("一天内同一个手机号码只能收到三次验证码。", 2);
				break;
			case 3:
				callBack.message("服务器异常", 3);
				break;
			case 4:
				callBack.message("该电话未注册", 4);
				break;
			default:
				break;
			}
		}
	}

	public interface YZMCallBack {
		public void message(String message, int type);
	}
}
