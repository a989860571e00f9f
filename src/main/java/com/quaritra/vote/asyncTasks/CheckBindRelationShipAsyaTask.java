/*
 * Sends a union ID, phone number and validation code, with the current user ID, to the server's
 * bind endpoint and reports the reply through CheckResultCallBack. checkBindRelationShip runs on
 * the background thread and records failures in exceptionNO. onPostExecute reports a non-zero
 * exceptionNO via fail with text from ExceptionNO, reports a null body via fail, and otherwise
 * parses the JSON and passes its fields to message. setCheckResultCallBack must be called before
 * execute.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.exception.ExceptionNO;
import com.quaritra.vote.util.ConnectionUtil;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckBindRelationShipAsyaTask extends
		AsyncTask<String, String, String> {

	private CheckResultCallBack checkResultCallBack;

	public CheckResultCallBack getCheckResultCallBack() {
		return checkResultCallBack;
	}

	public void setCheckResultCallBack(CheckResultCallBack checkResultCallBack) {
		this.checkResultCallBack = checkResultCallBack;
	}

	private Context context;

	private String url = Consts.HOST+ "/androidapp/register/bindWeChat";

	private String unionID, mobiephoneString, validate;

	/**
	 * 0 until the background work fails: 3 when offline, 4 for protocol or encoding errors, 5 for
	 * other I/O errors.
	 */
	private int exceptionNO;

	public CheckBindRelationShipAsyaTask(Context context, String unionID,
			String mobiephoneString, String validate) {
		super();
		this.context = context;
		this.unionID = unionID;
		this.mobiephoneString = mobiephoneString;
		this.validate = validate;
	}

	@Override
	protected String doInBackground(String... params) {
		return checkBindRelationShip(url, unionID, validate);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (exceptionNO != 0) {
			checkResultCallBack.fail(ExceptionNO
					.getErrorStringByErrorCode(exceptionNO));
			return;
		}
		// A null body with exceptionNO still 0 is reported as a failure with a fixed message.
		if (result != null) {

			int isSuccess = -1;
			String nickName = null;
			String unionId = null;
			String userId = null;
			String quaritraUserID = null;
			int validate = 0;

			// Keys are read in order, and a JSONException ends the block, so that key and all
			// later ones keep their defaults (-1, null, 0) while message is still called. For
			// example, a reply without userID gives isSuccess, nickName and unionId from the
			// reply, but a null userId and quaritraUserID and a validate of 0.
			try {
				JSONObject object = new JSONObject(result);
				isSuccess = object.getInt("isSuccess");
				nickName = object.getString("nickName");
				unionId = object.getString("unionID");
				userId = object.getString("userID");
				quaritraUserID = object.getString("quaritraUserID");
				validate = object.getInt("vali");
			} catch (JSONException e) {
				e.printStackTrace();

			}
			checkResultCallBack.message(isSuccess, nickName, unionId, userId,
					quaritraUserID, validate);
		} else {
			checkResultCallBack.fail("\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a");
		}

	}

	/**
	 * 判断用户是否已经被绑定
	 * 
	 * @param url
	 * @return
	 */
	private String checkBindRelationShip(String url, String unionID,
			String validate) {
		String result = null;
		if (!ConnectionUtil.isNetworkConnected(context)) {
			exceptionNO = 3;// 网络不可用
		} else {
			HttpPost post = new HttpPost(url);
			ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();

	    	String userID = PageState.getInstance().getUserInfo().getUserId();
			try {
				// ClientProtocolException and UnsupportedEncodingException extend IOException, so
				// their catches come first and map them to 4; any other I/O failure maps to 5.
				result = CustomerHttpClient.post(url, 
						new BasicNameValuePair("userID", userID),
						new BasicNameValuePair("unionID", unionID),
						new BasicNameValuePair("validate", validate),
						new BasicNameValuePair("phone", mobiephoneString)
						);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				exceptionNO = 4;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				exceptionNO = 4;
			} catch (IOException e) {
				e.printStackTrace();
				exceptionNO = 5;
			}
		}
		return result;
	}

	/**
	 * 判断绑定关系结果的回调
	 */
	public interface CheckResultCallBack {
		public void message(int isSuccess, String nickName, String unionId,
				String userId, String quaritraUserID, int validate);

		public void fail(String msg);
	}
}
