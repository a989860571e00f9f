/*
 * Posts a share record (question ID, open ID and share type) to the addShare endpoint in the
 * background and returns the raw reply, or an empty string when the post throws IOException.
 */
package com.quaritra.vote.asyncTasks;

import android.os.AsyncTask;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.util.CustomerHttpClient;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

/**
 * 分享栏目分享操作
 */
public class SendMes2ServeTask extends AsyncTask<String, String, String> {

	/**
	 * Public values offered for shareType; the task sends whatever string it is given unchanged.
	 */
	public static final String SHARE_TO_WOCHAT_F="1";
	public static final String SHARE_TO_WOCHAT_ZQ="2";
	private String url = Consts.HOST+"/RS/weixinvote/addShare";
	private String questionID;
	private String openID;
	private String shareType;

	public SendMes2ServeTask(String questionID, String openID,
			String shareType) {
		super();
		this.questionID = questionID;
		this.openID = openID;
		this.shareType = shareType;
	}

	@Override
	protected String doInBackground(String... arg0) {

		return sendMessage2Server();
	}

	private String sendMessage2Server() {
		String string = "";
		try {
			string = CustomerHttpClient.post(url, new BasicNameValuePair(
					"questionID", questionID), new BasicNameValuePair("openID",
					openID), new BasicNameValuePair("shareType", shareType));
		} catch (IOException e) {
			// The error is only printed, so callers see the empty string set above.
			e.printStackTrace();
		}
		return string;
	}

}
