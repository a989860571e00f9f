/*
 * Changes the current user's password by posting the user ID together with the old and new
 * passwords, then maps the server's isSuccess code onto ModifyCallBack. The work is split across
 * hooks of AutoDealErrorAsyncTask: doInBackGroundWithErrorCode returns the raw reply,
 * onPostExecuteWithErrorCode interprets it, and Abnormal forwards errorMsg. The callback is not a
 * constructor argument, so setCallback must be called before the task finishes.
 */
package com.quaritra.vote.asyncTasks;

import android.util.Log;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.exception.SuperCustomException;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class  ModifyPWAsncTask extends AutoDealErrorAsyncTask{
	private String oldpassword;

	private String password;

	private ModifyCallBack callback;

	private String url = Consts.HOST + "/androidapp/user-info/updatePassword";



	public ModifyCallBack getCallback() {
		return callback;
	}

	public void setCallback(ModifyCallBack callback) {
		this.callback = callback;
	}

	

	public ModifyPWAsncTask(String oldpassword,
			String password) {
		super();
		this.oldpassword = oldpassword;
		this.password = password;
	}

	@Override
	protected void onPostExecuteWithErrorCode(Object result) {
		try {
			JSONObject jsonObject = new JSONObject((String) result);
			// A missing isSuccess throws JSONException, which is logged and reported as a failure.
			int code = jsonObject.getInt("isSuccess");
			if (code == 0) {
				callback.fail("修改失败");
			}
			if (code == 1) {
				callback.succuss((String) result);
			}

			if (code == 2) {
				callback.fail("当前密码错误");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.fail("修改失败");
		}
	}

	@Override
	protected void Abnormal(int errorCode, String errorMsg, Exception e) {
		callback.fail(errorMsg);
	}

	@Override
	protected void taskFinished() {

	}

	@Override
	protected Object doInBackGroundWithErrorCode(Object... params)
			throws IOException, SuperCustomException {
		// The reply is returned unparsed; the cast to String in onPostExecuteWithErrorCode depends
		// on this.
		String jsonString = CustomerHttpClient.post(url,
				new BasicNameValuePair("userID", PageState.getInstance()
						.getUserInfo().getUserId()), new BasicNameValuePair(
						"oldpassword", oldpassword), new BasicNameValuePair(
						"password", password));
		Log.i("infotest", jsonString + "");
		return jsonString;
	}

	public interface ModifyCallBack {
		public void succuss(String result);

		public void fail(String errorMsg);
	}
}
