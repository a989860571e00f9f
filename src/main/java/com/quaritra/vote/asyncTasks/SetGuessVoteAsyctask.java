/*
 * Sends guess-vote settings for a question (right answer, gongBu date and type, reward fields) to
 * the server and reports the outcome through SettingGuessVoteCallBack. Callers construct it with a
 * Context, call setParameter and setGuessVoteCallBack, then execute it. doInBackground checks
 * connectivity before posting, and any failure stores a readable message in CURRENT_EXCEPTION.
 * onPostExecute gives that message priority; otherwise it parses the JSON reply into Result, where
 * code 0 is success and any other code forwards the server's msg as a failure.
 */
package com.quaritra.vote.asyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.StringUtil;
import com.quaritra.vote.util.usu.NetUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

public class SetGuessVoteAsyctask extends AsyncTask<String, String, String> {
	private final String URL = Consts.HOST
			+ "/androidapp/voteSet/udpateVoteToGuess";

	private String questionID;

	private String  rightAnswer;

	private String gongBuDate;

	private String isReward;

	private String rewardType;

	private String rewardDisplay;

	private String gongBuType;

	private String rewardDescription;

	private final String SERVICE_CALL_BACK_NULL = "返回为空";
	private final String DATA_ERROR = "数据解析出错";

	private final String NET_INVALIDTE = "网络连接不可用";
	private final String NET_TIMEOUT = "网络连接超时";
	private final String READ_FILE_TIME_OUT = "文件读取超时";
	private final String NET_ERROR = "网络连接异常";
	/**
	 * Null until the background step fails; a non-empty value here makes onPostExecute ignore the
	 * reply and pass this text to fail.
	 */
	private String CURRENT_EXCEPTION = null;

	/**
	 * May stay null, in which case onPostExecute ends without notifying anyone.
	 */
	private SettingGuessVoteCallBack guessVoteCallBack;

	public SettingGuessVoteCallBack getGuessVoteCallBack() {
		return guessVoteCallBack;
	}

	public void setGuessVoteCallBack(
			SettingGuessVoteCallBack guessVoteCallBack) {
		this.guessVoteCallBack = guessVoteCallBack;
	}

	private Context context;

	public SetGuessVoteAsyctask(Context context) {
		this.context = context;
	}

	/**
	 * Must run before execute, since the background thread reads these fields.
	 */
	public void setParameter(String questionID, String rightAnswer,
			String gongBuDate, String isReward, String rewardType,
			String rewardDisplay, String gongBuType, String rewardDescription) {
		this.questionID = questionID;
		this.rightAnswer = rightAnswer;
		this.gongBuDate = gongBuDate;
		this.isReward = isReward;
		this.rewardType = rewardType;
		this.rewardDisplay = rewardDisplay;
		this.gongBuType = gongBuType;
		this.rewardDescription = rewardDescription;
	}

	private String setGuessVote() {
		String returnString = "";
		try {
			// The userID comes from the PageState singleton, so its user info must be set;
			// String.valueOf turns a null field into the text "null", while rewardDescription is
			// passed as is.
			returnString = CustomerHttpClient.post(URL,
					new BasicNameValuePair("userID", PageState.getInstance()
							.getUserInfo().getUserId()),
					new BasicNameValuePair("questionID", String
							.valueOf(questionID)),
					new BasicNameValuePair("rightAnswer", String
							.valueOf(rightAnswer)),
					new BasicNameValuePair("gongBuDate", String
							.valueOf(gongBuDate)), new BasicNameValuePair(
							"isReward", String.valueOf(isReward)),
					new BasicNameValuePair("rewardType", String
							.valueOf(rewardType)),
					new BasicNameValuePair("rewardDisplay", String
							.valueOf(rewardDisplay)), new BasicNameValuePair(
							"gongBuType", String.valueOf(gongBuType)),
					new BasicNameValuePair("rewardDescription",
							rewardDescription));

		} catch (SocketTimeoutException e) {
			// Both timeout catches come before IOException because both exceptions subclass it; in
			// the reverse order the code would not compile.
			e.printStackTrace();

			CURRENT_EXCEPTION = NET_TIMEOUT;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();

			// A connect timeout is reported with the READ_FILE_TIME_OUT message, while a socket
			// timeout above uses NET_TIMEOUT.
			CURRENT_EXCEPTION = READ_FILE_TIME_OUT;
		} catch (IOException e) {
			e.printStackTrace();
			CURRENT_EXCEPTION = NET_ERROR;
		}
		// On failure this stays empty, which onPostExecute never parses because CURRENT_EXCEPTION
		// is set.
		return returnString;
	}

	@Override
	protected String doInBackground(String... params) {
		String s = "";
		// No request is made when offline; the empty result is ignored in favour of NET_INVALIDTE.
		if (!NetUtils.isConnected(context)) {
			CURRENT_EXCEPTION = NET_INVALIDTE;
		} else {
			s = setGuessVote();
		}

		return s;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (!StringUtil.isEmpty(CURRENT_EXCEPTION)) {
			if (guessVoteCallBack != null) {
				guessVoteCallBack.fail(CURRENT_EXCEPTION);
			}
		} else {
			if (guessVoteCallBack != null) {
				if (!StringUtil.isEmpty(result)) {
					Gson gson = new Gson();
					Result restoreResult;
					try {
						// Malformed JSON ends here with DATA_ERROR instead of crashing on the UI
						// thread.
						restoreResult = gson.fromJson(result, Result.class);
					} catch (JsonSyntaxException e) {
						guessVoteCallBack.fail(DATA_ERROR);
						return;
					}
					if (restoreResult != null) {
						int code = restoreResult.getCode();
						// For {"code":0,"msg":"成功"} success gets "成功"; {"code":2,"msg":"x"} sends
						// "x" to fail; a reply without a code field leaves code at 0 and counts as
						// success.
						if (code == 0) {
							// 成功
							guessVoteCallBack.success(restoreResult.getMsg());
						} else {
							guessVoteCallBack.fail(restoreResult.getMsg());
						}
					} else {
						guessVoteCallBack.fail(SERVICE_CALL_BACK_NULL);
					}
				} else {
					guessVoteCallBack.fail(SERVICE_CALL_BACK_NULL);
				}
			}
		}
	}

	public interface SettingGuessVoteCallBack {
		public void success(String successContext);

		public void fail(String failContext);
	}

	/**
	 * Gson target for the server's reply.
	 */
	class Result {
		/**
		 * "code":0,"msg":"成功"
		 */
		private int code;
		private String msg;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}

}
