/*
 * Asks the server to change a question's push status and reports the outcome through
 * Push2QuariTraCallBack. The static running flag is shared by every instance, so only one push
 * runs at a time. onPreExecute either sets the flag, or cancels this task and fails it at once.
 * onPostExecute clears the flag after mapping the server's result code to success or a message.
 * When canceled, doInBackground skips the request; otherwise it posts the user ID, question ID and
 * pushStatus if a network is available.
 */
package com.quaritra.vote.asyncTasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.quaritra.vote.entity.Consts;
import com.quaritra.vote.entity.PageState;
import com.quaritra.vote.util.CustomerHttpClient;
import com.quaritra.vote.util.JSONUtil;
import com.quaritra.vote.util.usu.NetUtils;

import java.io.IOException;

import org.apache.http.message.BasicNameValuePair;

public class Push2WYTask extends AsyncTask<String, String, String> {

	private String url = "/androidapp/voteSet/setPushVote";

	private Push2QuariTraCallBack CallBack;
	private String questionId;
	private Activity activity;

	private String current_exception = "";
	private final String TIME_OUT_EXCEPTION = "连接超时";
	/**
	 * Static, so it spans all instances. It is reset only in onPostExecute of a task that was not
	 * canceled.
	 */
	private static boolean running = false;
	private boolean canceled;

	private int pushStatus;
	

	public Push2WYTask(Activity activity, String questionId, int pushStatus) {

		this.questionId = questionId;
		this.activity = activity;
		this.pushStatus = pushStatus;

	}
	
	
	

	public Push2QuariTraCallBack getCallBack() {
		return CallBack;
	}


	public void setCallBack(Push2QuariTraCallBack callBack) {
		CallBack = callBack;
	}


	public interface Push2QuariTraCallBack {
		public void perExetute();

		public void push2WanYanfyFail(String exception);

		public void push2Success();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		CallBack.perExetute();

		if (running) {
			Toast.makeText(activity, "正在推送, 请稍后", Toast.LENGTH_SHORT).show();
			// After cancel(), doInBackground still runs but onPostExecute is not invoked. The
			// canceled flag is what makes doInBackground skip the request, so the caller is told
			// of the failure here.
			cancel(true);
			canceled = true;
			CallBack.push2WanYanfyFail("正在推送, 请稍后");
		} else {
			running = true;
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String obj;
		if (canceled) {
			obj = null;
		} else {
			obj = "";
			if (NetUtils.isConnected(activity)) {
				obj = doAnoOrPub();
			}
		}

		return obj;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (!canceled) {
			// Any code other than 1, -1, -2 and -3, including the -5 fallback passed to getInt,
			// gets the generic retry message.
			int resultCode = JSONUtil.getInt(result, "result", -5);
			if (resultCode == 1) {
				CallBack.push2Success();
			} else if (resultCode == -1) {
				CallBack.push2WanYanfyFail("参数为空 ");
			} else if (resultCode == -2) {
				CallBack.push2WanYanfyFail("当前人不能修改投票的发起人");
			}else if (resultCode == -3) {
				CallBack.push2WanYanfyFail("投票已结束");
			}else {
				CallBack.push2WanYanfyFail("推送失败,请稍后再试");
			}
			running = false;
		}
	}

	private String doAnoOrPub() {
		String jsonString = "";
		try {
			String userID = PageState.getInstance().getUserInfo().getUserId();
			jsonString = CustomerHttpClient.post(Consts.HOST + url,
					new BasicNameValuePair("userID", userID),
					new BasicNameValuePair("questionID", questionId),
					new BasicNameValuePair("pushStatus",String.valueOf(pushStatus)));
					
			Log.i("infodoAnoOrPubkkk", "" + jsonString);
		} catch (IOException e) {
			// Nothing is recorded on failure. The empty body returned goes through the same
			// result-code mapping in onPostExecute.
			e.printStackTrace();

		}
		return jsonString;
	}

}
