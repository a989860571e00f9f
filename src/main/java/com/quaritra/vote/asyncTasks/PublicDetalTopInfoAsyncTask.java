/*
 * Loads one user's answer to a question and reports it through TopInfoCallBack. When a network is
 * available, doInBackground posts the current user ID, question ID and answer user ID; otherwise
 * it records an error string. onPostExecute reports that error first. If there is none, it parses
 * the body into PublicAnswer2 and maps the result code to success or a failure message. The
 * callback must be set before execute(), since onPreExecute and onPostExecute call it without a
 * null check.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.NetUtils;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class PublicDetalTopInfoAsyncTask extends AsyncTask<String, String, String> {

	private String url = "/androidapp/vote-detail/getVoteAnswerByUserID";
	private TopInfoCallBack CallBack;
	private Context context;
	private String exception = "";
	private String questionID;
	private String answerUserID;
	
	

	public PublicDetalTopInfoAsyncTask(Context context,String questionID,String answerUserID) {
		this.questionID = questionID;
		this.context = context;
		this.answerUserID=answerUserID;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		CallBack.perExetute();

	}

	public interface TopInfoCallBack {
		public void perExetute();

		public void success(PublicAnswer2 answer2);

		public void fail(String exception);

	}

	public TopInfoCallBack getCallBack() {
		return CallBack;
	}

	public void setCallBack(TopInfoCallBack callBack) {
		CallBack = callBack;
	}

	@Override
	protected String doInBackground(String... params) {
		String obj = "";
		if (NetUtils.isConnected(context)) {
			obj = getTopInfo();
		} else {
			exception = "没有可用的网络连接";

		}
		return obj;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (!StringUtil.isEmpty(exception)) {
			CallBack.fail(exception);
		} else {
			if (!StringUtil.isEmpty(result)) {
				Gson gson = new Gson();
				PublicAnswer2 answer2;
				// A malformed body is caught here and treated like a null result. It ends in the
				// "结果为空" failure rather than an exception on the UI thread.
				try {
					answer2 = gson.fromJson(result,
							PublicAnswer2.class);
				} catch (JsonParseException e) {
					answer2 = null;
				}
				if (answer2 != null) {
					int code = answer2.getResult();
					switch (code) {
					case -1:
						CallBack.fail("参数异常");
						break;
					case 0:
						CallBack.fail("服务器报错");
						break;
					case 1:
						CallBack.success(answer2);
						break;
					// A result code other than -1, 0 or 1 lands here and no callback method is
					// called, so the caller stays in whatever state perExetute left it.
					default:
						break;
					}
				} else {
					CallBack.fail("结果为空");

				}
			} else {
				CallBack.fail("结果为空");
			}
		}
	}

	private String getTopInfo() {
		String jsonString = "";
		try {
			String userID = PageState.getInstance().getUserInfo().getUserId();
			jsonString = CustomerHttpClient.post(Consts.HOST + url,
					new BasicNameValuePair("userID", userID),
					new BasicNameValuePair("questionID", questionID),
					new BasicNameValuePair("answerUserID", answerUserID));
			Log.i("infodo", "" + jsonString);
		} catch (IOException e) {
			// A failed request is reported as a network error.
			exception = "网络请求失败";
			e.printStackTrace();

		}
		return jsonString;
	}
}
